package app.auth;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.emoji2.text.w_2;
import androidx.recyclerview.widget.m0_2;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.User;
import com.firebase.ui.auth.ui.email.WelcomeBackEmailLinkPrompt;
import com.firebase.ui.auth.ui.email.WelcomeBackPasswordPrompt;
import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.activities.ImagesVideosFoldersToVaultActivity;

import data.IntentResult;
import data.ResultWrapper;

import dialogs.DialogCallback;

import email.EmailLinkAuth;

import errors.ErrorDetail;

import handlers.AuthHost;
import handlers.DelayedAction;
import handlers.FoldersHost;

import idp.ProviderHost;

import intents.IntentFactory;

import internal.MoveListener;
import internal.ObjectCreator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import media.VideoCallback;

import range.FloatRange;

import registry.ScopedConfig;
import registry.ScopedRepository;

import scoped.provider.ScopedProviderSource;

import signin.IdpHost;

import source.ValueSource;

import app.gallery.ui2.VaultMoveTask3;

import view.DialogDismissListener;
import view.InsetsCompat;

/**
 * One object serves many callback roles, and kind selects the role. The types held in primary and
 * secondary depend on kind, so every cast below is valid only for the kinds that reach it.
 */
public final class AuthCallbackDispatcher
        implements OnSuccessListener,
        Continuation,
        OnFailureListener,
        ScopedProviderSource,
        DialogDismissListener,
        MoveListener,
        DialogCallback {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Pre-fills storage by kind. Kinds 14, 15, 16 and 25 leave both fields null. Any kind not
     * listed gets a List in primary and a Map in secondary, which getOrCreateList and
     * findImplementations cast without checks.
     */
    public AuthCallbackDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14, 15, 16, 25 -> {}
            case 21 -> {
                primary = new Rect();
                secondary = new Rect();
            }
            case 19 -> {
                secondary = "";
                primary = new ArrayList();
            }
            case 20 -> secondary = new HashMap();
            default -> {
                primary = new ArrayList();
                secondary = new HashMap();
            }
        }
    }

    public AuthCallbackDispatcher(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * A null secondary means the backend map has not been loaded yet. createBackendFactory fills
     * it on first use and reuses it afterwards.
     */
    public AuthCallbackDispatcher(Context primary) {
        this.kind = 17;
        this.secondary = null;
        this.primary = primary;
    }

    /**
     * Calling getClass on each range throws a NullPointerException up front when either argument
     * is null.
     */
    public AuthCallbackDispatcher(FloatRange floatRange, FloatRange floatRange2) {
        this.kind = 22;
        floatRange.getClass();
        floatRange2.getClass();
        boolean z = 0.0f <= 0.0f;
        if (!z) {
            throw new IllegalArgumentException();
        }
        this.primary = floatRange;
        this.secondary = floatRange2;
    }

    /**
     * The argument order is the reverse of the (primary, secondary, kind) constructor. Swapping
     * them breaks every cast that depends on kind.
     */
    public AuthCallbackDispatcher(int kind, Object secondary, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    @Override
    public final void dismissDialog() {
        ((ImagesVideosFoldersToVaultActivity) this.secondary).permissionDialog.dismiss();
    }

    /**
     * Reads the discovery service metadata once and caches a backend name to class name map. It
     * returns null when the name is unknown or the class cannot be built.
     */
    public final CctBackendFactory createBackendFactory(String str) {
        if (((Map) this.secondary) == null) {
            Context context = (Context) this.primary;
            Bundle metaData = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    // The flag 128 is PackageManager.GET_META_DATA. Without it,
                    // serviceInfo.metaData comes back null.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, (Class<?>) TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        metaData = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            Map<String, String> emptyMap;
            // An empty map is cached on failure. The metadata is then never read again, and every
            // later lookup returns null.
            if (metaData == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                emptyMap = Collections.emptyMap();
            } else {
                HashMap hashMap = new HashMap();
                for (String str2 : metaData.keySet()) {
                    Object obj = metaData.get(str2);
                    // Example: key "backend:a.B" with value " x, ,y" maps "x" to "a.B" and "y" to
                    // "a.B". substring(8) removes the 8-character "backend:" prefix, and the blank
                    // piece is skipped.
                    if ((obj instanceof String) && str2.startsWith("backend:")) {
                        for (String c : ((String) obj).split(",", -1)) {
                            String trim = c.trim();
                            if (!trim.isEmpty()) {
                                // If two keys list the same name, the one seen last in key
                                // iteration order wins.
                                hashMap.put(trim, str2.substring(8));
                            }
                        }
                    }
                }
                emptyMap = hashMap;
            }
            this.secondary = emptyMap;
        }
        String str3 = (String) ((Map) this.secondary).get(str);
        if (str3 == null) {
            return null;
        }
        try {
            // The named class must extend CctBackendFactory and have an accessible no-argument
            // constructor. A class of the wrong type makes asSubclass throw ClassCastException,
            // which none of these catch blocks handle.
            return Class.forName(str3).asSubclass(CctBackendFactory.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", String.format("Class %s is not found.", str3), e);
            return null;
        } catch (IllegalAccessException | InstantiationException e2) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", str3), e2);
            return null;
        } catch (NoSuchMethodException | InvocationTargetException e3) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s", str3), e3);
            return null;
        }
    }

    /**
     * Records each name in primary once, in first-seen order, and returns its live bucket from
     * secondary. An empty bucket is created when the name has none. It locks on this, the same
     * lock findImplementations uses.
     */
    public final synchronized List getOrCreateList(String str) {
        List arrayList;
        if (!((List) this.primary).contains(str)) {
            ((List) this.primary).add(str);
        }
        arrayList = (List) ((Map) this.secondary).get(str);
        if (arrayList == null) {
            arrayList = new ArrayList();
            ((Map) this.secondary).put(str, arrayList);
        }
        return arrayList;
    }

    /**
     * Walks buckets in name registration order. An entry matches when its baseType is a supertype
     * of cls and its implType is a subtype of cls2. Results keep first-occurrence order with
     * duplicates dropped, and names with no bucket are skipped.
     */
    public final synchronized ArrayList findImplementations(Class cls, Class cls2) {
        Iterator it;
        ArrayList arrayList;
        boolean z;
        ArrayList arrayList2 = new ArrayList();
        it = ((List) this.primary).iterator();
        while (it.hasNext()) {
            List list = (List) ((Map) this.secondary).get((String) it.next());
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    RegistryEntry registryEntry = (RegistryEntry) it2.next();
                    if (registryEntry.baseType.isAssignableFrom(cls) && cls2.isAssignableFrom(registryEntry.implType)) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z && !arrayList2.contains(registryEntry.implType)) {
                        arrayList2.add(registryEntry.implType);
                    }
                }
            }
        }
        arrayList = arrayList2;
        return arrayList;
    }

    @Override
    public final Object createInstance() {
        try {
            return ObjectCreator.allocator.create((Class) this.primary);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + ((Class) this.primary) + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
        }
    }

    /**
     * Kinds 8 and 11 ignore authResult and forward only the stored credential. Any kind not listed
     * is treated as an IdpHost receiving the stored IdpResponse.
     */
    public final void handleAuthResult(AuthResult authResult) {
        switch (kind) {
            case 5:
                EmailLinkAuth emailLinkAuth = (EmailLinkAuth) this.primary;
                Application application = ((AuthHost) this.secondary).getApplication();
                emailLinkAuth.getClass();
                // Initialised with the host's application before the signed-in user is read.
                EmailLinkAuth.init(application);
                FirebaseUser firebaseUser = authResult.getUser();
                String email = firebaseUser.getEmail();
                String displayName = firebaseUser.getDisplayName();
                Uri photoUrl = firebaseUser.getPhotoUrl();
                ((AuthHost) this.secondary).onIdpResult(new w_2(new User("emailLink", email, (String) null, displayName, photoUrl)).b(), authResult);
                return;
            case 6:
                ((DelayedAction) this.secondary).onIdpResult((IdpResponse) this.primary, authResult);
                return;
            case 8:
                ((FoldersHost) this.secondary).onCredential((AuthCredential) this.primary);
                return;
            case 9:
                ((FoldersHost) this.secondary).onIdpResult((IdpResponse) this.primary, authResult);
                return;
            case 10:
                ((ProviderHost) this.secondary).onIdpResult((IdpResponse) this.primary, authResult);
                return;
            case 11:
                ((ProviderHost) this.secondary).onCredential((AuthCredential) this.primary);
                return;
            default:
                ((IdpHost) this.secondary).onIdpResult((IdpResponse) this.primary, authResult);
                return;
        }
    }

    /**
     * Both sources are read on every call, so each call returns a new ScopedRepository.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((ValueSource) this.primary).get();
        ScopedConfig scopedConfig = (ScopedConfig) ((ValueSource) this.secondary).get();
        return new ScopedRepository(context, scopedConfig);
    }

    @Override
    public final void onFailure(Exception exc) {
        // For this role, primary is the log tag and secondary the message.
        Log.w((String) this.primary, (String) this.secondary, exc);
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (kind) {
            case 2:
                Void voidResult = (Void) obj;
                // Nothing runs when a Bundle is held in primary.
                if (((Bundle) this.primary) == null) {
                    ((KickoffActivity) this.secondary).f.v();
                    return;
                }
                return;
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                handleAuthResult((AuthResult) obj);
                return;
            // obj is the provider for the email held in primary. Null yields an error result with
            // code 0. "password" leads to request code 104, "emailLink" to 112, and any other
            // provider to 103 with the IDP prompt. Provider matching ignores case.
            case 7:
                String str = (String) obj;
                if (str == null) {
                    Log.w("EmailProviderResponseHa", "No providers known for user (" + ((String) this.primary) + ") this email address may be reserved.");
                    ((DelayedAction) this.secondary).setResult(ResultWrapper.of(new ErrorDetail(0)));
                    return;
                } else if ("password".equalsIgnoreCase(str)) {
                    DelayedAction handler = (DelayedAction) this.secondary;
                    Application application = ((DelayedAction) this.secondary).getApplication();
                    FlowParameters flowParameters = (FlowParameters) ((DelayedAction) this.secondary).flowParameters;
                    String email = (String) this.primary;
                    IdpResponse response = new w_2(new User("password", email, (String) null, (String) null, (Uri) null)).b();
                    int passwordPromptField = WelcomeBackPasswordPrompt.s;
                    handler.setResult(ResultWrapper.of(new IntentResult(104, IntentFactory.createIntent(application, WelcomeBackPasswordPrompt.class, flowParameters).putExtra("extra_idp_response", response))));
                    return;
                } else if ("emailLink".equalsIgnoreCase(str)) {
                    DelayedAction handler2 = (DelayedAction) this.secondary;
                    Application application2 = ((DelayedAction) this.secondary).getApplication();
                    FlowParameters flowParameters2 = (FlowParameters) ((DelayedAction) this.secondary).flowParameters;
                    String email2 = (String) this.primary;
                    IdpResponse response2 = new w_2(new User("emailLink", email2, (String) null, (String) null, (Uri) null)).b();
                    int emailLinkPromptField = WelcomeBackEmailLinkPrompt.f;
                    handler2.setResult(ResultWrapper.of(new IntentResult(112, IntentFactory.createIntent(application2, WelcomeBackEmailLinkPrompt.class, flowParameters2).putExtra("extra_idp_response", response2))));
                    return;
                } else {
                    DelayedAction handler3 = (DelayedAction) this.secondary;
                    Application application3 = ((DelayedAction) this.secondary).getApplication();
                    FlowParameters flowParameters3 = (FlowParameters) ((DelayedAction) this.secondary).flowParameters;
                    String email3 = (String) this.primary;
                    Intent intent = WelcomeBackIdpPrompt.K(application3, flowParameters3, new User(str, email3, (String) null, (String) null, (Uri) null), null);
                    handler3.setResult(ResultWrapper.of(new IntentResult(103, intent)));
                    return;
                }
            // Kinds not listed assume obj is an AuthResult.
            default:
                handleAuthResult((AuthResult) obj);
                return;
        }
    }

    /**
     * Acts only when the dialog action equals the "move" string, ignoring case. Tabs 0 and 1
     * follow the same rules, and any other tab does nothing. primary is the folder path.
     */
    @Override
    public final void moveFiles() {
        if (((ImagesVideosFoldersToVaultActivity) this.secondary).permissionDialog.getAction().equalsIgnoreCase(((ImagesVideosFoldersToVaultActivity) this.secondary).getString(R.string.move))) {
            ImagesVideosFoldersToVaultActivity activity = (ImagesVideosFoldersToVaultActivity) this.secondary;
            int i = activity.tabPosition;
            boolean z = false;
            if (i != 0) {
                if (i != 1) {
                    return;
                }
                // On API 30 and above, the downloads folder is refused with a toast, and other
                // folders go through resolveStorageAccess instead of moving directly.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (((String) this.primary).equals(activity.downloadsDir.getAbsolutePath())) {
                        z = true;
                    }
                    if (!z) {
                        ImagesVideosFoldersToVaultActivity.resolveStorageAccess((ImagesVideosFoldersToVaultActivity) this.secondary);
                        return;
                    } else {
                        Toast.makeText((ImagesVideosFoldersToVaultActivity) this.secondary, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Below API 30 the move task runs on the shared thread pool, so it may overlap
                // other AsyncTasks.
                new VaultMoveTask3((ImagesVideosFoldersToVaultActivity) this.secondary, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            } else if (Build.VERSION.SDK_INT >= 30) {
                if (((String) this.primary).equals(activity.downloadsDir.getAbsolutePath())) {
                    z = true;
                }
                if (!z) {
                    ImagesVideosFoldersToVaultActivity.resolveStorageAccess((ImagesVideosFoldersToVaultActivity) this.secondary);
                    return;
                } else {
                    Toast.makeText((ImagesVideosFoldersToVaultActivity) this.secondary, "Not possible for this folder", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                new VaultMoveTask3((ImagesVideosFoldersToVaultActivity) this.secondary).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            }
        }
    }

    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        return ((VideoCallback) this.primary).applyInsets(view, insetsCompat, new m0_2((m0_2) this.secondary));
    }

    /**
     * Kind 3 links the credential in primary to the signed-in user and returns that Task. On
     * failure, the original task passes through unchanged.
     */
    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 3:
                if (task.isSuccessful()) {
                    return ((AuthResult) task.getResult()).getUser().linkWithCredential((AuthCredential) this.primary);
                }
                return task;
            default:
                // Other kinds fall back to the AuthResult stored in primary when the task failed.
                if (task.isSuccessful()) {
                    return (AuthResult) task.getResult();
                }
                return (AuthResult) this.primary;
        }
    }
}

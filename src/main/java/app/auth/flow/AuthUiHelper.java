/*
 * Bundles many small callbacks into one class: the int tag picks the role an instance plays, and
 * target holds the object that role works on, cast to whatever type the called method expects. The
 * constructors fix both fields, so target must already hold the type a method casts it to, or that
 * call throws ClassCastException. The task continuation ranks the providers an account can sign in
 * with, and onFailure routes a failed task to the handler chosen by tag. The other methods copy
 * streams to files, build query strings, apply window insets and dismiss swiped views.
 */
package app.auth.flow;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.m0_2;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.SignInMethodQueryResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import access.ViewCommand;

import cache.ByteArrayPool;

import codec.EncodeOptions;
import codec.FileEncoder;

import data.Outcome;

import error.AuthUiException;

import factory.ObjectSource;

import idp.ProviderHandler;

import link.LinkHandler;

import manager.ManagerFragment;
import manager.ManagerTreeNode;
import manager.SupportManagerFragment;

import media.VideoCallback;

import menu.MenuCallback;
import menu.MenuModel;

import merge.MergeHandler;

import model.Loader;
import model.LoaderFactory;
import model.LoaderRegistry;
import model.SourceLoader;
import model.UrlDecoder;

import pool.PoolFactory;

import social.SocialHandler;

import stream.StreamLoader;

import swipe.DismissCallback;

import task.HandlerHolder;

import util.FragmentTransactions;

import view.DialogDismissListener;
import view.ViewHelpers;
import view.WindowInsetValues;

public final class AuthUiHelper implements PoolFactory, UrlDecoder, LoaderFactory, FileEncoder, ManagerTreeNode,
        OnFailureListener, Continuation, DialogDismissListener, ViewCommand, VideoCallback, ObjectSource,
        MenuCallback {
    /**
     * Selects the branch in createEncoder, onFailure and toString; the other methods ignore it.
     */
    public int tag;
    /**
     * Object the current role works on; null for tag 18 and after the SwipeDismissBehavior
     * constructor.
     */
    public Object target;

    /**
     * Tag 8 wraps a fresh tag-6 helper, tag 18 leaves target null, and any other tag points target
     * at a new tag-4 helper whose target is this instance.
     */
    public AuthUiHelper(int i) {
        this.tag = i;
        if (i != 8) {
            if (i != 18) {
                this.target = new AuthUiHelper(this, 4);
                return;
            }
            this.target = null;
            return;
        }
        this.target = new AuthUiHelper((Object) null);
    }

    /**
     * The argument is ignored; the tag is fixed at 6 and target is a new DelayedAction bound to
     * this helper.
     */
    public AuthUiHelper(Object obj) {
        this.tag = 6;
        this.target = new DelayedAction(this);
    }

    public AuthUiHelper(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(materialButtonToggleGroup, 22);
    }

    public AuthUiHelper(Object obj, int i) {
        this.tag = i;
        this.target = obj;
    }

    /**
     * Sets tag 27 and writes 0.1 and 0.6, each clamped to the range 0 to 1, into the behavior's g
     * and h fields and zero into its e field; target stays null.
     */
    public AuthUiHelper(SwipeDismissBehavior swipeDismissBehavior) {
        this.tag = 27;
        swipeDismissBehavior.g = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.h = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.e = 0;
    }

    /**
     * Decodes the base64 payload of an image data URL.
     *
     * @param dataUrl the data URL to decode
     * @return a stream over the decoded bytes
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        // Accepts only strings shaped like data:image/png;base64,payload: the image prefix, a
        // comma, and a header ending in ;base64 are each checked before decoding.
        if (!dataUrl.startsWith("data:image")) {
           throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        String meta = dataUrl.substring(0, commaIndex);
        if (!meta.endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        // Everything after the first comma is decoded; Base64.decode throws
        // IllegalArgumentException on malformed input, so a bad payload fails the same way as a
        // bad header.
        byte[] decodedBytes = Base64.decode(dataUrl.substring(commaIndex + 1), Base64.DEFAULT);
        return new ByteArrayInputStream(decodedBytes);
    }

    // Moves an entry that is present to the front or the back of the list.
    public static void moveItem(ArrayList list, String item, boolean toFront) {
        // remove drops only the first equal entry and returns false when it is absent, so a
        // missing item is never added; for example [a, password, b] with toFront becomes
        // [password, a, b].
        if (list.remove(item)) {
            if (toFront) {
                list.add(0, item);
            } else {
                list.add(item);
            }
        }
    }

    @Override
    public final Loader createEncoder(LoaderRegistry registry) {
        // Tag 5 yields a SourceLoader and every other tag a StreamLoader; both need target to be
        // another AuthUiHelper.
        switch (this.tag) {
            case 5:
                return new SourceLoader((AuthUiHelper) this.target, 1);
            default:
                return new StreamLoader((AuthUiHelper) this.target);
        }
    }

    @Override
    public final WindowInsetValues applyPaddingInsets(View view, WindowInsetValues insets, m0_2 padding) {
        // The padding object is changed in place, so every call adds the insets on top of any
        // added before.
        padding.d += insets.getBottomInset();
        WeakHashMap weakHashMap = ViewHelpers.viewMap;
        // Layout direction 1 is right-to-left, where the right inset becomes start padding: with
        // left 10 and right 20, RTL adds 20 to start and 10 to end.
        boolean isRtl = view.getLayoutDirection() == 1;
        int left = insets.getLeftInset();
        int right = insets.getRightInset();
        padding.a += isRtl ? right : left;
        padding.c += isRtl ? left : right;
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return insets;
    }

    public final void appendQueryParam(String key, String value) {
        // TextUtils.isEmpty also treats null as empty, so an absent value adds nothing.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The first parameter follows the trailing '?' directly and later ones get '&': base?
        // becomes base?a=1, then base?a=1&b=2. Key and value are appended as given.
        char charAt = ((StringBuilder) this.target).charAt(((StringBuilder) this.target).length() - 1);
        Object obj = this.target;
        ((StringBuilder) obj).append(String.format("%s%s=%s", charAt == '?' ? "" : "&", key, value));
    }

    @Override
    public final boolean dismissView(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        // Nothing moves unless the behavior's s check accepts the view; a false return tells the
        // caller that no dismissal happened.
        if (behavior.s(view)) {
            WeakHashMap weakHashMap = ViewHelpers.viewMap;
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = ((SwipeDismissBehavior) this.target).e;
            // Slide towards the end the swipe direction points to.
            boolean toLeft = (direction == 0 && isRtl) || (direction == 1 && !isRtl);
            // Direction 0 under RTL or 1 under LTR slides the view left by its full width;
            // direction 0 under LTR offsets it by +width, past the right edge.
            int width = view.getWidth();
            view.offsetLeftAndRight(toLeft ? -width : width);
            view.setAlpha(0.0f);
            // The listener is told only after the view has been moved and made transparent, and
            // only when one is set.
            DismissCallback listener = ((SwipeDismissBehavior) this.target).b;
            if (listener != null) {
                listener.onViewDismissed(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean encode(Object source, File file, EncodeOptions options) {
        InputStream stream = (InputStream) source;
        // A 64 KiB buffer is borrowed from the pool and returned in the finally block whether or
        // not copying succeeds.
        byte[] buffer = (byte[]) ((ByteArrayPool) this.target).obtain(65536, byte[].class);
        boolean success = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            while (true) {
                // Copies until read reports end of stream; the input stream itself is left open
                // for its owner.
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.close();
            // success is set only after close returns, so a failure while closing also yields
            // false.
            success = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG, so failures are logged only when debug logging is enabled for
            // this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // This also runs after the explicit close on success; closing a FileOutputStream a
            // second time has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            ((ByteArrayPool) this.target).release(buffer);
        }
        return success;
    }

    public final void setFabDrawable(Drawable drawable) {
        // A null drawable is ignored.
        if (drawable != null) {
            FloatingActionButton.b((FloatingActionButton) this.target, drawable);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        int i = com.google.android.material.navigation.d_2.e;
        ((com.google.android.material.navigation.d_2) this.target).getClass();
        ((com.google.android.material.navigation.d_2) this.target).getClass();
        // Always reports the selection as unhandled.
        return false;
    }

    @Override
    public final void onMenuClosed(MenuModel menu) {
    }

    @Override
    public final Object createSha256Digest() {
        try {
            // Each call wraps a new digest instance; every Java platform must support SHA-256, so
            // the catch only rethrows unchecked.
            return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // Each tag names the handler the failed task belongs to; tags 12, 15 and 16 publish the
        // exception as a failure outcome, and tag 15 reaches its handler through a HandlerHolder.
        switch (this.tag) {
            // Tag 11 passes result code 0 and an error response wrapping the exception in
            // AuthUiException code 2.
            case 11:
                ((KickoffActivity) this.target).F(0, IdpResponse.e(new AuthUiException(2, com.bumptech.glide.e_2.M(2), exc)));
                return;
            case 12:
                ((ProviderHandler) this.target).setResult(Outcome.forFailure(exc));
                return;
            case 15:
                ((LinkHandler) ((HandlerHolder) this.target).handler).setResult(Outcome.forFailure(exc));
                return;
            case 16:
                ((SocialHandler) this.target).setResult(Outcome.forFailure(exc));
                return;
            default:
                // Any other tag treats target as a MergeHandler: a user-collision error is passed
                // on with its updated credential, and any other exception becomes a failure
                // outcome.
                if (exc instanceof FirebaseAuthUserCollisionException) {
                    ((MergeHandler) this.target).handleCollision(((FirebaseAuthUserCollisionException) exc).getUpdatedCredential());
                    return;
                } else {
                    ((MergeHandler) this.target).setResult(Outcome.forFailure(exc));
                    return;
                }
        }
    }

    @Override
    public final WindowInsetValues applyWindowInsets(View view, WindowInsetValues insets) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        WeakHashMap weakHashMap = ViewHelpers.viewMap;
        WindowInsetValues newInsets;
        // Insets are kept only when the bar fits system windows; otherwise null is stored.
        if (appBarLayout.getFitsSystemWindows()) {
            newInsets = insets;
        } else {
            newInsets = null;
        }
        // Work is skipped when the stored insets are unchanged. On a change, drawing is enabled
        // only when field E is set and the top inset is positive, then layout is requested; the
        // insets are returned unconsumed.
        if (!Objects.equals(appBarLayout.q, newInsets)) {
            appBarLayout.q = newInsets;
            appBarLayout.setWillNotDraw(!(appBarLayout.E != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public final String toString() {
        // Tags 9 and 10 append the owning fragment, tag 28 shows the wrapped field, and other tags
        // use the default form.
        switch (this.tag) {
            case 9:
                return super.toString() + "{fragment=" + ((ManagerFragment) this.target) + "}";
            case 10:
                return super.toString() + "{fragment=" + ((SupportManagerFragment) this.target) + "}";
            case 28:
                return ((Field) this.target).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final Object then(Task task) {
        // getResult throws if the query task failed. A null method list is treated as empty, so an
        // account without methods yields an empty successful list.
        List<String> signInMethods = ((SignInMethodQueryResult) task.getResult()).getSignInMethods();
        if (signInMethods == null) {
            signInMethods = new ArrayList<>();
        }
        // Each enabled provider config adds its a value to the allow-list.
        List<AuthUI.IdpConfig> list = ((FlowParameters) this.target).b;
        ArrayList enabledProviders = new ArrayList(list.size());
        Iterator<AuthUI.IdpConfig> it = list.iterator();
        while (it.hasNext()) {
            enabledProviders.add(it.next().a);
        }
        ArrayList matchedProviders = new ArrayList(signInMethods.size());
        for (String method : signInMethods) {
            // Matches are inserted at index 0, so they sit in reverse query order until the moves
            // below.
            String providerId = com.bumptech.glide.d_2.q1(method);
            if (enabledProviders.contains(providerId)) {
                matchedProviders.add(0, providerId);
            }
        }
        // An account with a password but no email-link method can still use email links when that
        // provider is enabled, so email link is added at the front.
        if (enabledProviders.contains("emailLink") && signInMethods.contains("password") && !signInMethods.contains("emailLink")) {
            matchedProviders.add(0, com.bumptech.glide.d_2.q1("emailLink"));
        }
        Task result;
        // Methods exist but none of them is enabled here, so the task fails with AuthUiException
        // code 3 instead of returning an empty list.
        if (task.isSuccessful() && matchedProviders.isEmpty() && !signInMethods.isEmpty()) {
            result = Tasks.forException(new AuthUiException(3));
        } else {
            // The order of the three moves fixes the ranking, with google.com first, password
            // second and emailLink last: [emailLink, password, google.com] becomes [google.com,
            // password, emailLink].
            moveItem(matchedProviders, "password", true);
            moveItem(matchedProviders, "google.com", true);
            moveItem(matchedProviders, "emailLink", false);
            result = Tasks.forResult(matchedProviders);
        }
        return result;
    }

    public AuthUiHelper(String str) {
        this.tag = 13;
        // Rejects null or empty input, then seeds the tag-13 query builder that appendQueryParam
        // extends.
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(str);
        this.target = new StringBuilder(FragmentTransactions.concat(str, "?"));
    }
}

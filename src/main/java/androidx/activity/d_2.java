package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.i0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.velradex.gallery.smart.R;

import java.lang.reflect.Method;

import app.gallery.ui.MediaUtils;
import app.gallery.ui2.DialogDismissTask;
import app.gallery.ui2.FolderMoveTask2;
import app.gallery.ui2.ImageDisplayCallback;
import app.gallery.ui2.MediaFileTask;
import app.gallery.ui2.VaultMoveTask;

import checks.Preconditions2;

import compat.DeleteAction;
import compat.PermissionRequester;
import compat.RecreateCallbacks;
import compat.RecreateHelper;

import drag.DragHelper;

import endicons.DropdownIconDelegate;
import endicons.TextFieldIconDelegate;

import executors.SerialExecutor;

import sheets.SheetSettler;

import tasks.WorkTask;

import text.StringHelpers;

/**
 * Behaviour is chosen by a, and each case casts b to a different type, so the pair given to the
 * constructor must match a case. Values without a case fall into default.
 */
public final class d_2 implements Runnable {
    public final int a;
    public final Object b;

    public d_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final void run() {
        Object target = this.b;
        int type = this.a;
        int i = 1;
        switch (type) {
            case 0:
                ((ComponentActivity) target).invalidateMenu();
                return;
            case 1:
                m_2 runnables = (m_2) target;
                // The runnable is cleared only after it returns, so later runs do nothing unless b
                // is set again. If it throws, b stays set.
                Runnable runnable = runnables.b;
                if (runnable != null) {
                    runnable.run();
                    runnables.b = null;
                }
                return;
            case 2:
                o_2 onBackAnimationCallback = (o_2) target;
                o_2.a(onBackAnimationCallback);
                return;
            case 4:
                Activity activity = (Activity) target;
                int requestCode = PermissionRequester.requestCode;
                // A finishing activity is not recreated.
                if (activity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 28 the platform recreate is used directly.
                if (sdkInt >= 28) {
                    Class threadClass = RecreateHelper.activityThreadClass;
                    activity.recreate();
                } else {
                    Class threadClass = RecreateHelper.activityThreadClass;
                    boolean useRelaunch = true;
                    // On API 26 and 27 the reflective path needs relaunchMethod, and every level
                    // below 28 needs one of the performStop methods. Otherwise plain recreate is
                    // used.
                    boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
                    Method method = RecreateHelper.relaunchMethod;
                    if ((!needsRelaunch || method != null) && (RecreateHelper.performStopMethodCompat != null || RecreateHelper.performStopMethod != null)) {
                        try {
                            // If token or main thread is null, or any reflective step throws,
                            // control falls through to activity.recreate() below.
                            Object token = RecreateHelper.tokenField.get(activity);
                            if (token != null) {
                                Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                if (mainThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    // The callbacks are registered before recreation. The second
                                    // k_2 is posted in finally, so it is queued even if recreate
                                    // or invoke throws. The outer catch then swallows the throw
                                    // and recreate runs again.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = RecreateHelper.mainHandler;
                                    handler.post(new androidx.appcompat.widget.k_2(callbacks, token, 2));
                                    if (sdkInt != 26) {
                                        if (sdkInt != 27) {
                                            useRelaunch = false;
                                        }
                                    }
                                    try {
                                        if (!useRelaunch) {
                                            activity.recreate();
                                        } else {
                                            // Nine arguments: token, then fixed nulls, 0 and false
                                            // flags. The reflected method's parameter list must
                                            // match this order exactly.
                                            method.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        }
                                    } finally {
                                        handler.post(new androidx.appcompat.widget.k_2(application, callbacks, 3));
                                    }
                                    // A completed reflective path returns here and skips the
                                    // fallback recreate.
                                    return;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    i = 0;
                    if (i == 0) {
                        activity.recreate();
                    }
                }
                return;
            case 5:
                View view = (View) target;
                // Uses the view's own context for the input method service. Flags 0 request
                // showing with no extra options.
                Object systemService = view.getContext().getSystemService("input_method");
                ((InputMethodManager) systemService).showSoftInput(view, 0);
                return;
            case 6:
                i0_2 owner = (i0_2) target;
                i0_2 instance = i0_2.s;
                Preconditions2.requireNotNullParam(owner, "this$0");
                // ON_PAUSE is sent when b is 0 and sets c. ON_STOP needs a at 0 and c set, so it
                // follows an ON_PAUSE from this or an earlier run, and then sets d.
                int resumed = owner.b;
                androidx.lifecycle.u_2 registry = owner.f;
                if (resumed == 0) {
                    owner.c = true;
                    registry.e(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(androidx.lifecycle.l_2.ON_STOP);
                    owner.d = true;
                }
                return;
            case 7:
                WorkTask task = (WorkTask) target;
                // getClass() throws on a null task before anything is queued.
                task.getClass();
                DeleteAction action = new DeleteAction(task, 6);
                ((SerialExecutor) task.executor).execute(action);
                return;
            case 8:
                ((CarouselLayoutManager) target).l0();
                return;
            case 10:
                SheetSettler settler = (SheetSettler) target;
                // posted is cleared first, so it is false for the rest of this run.
                settler.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settler.behavior;
                DragHelper dragHelper = behavior.i;
                // While the drag helper keeps settling, settle runs again with the same target.
                // Otherwise t is called only when h is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    int targetState = settler.targetState;
                    settler.settle(targetState);
                    return;
                } else if (behavior.h != 2) {
                    return;
                } else {
                    int targetState = settler.targetState;
                    behavior.t(targetState);
                    return;
                }
            case 11:
                ((TextFieldIconDelegate) target).animateIcon(true);
                return;
            case 12:
                DropdownIconDelegate dropdown = (DropdownIconDelegate) target;
                // The current popup state drives both the checked state and wasPopupShowing so
                // they stay in agreement.
                boolean popupShowing = dropdown.autoCompleteView.isPopupShowing();
                dropdown.setChecked(popupShowing);
                dropdown.wasPopupShowing = popupShowing;
                return;
            case 13:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.d.requestLayout();
                return;
            case 14:
                FirebaseInstallations firebaseInstallations = (FirebaseInstallations) target;
                FirebaseInstallations.b(firebaseInstallations);
                return;
            case 15:
                MediaFileTask imageProcessor = (MediaFileTask) target;
                int modeDefault = MediaFileTask.MODE_DEFAULT;
                StringBuilder sb = new StringBuilder("To copy images/videos. We need access to this folder  (");
                // The bolded text is built as "(" + dialogPath + ")". It must stay in step with
                // how the message embeds the path.
                String message = StringHelpers.appendBoth(sb, imageProcessor.activity.dialogPath, ").Please allow the permission on selecting this folder ");
                SpannableString spannable = new SpannableString(message);
                MediaUtils.applyBoldSpan(spannable, "(" + imageProcessor.activity.dialogPath + ")");
                imageProcessor.activity.permissionMessage.setText(spannable);
                // 4 is View.INVISIBLE: the button is hidden but keeps its layout space.
                imageProcessor.activity.confirmButton.setVisibility(4);
                // The dialog is shown only when it exists and is not already showing, so repeated
                // runs don't show it twice.
                if (imageProcessor.activity.dialog2 != null && !imageProcessor.activity.dialog2.isShowing()) {
                    imageProcessor.activity.dialog2.show();
                    return;
                }
                return;
            case 16:
                FolderMoveTask2 mediaFileTask = (FolderMoveTask2) target;
                // Cases 16 and 17 are identical: hide progress, dismiss the dialog only if
                // showing, then refresh folders.
                mediaFileTask.progressLayout.setVisibility(View.GONE);
                if (mediaFileTask.activity.progressDialog.isShowing()) {
                    mediaFileTask.activity.progressDialog.dismiss();
                }
                mediaFileTask.activity.foldersLoader.refresh();
                return;
            case 17:
                FolderMoveTask2 mediaFileTask2 = (FolderMoveTask2) target;
                mediaFileTask2.progressLayout.setVisibility(View.GONE);
                if (mediaFileTask2.activity.progressDialog.isShowing()) {
                    mediaFileTask2.activity.progressDialog.dismiss();
                }
                mediaFileTask2.activity.foldersLoader.refresh();
                return;
            case 18:
                // Cases 18 to 25 start a VaultMoveTask only when the selected label equals the
                // move string, ignoring case. Cases 21 to 23 and 25 pass null as a second
                // constructor argument.
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    // AsyncTask.THREAD_POOL_EXECUTOR lets several moves run in parallel rather
                    // than one after another.
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 19:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 20:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 21:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 22:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 23:
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 24:
                if (((DialogDismissTask) target).owner.activity.selectedAction.getLabel().equalsIgnoreCase(((DialogDismissTask) target).owner.activity.getString(R.string.move))) {
                    new VaultMoveTask(((DialogDismissTask) target).owner.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 25:
                if (((DialogDismissTask) target).owner.activity.selectedAction.getLabel().equalsIgnoreCase(((DialogDismissTask) target).owner.activity.getString(R.string.move))) {
                    new VaultMoveTask(((DialogDismissTask) target).owner.activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            case 26: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    // Cases 26 to 28 and default also branch on moveMode. 0 uses the one-argument
                    // constructor, 1 passes null as the second argument, and any other mode starts
                    // nothing.
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            case 27: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            case 28: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
            // Default also serves every type without its own case, such as 3 and 9, so b must then
            // be an ImageDisplayCallback.
            default: {
                if (((ImageDisplayCallback) target).activity.selectedAction.getLabel().equalsIgnoreCase(((ImageDisplayCallback) target).activity.getString(R.string.move))) {
                    int mode = ((ImageDisplayCallback) target).activity.moveMode;
                    if (mode != 0) {
                        if (mode == 1) {
                            new VaultMoveTask(((ImageDisplayCallback) target).activity, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            return;
                        }
                        return;
                    }
                    new VaultMoveTask(((ImageDisplayCallback) target).activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    return;
                }
                return;
            }
        }
    }
}

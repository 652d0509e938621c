/*
 * Decides which storage permission the app needs for the device branch picked by the d_2 checks,
 * and then either proceeds, shows a custom rationale dialog or asks the system directly.
 * requestStoragePermission runs a listener callback only when that access is present, and
 * otherwise hands off to showPermissionDialog, which requests with code 33 or leaves the request
 * to the dialog's buttons. setAppName refreshes the rationale texts and, on its own path, requests
 * all queued missing permissions at once with code 34, guided by a stored first_time flag.
 * hasStorageAccess reports access using the same branch order. Shared state lives in static fields
 * that these methods write.
 */
package permissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.p0_2;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;

import androidx.core.app.ActivityCompat;

import dialogs.DeniedClickListener;

import java.util.ArrayList;

public abstract class PermissionHelper {

    /**
     * Overwritten by requestStoragePermission with the code of the branch that found access
     * missing (11, 5, 1 or 0), just before it calls showPermissionDialog.
     */
    public static int storageRequestCode = 0;

    public static String appName = "Gallery Smart";

    /**
     * Built once at class initialization from the appName value at that time; assigning appName
     * alone does not refresh these texts, but setAppName rebuilds both.
     */
    public static String storageRationale = "To Use this feature, please allow " + appName + " to Access Storage";
    public static String cameraRationale = "To use this feature please allow " + appName + " to use your camera";
    /**
     * Starts false; requestStoragePermission and setAppName both set it true. While it is false,
     * hasStorageAccess returns true without checking any permission.
     */
    public static boolean permissionRequested = false;

    /**
     * Raw list of PermissionType values, null until setAppName first runs and replaced with an
     * empty list on each call.
     */
    public static ArrayList pendingPermissions;

    /**
     * Branches are tried in order and only the first matching one is used. If its storage
     * permission is missing, the code is recorded and showPermissionDialog takes over, returning
     * before the listener; otherwise listener.j() runs.
     */
    public static void requestStoragePermission(FragmentActivity activity, p0_2 listener) {
        permissionRequested = true;
        boolean denied = false;

        // Denied only when all three media permissions are missing. Example: with only
        // READ_MEDIA_VISUAL_USER_SELECTED granted, the outer test is false, denied stays false and
        // the listener runs.
        if (d_2.s0()) {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so != 0 means not
            // granted.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") != 0) {
                        denied = true;
                    }
                }
            }
            if (denied) {
                storageRequestCode = 11;
                showPermissionDialog(activity, storageRequestCode, storageRationale);
                return;
            }
        } else if (d_2.r0()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0)
                denied = true;

            if (denied) {
                storageRequestCode = 5;
                showPermissionDialog(activity, storageRequestCode, storageRationale);
                return;
            }
        } else if (d_2.q0()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0)
                denied = true;

            if (denied) {
                storageRequestCode = 1;
                showPermissionDialog(activity, storageRequestCode, storageRationale);
                return;
            }
        } else if (permissionRequested) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                denied = true;
            if (denied) {
                storageRequestCode = 0;
                showPermissionDialog(activity, storageRequestCode, storageRationale);
                return;
            }
        }
        // Reached only when the chosen branch found its permission granted.
        listener.j();
    }

    /**
     * Updates the app name and the rationale texts, then queues each missing storage permission
     * for the current branch and requests the whole queue in one system call.
     */
    public static void setAppName(Activity activity, String name) {
        appName = name;
        storageRationale = "To use this feature, please allow " + name + " to Access storage";
        String cameraText = "To use this feature please allow " + appName + " to use your camera";
        cameraRationale = cameraText;
        permissionRequested = true;
        pendingPermissions = new ArrayList();
        if (!permissionRequested) {
            return;
        }
        // f_2.o(activity) supplies the SharedPreferences that hold the first_time flag.
        SharedPreferences sharedPreferences = f_2.o(activity);
        // A missing key reads as true, so on the first run each missing permission is queued
        // without consulting shouldShowRequestPermissionRationale.
        boolean firstTime = sharedPreferences.getBoolean("first_time", true);
        boolean isAndroidUpsideDownCakeOrLater = d_2.s0();
        // Local aliases for enum constants; the mapping loop below compares them with ==, which is
        // correct because each enum constant is a single instance.
        PermissionType permissionTypeRead13VisualUserSelected = PermissionType.READ_14;
        PermissionType permissionTypeWrite = PermissionType.WRITE;
        PermissionType permissionTypeRead13Video = PermissionType.READ_13_VIDEO;
        PermissionType permissionTypeRead = PermissionType.READ;
        PermissionType permissionTypeRead13 = PermissionType.READ_13;
        // The group is entered only when none of the three media permissions is granted; inside
        // it, each permission is queued on its own. Example: on the first run with none granted,
        // the queue becomes READ_13, READ_13_VIDEO, READ_14 and the request array becomes
        // READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED.
        if (isAndroidUpsideDownCakeOrLater) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0
                    && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") != 0
                    && ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0) {
                // After the first run a permission is queued only if
                // shouldShowRequestPermissionRationale is true, which it is not once the user has
                // chosen not to be asked again.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0
                        && (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES"))) {
                    pendingPermissions.add(permissionTypeRead13);
                }
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") != 0
                        && (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_VIDEO"))) {
                    pendingPermissions.add(permissionTypeRead13Video);
                }
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") != 0) {
                    if (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
                        pendingPermissions.add(permissionTypeRead13VisualUserSelected);
                    }
                }
            }
        } else if (d_2.r0()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0
                    && (true == firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES"))) {
                pendingPermissions.add(permissionTypeRead13);
            }
        } else if (d_2.q0()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && (firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE"))) {
                pendingPermissions.add(permissionTypeRead);
            }
        } else if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0
                && (true == firstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE"))) {
            // Reached when no d_2 check matched; this last branch asks for WRITE_EXTERNAL_STORAGE.
            pendingPermissions.add(permissionTypeWrite);
        }

        if (pendingPermissions.size() > 0) {
            ArrayList<PermissionType> permissionTypes = pendingPermissions;
            if (permissionTypes.size() > 0) {
                // The array matches the queue's length and order. Every PermissionType constant
                // has a mapping, including CAMERA, which this method never queues, so no slot is
                // left null.
                String[] permissions = new String[ permissionTypes.size()];

                for (int i = 0; i < permissionTypes.size(); i++) {
                    PermissionType permissionType = permissionTypes.get(i);
                    if (permissionType == permissionTypeRead)
                        permissions[i] = "android.permission.READ_EXTERNAL_STORAGE";
                    else if (permissionType == permissionTypeRead13)
                        permissions[i] = "android.permission.READ_MEDIA_IMAGES";
                    else if (permissionType == permissionTypeRead13Video)
                        permissions[i] = "android.permission.READ_MEDIA_VIDEO";
                    else if (permissionType == permissionTypeWrite)
                        permissions[i] = "android.permission.WRITE_EXTERNAL_STORAGE";
                    else if (permissionType == permissionTypeRead13VisualUserSelected)
                        permissions[i] = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
                    else if (permissionType == PermissionType.CAMERA)
                        permissions[i] = "android.permission.CAMERA";
                }
                // Code 34 sets this batch apart from the 33 used by showPermissionDialog; the
                // result arrives in the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, permissions, 34);
            }
        }

        // Cleared only after the first request has been issued, so later calls fall back to the
        // rationale test; apply writes the change asynchronously.
        if (firstTime)
            sharedPreferences.edit().putBoolean("first_time", false).apply();
    }

    /**
     * Uses the same branch order as requestStoragePermission and returns true without any check
     * when permissionRequested is false.
     */
    public static boolean hasStorageAccess(Activity activity) {
        if (d_2.s0()) {
            // Images, video or selected-media access granted is enough here.
            if (!permissionRequested
                    || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == 0
                    || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") == 0
                    || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0)
                return true;
        } else if (d_2.r0()) {
            if (!permissionRequested || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == 0)
                return true;
        } else if (d_2.q0()) {
            if (!permissionRequested || ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0)
                return true;
        } else if (!permissionRequested || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        // Reached when the chosen branch's permission is not granted, or, for the first branch,
        // when all three are not granted.
        return false;
    }

    /**
     * Maps permissionRequestCode to a permission and a denial message. When the rationale check
     * returns true it shows a two-button rationale dialog; otherwise it requests directly.
     */
    public static void showPermissionDialog(Context context, int permissionRequestCode, String rationale) {
        // These defaults stand for any code that does not override them: case 1 keeps both, while
        // an unlisted code such as 3 keeps READ_EXTERNAL_STORAGE but gets an empty message.
        String permissionDeniedMessage = "Sorry..please allow storage permission in app settings";
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        String secondaryPermission = null;
        String tertiaryPermission = null;

        switch (permissionRequestCode) {
            case 0:
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case 1:
                break;
            case 2:
                permission = "android.permission.CAMERA";
                permissionDeniedMessage = "Sorry.. Camera can not be Accessed, please allow Camera permission in app settings";
                break;
            case 5:
                permission = "android.permission.READ_MEDIA_IMAGES";
                break;
            case 6:
                permission = "android.permission.RECORD_AUDIO";
                permissionDeniedMessage = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
                break;
            case 9:
                permission = "android.permission.POST_NOTIFICATIONS";
                permissionDeniedMessage = "please allow to send notifications in app settings";
                break;
            // The only case that sets the secondary and tertiary permissions; every other case
            // leaves them null.
            case 11:
                permission = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
                secondaryPermission = "android.permission.READ_MEDIA_IMAGES";
                tertiaryPermission = "android.permission.READ_MEDIA_VIDEO";
                break;
            default:
                permissionDeniedMessage = "";
                break;
        }

        // The context must be an Activity; anything else throws ClassCastException here.
        Activity act = (Activity) context;
        // Only the primary permission is tested, so for code 11 the dialog depends on
        // READ_MEDIA_VISUAL_USER_SELECTED alone.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(act, permission);

        if (showRationale) {
            Dialog dialogPermission = new Dialog(act);
            // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
            dialogPermission.requestWindowFeature(1);
            dialogPermission.setCanceledOnTouchOutside(true);
            dialogPermission.setCancelable(true);

            LinearLayout dialogLayout = new LinearLayout(act);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            // -1 is opaque white as an ARGB int.
            dialogLayout.setBackgroundColor(-1);

            LinearLayout textLayout = new LinearLayout(act);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setBackgroundColor(-1);
            textLayout.setPadding(20, 20, 20, 20);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textParams.setMargins(0, 20, 0, 10);

            TextView textRationale = new TextView(act);
            textRationale.setLayoutParams(textParams);
            // -16777216 is opaque black.
            textRationale.setTextColor(-16777216);
            textRationale.setGravity(Gravity.CENTER);
            textLayout.addView(textRationale);

            LinearLayout buttonsLayout = new LinearLayout(act);
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonsLayout.setBackgroundColor(-1);
            // A weight sum of 2, with each button at weight 1 and width 0, splits the row into
            // equal halves.
            buttonsLayout.setWeightSum(2F);

            LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            buttonsLayoutParams.setMargins(0, 30, 0, 30);
            buttonsLayout.setLayoutParams(buttonsLayoutParams);

            TextView denyButton = new TextView(act);
            denyButton.setText("Not Now");
            denyButton.setTextSize(20F);
            denyButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
            denyButton.setTextColor(Color.parseColor("#009688"));
            denyButton.setGravity(Gravity.CENTER);
            denyButton.setTypeface(Typeface.DEFAULT_BOLD);

            buttonsLayout.addView(denyButton);

            TextView allowButton = new TextView(act);
            allowButton.setText("Continue");
            allowButton.setTextSize(20F);
            allowButton.setTypeface(Typeface.DEFAULT_BOLD);
            allowButton.setGravity(Gravity.CENTER);
            allowButton.setTextColor(Color.parseColor("#009688"));
            allowButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
            buttonsLayout.addView(allowButton);

            // The button row sits inside textLayout below the rationale text, and textLayout
            // becomes the dialog content.
            textLayout.addView(buttonsLayout);
            dialogPermission.setContentView(textLayout);
            textRationale.setText(rationale);

            // Not Now goes to DeniedClickListener with the denial message chosen above.
            denyButton.setOnClickListener(new DeniedClickListener(dialogPermission, act, permissionDeniedMessage));
            // Continue dismisses the dialog and posts a delayed task that carries the request code
            // and all three permission names.
            allowButton.setOnClickListener(new DialogDismissListener(dialogPermission, permissionRequestCode, act, permission, secondaryPermission, tertiaryPermission));

            dialogPermission.show();
        } else {
            // Without a rationale the system is asked at once with code 33; code 11 sends all
            // three names and every other code sends just one.
            if (permissionRequestCode == 11) {
                String[] permissions = {permission, secondaryPermission, tertiaryPermission};
                ActivityCompat.requestPermissions(act, permissions, 33);
            } else {
                String[] permissions = {permission};
                ActivityCompat.requestPermissions(act, permissions, 33);
            }
        }
    }
}

/*
 * Dialog button handler that opens the app's system details settings screen and shows a long toast
 * telling the user to open Permissions.
 */
package permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity current = this.activity;
        // With a null activity the click does nothing.
        if (current != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + current.getPackageName()));
            // These are FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_NO_HISTORY and
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, so the settings screen opens in its own task and
            // is kept out of history and recents.
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            current.startActivity(intent);
            Toast.makeText(current, "Click on Permissions", Toast.LENGTH_LONG).show();
        }
    }
}

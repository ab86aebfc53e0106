/*
 * Handles the rationale dialog's buttons: OK requests WRITE_EXTERNAL_STORAGE with the activity's
 * pendingRequestCode, so the result reaches the gallery's onRequestPermissionsResult, and Cancel
 * does nothing.
 */
package anime.fondos.hd.wallpapers;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

    final Gallery188688 activity;

    PermissionRationaleListener(Gallery188688 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {

            case DialogInterface.BUTTON_POSITIVE: // ok
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.pendingRequestCode);

                break;

            case DialogInterface.BUTTON_NEGATIVE: // cancel            
                break;

        }

    }

}

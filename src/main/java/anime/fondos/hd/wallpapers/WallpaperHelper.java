/*
 * Each query asks the package manager whether any activity resolves a given intent, using the
 * application context in AndromoApplication.appContext. Every query reports false while that
 * context is null.
 */
package anime.fondos.hd.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Tells which system wallpaper screens this device offers.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an activity takes ACTION_ATTACH_DATA for image/*.
     */
    public static boolean isAttachDataSupported() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // Setting a MIME type makes the query match only activities that declare image data for
        // ACTION_ATTACH_DATA.
        intent.setType("image/*");
        return isHandled(intent);
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER, the system wallpaper picker.
     */
    public static boolean isPickerAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void openPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        Context context = AndromoApplication.appContext;
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }
}

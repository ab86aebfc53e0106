/*
 * Asks the system WallpaperManager whether this app may set a wallpaper. It uses the application
 * context held in AndromoApplication.appContext, so callers pass no context.
 */
package anime.fondos.hd.wallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * True where this device or user may not set a wallpaper. SDKs before 23 (24 for the user
     * restriction) can't tell, and count as supported, as does a call before the application has
     * started.
     */
    public static boolean isWallpaperUnsupported() {
        Context context = AndromoApplication.appContext;
        // Returns early because isWallpaperSupported needs API 23, so older devices are never
        // reported as unsupported.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        return !manager.isWallpaperSupported()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}

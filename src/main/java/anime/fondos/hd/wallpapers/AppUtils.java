/*
 * Reads the version name of this app's own package from the package manager, giving an empty
 * string when the lookup fails.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Returns the versionName of the installed package, or an empty string when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

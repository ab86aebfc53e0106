/*
 * Two screen queries on the context's resources: the size class from the configuration and the
 * width in pixels from the display metrics.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * True on screens of the large size class and above.
     */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants ascend through
        // small, normal, large and xlarge, so the >= LARGE test also accepts xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

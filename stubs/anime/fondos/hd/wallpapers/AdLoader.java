/*
 * Stand-in for the ad network's banner loader. The ad service is not rebuilt here: init prepares
 * nothing and loadAd leaves the ad container empty, so the screens run without ads.
 */
package anime.fondos.hd.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

import anime.fondos.hd.wallpapers.ads.AdPlacement;

public final class AdLoader {
    private AdLoader() {
    }

    public static void init() {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdPlacement placement) {
    }
}

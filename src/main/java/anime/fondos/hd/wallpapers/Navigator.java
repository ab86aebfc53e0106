/*
 * Sends screen launches through one static method that calls startActivity on the given activity.
 * The tests therefore see each launch as that activity's next started intent.
 */
package anime.fondos.hd.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the activities that the screens open.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

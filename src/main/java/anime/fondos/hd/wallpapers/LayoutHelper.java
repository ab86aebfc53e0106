/*
 * Reads one integer from the default shared preferences under PREFERRED_LAYOUT_KEY.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the preferred content layout of the photo indexes.
 */
public final class LayoutHelper {
    /**
     * Package-private. Any code in this package that writes the preference must use this key for
     * getPreferredLayout to see the value.
     */
    static final String PREFERRED_LAYOUT_KEY = "preferred_content_layout";

    private LayoutHelper() {
    }

    /**
     * Returns the stored preferred layout (0 list, 1 grid), grid when none is stored.
     */
    public static int getPreferredLayout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREFERRED_LAYOUT_KEY, 1);
    }
}

package anime.fondos.hd.wallpapers;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Adds no preferences of its own; all behavior comes from PreferenceFragmentCompat, whose abstract
 * onCreatePreferences it fills with nothing.
 */
public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}

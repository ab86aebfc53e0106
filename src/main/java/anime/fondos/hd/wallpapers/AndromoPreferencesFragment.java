package anime.fondos.hd.wallpapers;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Adds no members of its own; all behavior comes from PreferenceFragmentCompat.
 */
public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
}

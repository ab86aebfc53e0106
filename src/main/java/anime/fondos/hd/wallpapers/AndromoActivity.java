/*
 * Gives every screen a common start: an optional detail style over the theme, the subclass's
 * layout, a toolbar with an Up arrow, and one ad-load hook posted to the window. onCreate asks the
 * abstract hooks in a fixed order, so setContentView has already run when the toolbar is looked
 * up. The parent screen comes from getParentClassNamesArray through ParentNavHelper, both for
 * showing Up and for handling a tap on it. The options menu always gains an About entry.
 */
package anime.fondos.hd.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content, toolbar with Up to the parent screen, the About item
 * of the options menu and the delayed ad load.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the parent screen among the classes that an activity names.
     */
    public static class ParentNavHelper {

        /**
         * True when a class named by the activity's getParentClassNamesArray() loads. The style
         * name ("material" in every caller) doesn't change the answer.
         */
        public boolean isReachable(AndromoActivity activity, String styleName) {
            return parentClass(activity) != null;
        }

        /**
         * Walks the names in order and returns the first one that Class.forName loads, so an
         * earlier name wins over a later one. Returns null for an empty array, which is what
         * MainActivity gives.
         */
        static Class<?> parentClass(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next one
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Laid over the theme before super.onCreate and before the layout is inflated, so the
            // window and its views already resolve the overridden attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs setContentView to have run first, since the toolbar is found in the subclass's
            // layout.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // Posted once per onCreate. The runnable waits until the decor view is attached and the
        // current main-thread work ends, so later layout passes never run it again.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.about, Menu.CATEGORY_SECONDARY, R.string.about);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentNavHelper.parentClass(this);
            if (parent != null) {
                // CLEAR_TOP closes the screens above an existing parent instance, and finish
                // removes this one, so Up goes back instead of stacking a new copy. With no
                // loadable parent, the tap falls through to super.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        } else if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AndromoAboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once, when the window first lays out this screen.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The style laid over the theme of detail screens.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();
}

/*
 * Starts whichever activity the manifest resolves as launcher, rather than a named class, and
 * checks the gallery titles its list shows, in order. StartScreen reuses startLauncher.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the activity that the manifest names as launcher, as the home screen would.
     */
    static Activity startLauncher() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity gives null when the package has no launcher entry, and the next
        // statement would then throw NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its views are built and
        // attached before the list is read.
        return Robolectric.buildActivity(launcherClass, main).setup().get();
    }

    @Test
    public void launcherListsTheThreeGalleriesByTitle() throws Exception {
        ListView list = (ListView) startLauncher().findViewById(R.id.list);
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            // Items are cast to String, so the list adapter must hold plain title strings.
            titles[i] = (String) list.getAdapter().getItem(i);
        }
        assertArrayEquals(new String[]{"Anime Wallpapers", "Anime Characters", "Anime Landscapes"}, titles);
    }
}

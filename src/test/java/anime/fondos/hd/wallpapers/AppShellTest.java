/*
 * Robolectric tests of the shared screen behaviour. They cover the start screen's gallery list and
 * About item, Up navigation from every grid and pager, and the About screen's texts and
 * visibility. They also check the application object and its Glide setup, the pager's theme, and
 * the single delayed ad load. Screens are built through Galleries and
 * MainActivityTest.startLauncher, and launched activities are read back with the shadow's
 * getNextStartedActivity rather than run.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Reads the Up bit from the action bar's display options, which setDisplayHomeAsUpEnabled in
     * AndromoActivity.onCreate sets.
     */
    private static boolean showsUp(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startScreenOpensEachGalleryOffersAboutAndShowsNoUp() throws Exception {
        Activity main = MainActivityTest.startLauncher();
        ListView list = (ListView) main.findViewById(R.id.list);
        String[] galleries = {"Gallery188688", "Gallery188690", "Gallery188694"};
        for (int i = 0; i < galleries.length; i++) {
            // Position and id are both i. Each click queues one started intent, which is read back
            // in the same loop step so the order matches.
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals("anime.fondos.hd.wallpapers." + galleries[i],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(shadowOf(main).clickMenuItem(R.id.about));
        assertEquals(AndromoAboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // MainActivity reports no reachable parent, so no Up arrow is shown.
        assertTrue(!showsUp(main));
    }

    @Test
    public void upFromEveryGridAndPagerGoesToTheStartScreen() throws Exception {
        for (Object[] gallery : Galleries.IDS) {
            // Each gallery is checked both as its grid and as its pager at index 0; both must name
            // MainActivity as their parent.
            Activity[] screens = {
                    Galleries.grid((String) gallery[1]),
                    Galleries.openPager((String) gallery[1], 0).get()};
            for (Activity screen : screens) {
                assertTrue(showsUp(screen));
                assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
                Intent up = shadowOf(screen).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
                // The CLEAR_TOP flag and isFinishing together show that the screen returned to an
                // existing start screen and closed itself.
                assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void aboutShowsTheAppVersionDeveloperBuildAndCopyright() {
        Activity about = Robolectric.buildActivity(AndromoAboutActivity.class).setup().get();
        assertEquals("About Anime Fondos HD", ((AppCompatActivity) about).getSupportActionBar().getTitle().toString());
        assertEquals("Version 1.0", text(about, R.id.app_version));
        assertEquals("Developed by sampledev", text(about, R.id.app_developer));
        assertEquals("Build: 5.1.2/476", text(about, R.id.build_version));
        assertEquals("Copyright © 2019", text(about, R.id.copyright));
        assertEquals(View.VISIBLE, about.findViewById(R.id.app_developer).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_separator).getVisibility());
        // In this build these three views must be GONE, while the developer line and the separator
        // stay visible.
        for (int hidden : new int[]{R.id.about_andromo, R.id.custom_text, R.id.analytics_notice}) {
            assertEquals(View.GONE, about.findViewById(hidden).getVisibility());
        }
        assertTrue(showsUp(about));
        // For About, only finishing is asserted after Up.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void applicationStartsWithItsResourcesAndContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndromoApplication);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AirBopApplication);
        assertEquals("Anime Fondos HD", AndromoApplication.getAppResources().getString(R.string.app_name));
        // appContext must be the running application, because DeviceCheck and WallpaperHelper read
        // it.
        assertEquals(RuntimeEnvironment.getApplication(), AndromoApplication.appContext);
    }

    @Test
    public void glideStartedInTheAppDecodesArgb8888() throws Exception {
        // Read by reflection with setAccessible, from the instance Glide.get returns for the
        // application.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void pagersGetThePinnedDetailStyle() throws Exception {
        Activity pager = Galleries.openPager("188690", 0).get();
        TypedValue background = new TypedValue();
        pager.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // A black window background marks the pinned detail style on the pager; the grid must
        // resolve to some other value.
        assertEquals(pager.getColor(android.R.color.black), background.data);

        Activity grid = Galleries.openGrid(1);
        grid.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertNotEquals(pager.getColor(android.R.color.black), background.data);
    }

    /**
     * Counts the delayed ad loads of the start screen.
     */
    public static class CountingActivity extends MainActivity {
        int delayedAdLoads;

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            delayedAdLoads++;
        }
    }

    @Test
    public void delayedAdLoadRunsOnceAfterTheFirstFrame() {
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).create();
        // create alone runs onCreate, which posts the runnable, but the runnable hasn't run yet.
        assertEquals(0, controller.get().delayedAdLoads);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // A second layout after idling must not add a call, which is why the expected count stays
        // 1.
        controller.get().getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().delayedAdLoads);
    }
}

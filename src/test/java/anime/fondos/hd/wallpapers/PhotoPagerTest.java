/*
 * Runs once per gallery in Galleries.IDS. Each test opens that gallery's photo pager at an index
 * and checks one behaviour: the page shown, the captions toggle and its survival across
 * recreation, a scroll report for a missing neighbour, the photo's long-press menu, and the
 * options menu when wallpapers are unsupported. The helpers find a page by matching its title text
 * against the gallery's titles array, so they don't depend on the order of the ViewPager's
 * children.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoPagerTest {
    private final String id;

    /**
     * The runner passes each Galleries.IDS row as the constructor arguments, so a row holds an int
     * and then the gallery id string.
     */
    public PhotoPagerTest(int entry, String id) {
        this.id = id;
    }

    /**
     * {1} is the second parameter, the id, so a run is named, for example, Gallery188690_Content.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{1}_Content")
    public static Collection<Object[]> galleries() {
        return Galleries.IDS;
    }

    @Test
    public void opensAtTheIndexWithTitleAndCaption() throws Exception {
        // Index 2 is the third photo, so every gallery needs at least three entries in its titles
        // and captions arrays.
        Activity pager = Galleries.openPager(id, 2).get();
        assertEquals(2, pagerView(pager).getCurrentItem());
        View page = page(pager, 2);
        assertEquals(array(pager, "titles")[2], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(array(pager, "captions")[2], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        Galleries.idleUntil(() -> ((AspectRatioImageView) page.findViewById(R.id.photo)).getDrawable() != null);
    }

    @Test
    public void captionsItemHidesAndShowsTheCaptionsOfLivePages() throws Exception {
        Activity pager = Galleries.openPager(id, 2).get();
        // clickMenuItem reports whether the activity handled the item. A false here means the
        // captions item is missing or ignored.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        assertCaptions(pager, View.GONE);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        assertCaptions(pager, View.VISIBLE);
    }

    @Test
    public void hiddenCaptionsStayHiddenAfterRecreation() throws Exception {
        ActivityController<? extends Activity> controller = Galleries.openPager(id, 1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate() destroys the activity and builds a new one from saved state, so
        // controller.get() afterwards returns the new instance, which must restore both index 1
        // and the hidden captions.
        controller.recreate();
        assertEquals(1, pagerView(controller.get()).getCurrentItem());
        assertCaptions(controller.get(), View.GONE);
    }

    @Test
    public void scrollingOnTheLastPageIgnoresTheMissingNeighbour() throws Exception {
        Activity pager = Galleries.openPager(id, 2).get();
        int pages = pagerView(pager).getChildCount();
        ((ViewPager.OnPageChangeListener) pager).onPageScrolled(2, 0.5f, 10);
        assertEquals(pages, pagerView(pager).getChildCount());
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() throws Exception {
        Activity pager = Galleries.openPager(id, 2).get();
        Galleries.longPressAndChoose(page(pager, 2).findViewById(R.id.photo), "Share");
        // File names count from 1, so index 2 is photo3.jpg.
        ShareTest.assertShareChooser(shadowOf(pager).getNextStartedActivity(), id, "photo3.jpg");
    }

    @Test
    public void withWallpapersUnsupportedTheMenuHasNoSetAsWallpaper() throws Exception {
        // The flag is set before the pager opens so that the options menu is built while
        // wallpapers are reported unsupported.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        Activity pager = Galleries.openPager(id, 0).get();
        assertNull(shadowOf(pager).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(pager).getOptionsMenu().findItem(R.id.captions));
    }

    /**
     * Both the current page and its live neighbours (the pager keeps one on each side).
     */
    private static void assertCaptions(Activity pager, int visibility) {
        ViewPager view = pagerView(pager);
        // At indexes 1 and 2 the pager holds at least one neighbour, so this check makes the loop
        // cover more than the current page.
        assertTrue(view.getChildCount() >= 2);
        for (int i = 0; i < view.getChildCount(); i++) {
            assertEquals(visibility, view.getChildAt(i).findViewById(R.id.caption_layout).getVisibility());
        }
    }

    private String[] array(Activity activity, String name) {
        Resources res = activity.getResources();
        // For id 188690 and "titles", this looks up the array Gallery188690_photo_titles. An
        // unknown name gives identifier 0, and getStringArray then throws
        // Resources.NotFoundException.
        return res.getStringArray(res.getIdentifier("Gallery" + id + "_photo_" + name, "array", activity.getPackageName()));
    }

    private View page(Activity pager, int index) {
        ViewPager view = pagerView(pager);
        String title = array(pager, "titles")[index];
        for (int i = 0; i < view.getChildCount(); i++) {
            View page = view.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.photo_title)).getText().toString())) {
                return page;
            }
        }
        // Reached when no live child shows that title, for example an index outside the pages kept
        // around the current one.
        throw new AssertionError("no page " + index);
    }

    private static ViewPager pagerView(Activity pager) {
        return (ViewPager) pager.findViewById(R.id.pager);
    }
}

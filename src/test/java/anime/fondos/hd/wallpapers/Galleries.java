/*
 * Shared test helper that reaches gallery screens either the way the app does or directly by class
 * name. IDS pairs each start-screen row with the gallery id used in class names, resource names
 * and asset paths. openGrid taps the row and starts whatever intent the tap produced, while grid
 * and openPager build their intents by name. start turns any intent into a set-up Robolectric
 * activity; idleUntil, longPressAndChoose and read handle background loads, context menus and
 * asset bytes.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: opens the galleries as the program joins them and drives their menus.
 */
final class Galleries {
    /**
     * Row index and id must follow MainActivity's GALLERIES order. This list is also the parameter
     * list of GalleryGridTest.
     */
    static final List<Object[]> IDS = Arrays.asList(new Object[][]{{0, "188688"}, {1, "188690"}, {2, "188694"}});

    private Galleries() {
    }

    static String assetPath(String id, String file) {
        // For id 188694 and photo3.jpg this gives
        // Gallery188694/gallery_904106_526938_188694/photo3.jpg.
        return "Gallery" + id + "/gallery_904106_526938_" + id + "/" + file;
    }

    /**
     * Taps the gallery's entry on the start screen and starts the activity it asks for.
     */
    static Activity openGrid(int entry) throws Exception {
        Activity main = MainActivityTest.startLauncher();
        ListView list = (ListView) main.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(entry), entry, entry);
        return start(shadowOf(main).getNextStartedActivity()).get();
    }

    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // already laid out.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    static Activity grid(String id) throws Exception {
        return start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "anime.fondos.hd.wallpapers.Gallery" + id)).get();
    }

    static ActivityController<? extends Activity> openPager(String id, int index) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "anime.fondos.hd.wallpapers.Gallery" + id + "_Content");
        // index_position selects the starting page; GalleryGridTest expects the grid to send the
        // same extra.
        return start(intent.putExtra("index_position", index));
    }

    /**
     * Long-presses the view and picks the context-menu entry with that title.
     */
    static void longPressAndChoose(View view, String title) {
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        // Every item whose text equals title is clicked, not just the first; with no match nothing
        // is clicked and the test goes on.
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as background loads finish.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all. It idles the main
        // looper each time so posted callbacks run, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KiB chunks until end of stream; the finally block closes the stream even
            // when a read throws.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

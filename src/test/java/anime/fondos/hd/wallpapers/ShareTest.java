/*
 * Runs over the rows of WallpaperTest.screens, so every gallery is shared once from its grid and
 * once from its pager. Both routes pick the second photo and must start the same chooser.
 * assertShareChooser is also used by PhotoPagerTest for photo3.jpg.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;

/**
 * Share from each gallery's grid (long press on the second thumbnail) and pager (share action on
 * the second photo).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {
    private final String id;
    private final boolean grid;

    public ShareTest(String id, boolean grid) {
        this.id = id;
        this.grid = grid;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0} grid={1}")
    public static Collection<Object[]> screens() {
        return WallpaperTest.screens();
    }

    @Test
    public void shareStartsAChooserWithThePhotosProviderUri() throws Exception {
        Activity screen;
        if (grid) {
            screen = Galleries.grid(id);
            RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
            // Adapter position 1 is the second thumbnail, photo2.jpg.
            // findViewHolderForAdapterPosition gives null if that item is not laid out, which
            // would throw here.
            Galleries.longPressAndChoose(recycler.findViewHolderForAdapterPosition(1).itemView, "Share");
        } else {
            // Pager index 1 is also photo2.jpg, so both branches expect the same URI.
            screen = Galleries.openPager(id, 1).get();
            assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
        }
        assertShareChooser(shadowOf(screen).getNextStartedActivity(), id, "photo2.jpg");
    }

    /**
     * Checks the outer chooser's action and its share_using title. It then checks the wrapped SEND
     * intent's JPEG type and its stream URI.
     */
    static void assertShareChooser(Intent chooser, String id, String photo) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_using),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is the FileAssetProvider authority followed by the asset path, so the
        // photo is served from the assets through that provider.
        assertEquals(Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/"
                + Galleries.assetPath(id, photo)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

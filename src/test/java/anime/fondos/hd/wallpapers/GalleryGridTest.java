/*
 * Runs the grid checks once per gallery in Galleries.IDS, opening each grid by tapping its
 * start-screen row. One test waits for every thumbnail to load, then compares the top-left pixel
 * of each shown bitmap with the asset it should come from, which catches images placed in the
 * wrong cell. The other taps the second cell and checks the pager intent and its index extra.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {
    private final int entry;
    private final String id;

    public GalleryGridTest(int entry, String id) {
        this.entry = entry;
        this.id = id;
    }

    /**
     * The name pattern uses the second parameter, the id, so the runs appear as Gallery188688,
     * Gallery188690 and Gallery188694.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{1}")
    public static Collection<Object[]> galleries() {
        return Galleries.IDS;
    }

    @Test
    public void everyThumbnailShowsItsOwnAsset() throws Exception {
        Activity grid = Galleries.openGrid(entry);
        final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        final String[] thumbnails = grid.getResources().getStringArray(
                grid.getResources().getIdentifier("Gallery" + id + "_photo_index_files", "array", grid.getPackageName()));
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        // Thumbnails arrive asynchronously, so the test polls until every cell has a drawable
        // before comparing.
        Galleries.idleUntil(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                if (thumbnail(recycler, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < thumbnails.length; i++) {
            int expected = BitmapFactory.decodeStream(grid.getAssets().open(Galleries.assetPath(id, thumbnails[i]))).getPixel(0, 0);
            BitmapDrawable shown = (BitmapDrawable) thumbnail(recycler, i).getDrawable();
            assertEquals("thumbnail " + i, expected, shown.getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void tapOnSecondEntryOpensItsPhoto() throws Exception {
        Activity grid = Galleries.openGrid(entry);
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals("anime.fondos.hd.wallpapers.Gallery" + id + "_Content", started.getComponent().getClassName());
        // With -1 as the default, a missing extra shows up as -1 in the failure message.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }
}

/*
 * Tests for ImageCache and ImageLoadCallback. A first load may finish later through the callback,
 * which puts the drawable into the view. A second load of the same path then returns that same
 * drawable at once. A callback only fills a view whose tag still equals its own path, and it
 * clears the tag when it does.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private static final String PATH = Galleries.assetPath("188690", "photo3_thumb.jpg");

    @Test
    public void theHeldDrawableIsReturnedAtOnceTheSecondTime() throws Exception {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(PATH);
        // A null result means the image is not held yet. The callback then fills the view later,
        // which works only because the tag was set to PATH just above.
        BitmapDrawable first = cache.loadDrawable(PATH, new ImageLoadCallback(view, PATH));
        if (first == null) {
            Galleries.idleUntil(() -> view.getDrawable() != null);
            first = (BitmapDrawable) view.getDrawable();
        }
        // A null callback suffices here because the drawable is expected to be returned directly,
        // not delivered later.
        assertSame(first, cache.loadDrawable(PATH, null));
    }

    @Test
    public void aCallbackLeavesAViewReboundToAnotherPathAlone() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoadCallback callback = new ImageLoadCallback(view, PATH);
        // Retagging after the callback exists mimics a view that has been reused for another path
        // before the load finished.
        view.setTag("another/path.jpg");
        callback.onImageLoaded(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals("another/path.jpg", view.getTag());
        callback = new ImageLoadCallback(view, "another/path.jpg");
        callback.onImageLoaded(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNotNull(view.getDrawable());
        // A successful delivery clears the tag, so a later callback for any path finds no match.
        assertNull(view.getTag());
    }
}

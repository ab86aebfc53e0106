/*
 * Pairs one ImageView with the asset path it was tagged with when the load began, so onImageLoaded
 * can test whether that request is still current.
 */
package anime.fondos.hd.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable on its view, but only while the view's tag still names the asset it
 * waits for: a recycled view that now waits for another asset is left alone.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the request as done, so a second delivery for the same path
            // sets nothing.
            view.setTag(null);
        }
    }
}

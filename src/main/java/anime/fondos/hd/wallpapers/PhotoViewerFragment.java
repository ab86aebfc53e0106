/*
 * Builds one pager page from its arguments. newInstance stores the asset path, title, caption and
 * caption visibility in a Bundle, and onCreateView reads them back to fill the texts and start the
 * photo load. The image comes from ImageCache: shown at once when held in memory, otherwise set
 * later by an ImageLoadCallback keyed by the view's tag. setCaptionVisible may run before the view
 * exists; it then only updates the arguments, which onCreateView applies.
 */
package anime.fondos.hd.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * One page of a photo pager: the full photo, fitted to the page, with its title and caption. A
 * long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Only a freshly made fragment gets the cache this way; onCreateView falls back to the
        // shared instance when the field is null.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        captionLayout.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        AspectRatioImageView photo = (AspectRatioImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before loadDrawable, so a callback that arrives later can match it. A
        // view whose tag has since changed rejects that delivery.
        photo.setTag(assetPath);
        if (imageCache == null) {
            // Recreated by the fragment manager, which can't hand on the cache.
            imageCache = ImageCache.getInstance(getActivity());
        }
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A memory hit is shown now and its tag cleared, the same as ImageLoadCallback does on
            // a later delivery.
            photo.setTag(null);
        }
        // Registered with the activity, so the menu items and their handling come from the
        // activity's context-menu callbacks.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, which the fragment manager saves, so a page made later or recreated keeps it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the null check, so the choice survives even while no view exists.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionLayout == null) {
            return;
        }
        if (animate) {
            captionLayout.startAnimation(AnimationUtils.loadAnimation(captionLayout.getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

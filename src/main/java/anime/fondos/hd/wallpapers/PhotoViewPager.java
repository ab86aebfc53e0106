/*
 * Adds no behaviour to ViewPager beyond the field. The AttributeSet constructor is the one layout
 * inflation calls.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of the content screens; the pages clear touchTarget when one is selected.
 */
public class PhotoViewPager extends ViewPager {
    View touchTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

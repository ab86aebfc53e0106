package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Sizes itself from the drawable's aspect ratio, optionally capped by a fraction of an ancestor's
 * size.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean scaleByWidth;
    private final boolean scaleByHeight;
    private final double heightRatio;
    private final double widthRatio;
    private final int ratioParentId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes (attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Scale mode can be byWidth or byHeight or neither (exact size)
        int val = a.getInt (R.styleable.AspectRatioImageView_aspectMode, 0);
        // Bit 0x1 scales by width and 0x2 by height. A value of 3 sets both and fits the image
        // inside the box.
        scaleByWidth = (val & 0x1) == 0x1;
        scaleByHeight = (val & 0x2) == 0x2;

        // Id of an ancestor view whose size limits this view
        ratioParentId = a.getResourceId (R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);

        // Fractions of the ancestor's width and height that this view may use
        widthRatio = a.getFloat (R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat (R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();

    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode (widthMeasureSpec);
        int heightMode = MeasureSpec.getMode (heightMeasureSpec);
        int widthSize = MeasureSpec.getSize (widthMeasureSpec);
        int heightSize = MeasureSpec.getSize (heightMeasureSpec);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        double maxWidth = MeasureSpec.getSize (widthMeasureSpec) - paddingH;
        double maxHeight = MeasureSpec.getSize (heightMeasureSpec) - paddingV;

        // The ancestor is only searched when a ratio differs from 1.0. With both ratios at 1.0,
        // the measure spec alone limits the size.
        if (ratioParentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            // Climb up the hierarchy to find the parent with the specified Id
            View parent = (View) this.getParent();
            while (parent != null && parent.getId() != ratioParentId) {
                parent = (View) parent.getParent();
            }

            if (parent != null) {
                // Get the layout parameters of the parent
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                if (lp != null) {
                    // Retrieve or measure parent width and height
                    double parentInnerWidth = 0;
                    // MATCH_PARENT and WRAP_CONTENT are negative, so only an explicit pixel size
                    // is taken. Otherwise the ancestor's last measured size is used, which may
                    // still be 0.
                    if (lp.width > 0) {
                        // Good layout parameter give the exact width
                        parentInnerWidth = lp.width;
                    } else {
                        // Take the actual width
                        parentInnerWidth = parent.getMeasuredWidth();
                    }
                    double parentInnerHeight = 0;
                    if (lp.height > 0) {
                        // Good layout parameter give the exact height
                        parentInnerHeight = lp.height;
                    } else {
                        // Take the actual height
                        parentInnerHeight = parent.getMeasuredHeight();
                    }

                    // Calculate this view dimensions
                    parentInnerWidth *= widthRatio;
                    parentInnerHeight *= heightRatio;
                    parentInnerWidth -= paddingH;
                    parentInnerHeight -= paddingV;

                    // Override the width and height requirements
                    if (parentInnerWidth > 0 && maxWidth > parentInnerWidth) {
                        maxWidth = parentInnerWidth;
                    }
                    if (parentInnerHeight > 0 && maxHeight > parentInnerHeight) {
                        maxHeight = parentInnerHeight;
                    }
                }
            }
        }

        Drawable d = getDrawable();

        // If the image's intrinsic width or height is not available we cannot scale the image
        if (d != null) {
            if (scaleByWidth && scaleByHeight) {
                // There is a special case here where the image will be both scaled up and down (fit center)
                double iWidth = d.getIntrinsicWidth();
                double iHeight = d.getIntrinsicHeight();

                if (iWidth > 0 && iHeight > 0) {
                    // Fits the image inside the box. Example: box 300x400 and image 600x400 give
                    // scale min(0.5, 1.0) = 0.5, so 300x200 plus padding. Adding 0.5 rounds to the
                    // nearest pixel.
                    double tmpf = Math.min (Math.abs(maxWidth / iWidth), Math.abs(maxHeight / iHeight));
                    int scaledW = (int) (tmpf * iWidth + 0.5) + paddingH;
                    widthSize = MeasureSpec.makeMeasureSpec (scaledW, MeasureSpec.EXACTLY);
                    int scaledH = (int) (tmpf * iHeight + 0.5) + paddingV;
                    heightSize = MeasureSpec.makeMeasureSpec (scaledH, MeasureSpec.EXACTLY);
                    super.onMeasure (widthSize, heightSize);
                } else {
                    super.onMeasure (widthMeasureSpec, heightMeasureSpec);
                }
            } else if (scaleByWidth) {
                double iWidth = d.getIntrinsicWidth();

                if (iWidth > 0) {
                    double iHeight = d.getIntrinsicHeight();

                    // Width follows the spec and height keeps the image ratio. Example: a 200x100
                    // image with maxWidth 300 gives height 150 plus vertical padding.
                    int scaledH = (int) (iHeight * maxWidth / iWidth + 0.5) + paddingV;
                    heightSize = MeasureSpec.makeMeasureSpec (scaledH, MeasureSpec.EXACTLY);
                    super.onMeasure (widthMeasureSpec, heightSize);
                } else {
                    super.onMeasure (widthMeasureSpec, heightMeasureSpec);
                }
            } else if (scaleByHeight) {
                double iHeight = d.getIntrinsicHeight();

                if (iHeight > 0) {
                    double iWidth = d.getIntrinsicWidth();

                    int scaledW = (int) (iWidth * maxHeight / iHeight + 0.5) + paddingH;
                    widthSize = MeasureSpec.makeMeasureSpec (scaledW, MeasureSpec.EXACTLY);
                    super.onMeasure (widthSize, heightMeasureSpec);
                } else {
                    super.onMeasure (widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure (widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * Grid layout manager that, on large screens, raises its span count once attached to a
 * RecyclerView, so column width stays near the screen width divided by the starting count. If the
 * view has no width yet, the count is left as is and recomputed by a one-shot global layout
 * listener after layout. The spanCount field mirrors every setSpanCount call, so each recompute
 * starts from the count last applied.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * The view is held weakly so the manager does not keep it alive; the reference is empty before
     * attach and after detach.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Calculates the best span count for the current RecyclerView width.
     */
    protected final int calculateSpanCount(int defaultSpanCount) {
        int calculatedSpanCount = defaultSpanCount;
        RecyclerView recyclerView = this.recyclerView.get();

        if (recyclerView == null) {
            return calculatedSpanCount;
        }

        // A width of 0 means layout has not happened yet; the default is returned now, and
        // SpanCountUpdater repeats the calculation afterwards.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return calculatedSpanCount;
        }

        Context context = recyclerView.getContext();
        if (DisplayUtils.isLargeScreen(context)) {
            // On large screens, pick the number of columns whose width is closest to
            // the screen width divided by the default span count.
            int recyclerViewWidth = recyclerView.getWidth();
            int optimalColumnWidth = DisplayUtils.getScreenWidth(context) / defaultSpanCount;
            int bestWidthDiff = Integer.MAX_VALUE;
            int prevWidthDiff = Integer.MAX_VALUE;
            int selectedNumColumnCount = defaultSpanCount;
            // Tries from defaultSpanCount up to defaultSpanCount + 8 columns. Example: screen 1200
            // px, default 2, view 1000 px gives an optimal width of 600. Two columns are 500 wide
            // (diff 100) and three are 333 (diff 267). That diff is larger than the previous one,
            // so the loop stops and 2 is kept.
            for (int i = 0; i < 9; i++) {
                int numColumns = defaultSpanCount + i;
                int numColumnWidth = recyclerViewWidth / numColumns;
                int curWidthDiff = Math.abs(numColumnWidth - optimalColumnWidth);
                if (curWidthDiff < bestWidthDiff) {
                    selectedNumColumnCount = numColumns;
                    bestWidthDiff = curWidthDiff;
                }
                else if (curWidthDiff > prevWidthDiff) {
                    // Stop once the width difference starts growing.
                    break;
                }
                prevWidthDiff = curWidthDiff;
            }

            calculatedSpanCount = selectedNumColumnCount;
        }

        return calculatedSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<RecyclerView>(recyclerView);
        // Starts from the field, which holds the count last set, not necessarily the constructor's
        // value.
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removing itself first makes the listener fire once; removeOnGlobalLayoutListener
            // exists only from Jelly Bean, so older releases use the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(spanCount));
        }
    }
}

/*
 * Checks the app's custom views and small classes, each built inside a bare Robolectric activity.
 * These are AspectRatioImageView sizing against an ancestor, ColumnGridLayoutManager's column
 * count on large and normal screens, DetachingRecyclerView on removal, an AudioItem parcel round
 * trip, and showing AndromoPreferencesFragment.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * A 100x50 image inside an ancestor of 400x300 whose halves it may use (200x150).
     */
    private static AspectRatioImageView measured(String mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, mode)
                .addAttribute(R.attr.ratioParent, "@id/list")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.5")
                .build());
        FrameLayout parent = new FrameLayout(activity);
        // This id matches the ratioParent attribute "@id/list", which is how the view finds this
        // ancestor.
        parent.setId(R.id.list);
        // The parent is never measured or laid out, so its 400x300 exists only in these layout
        // params.
        parent.setLayoutParams(new ViewGroup.LayoutParams(400, 300));
        parent.addView(view);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(100);
        image.setIntrinsicHeight(50);
        view.setImageDrawable(image);
        // An AT_MOST limit of 1000 is larger than any result, so the ancestor fractions decide the
        // size, not the spec.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        return view;
    }

    @Test
    public void aspectRatioImageViewScalesWithinTheFractionOfItsAncestor() {
        // byWidth: width 400*0.5=200, height 200*50/100=100. byHeight: height 300*0.5=150, width
        // 150*100/50=300. With both, width 200 gives height 100, which fits within 150, so the
        // result is 200x100.
        assertEquals(100, measured("byWidth").getMeasuredHeight());
        assertEquals(300, measured("byHeight").getMeasuredWidth());
        AspectRatioImageView both = measured("byWidth|byHeight");
        assertEquals(200, both.getMeasuredWidth());
        assertEquals(100, both.getMeasuredHeight());
    }

    /**
     * Lays out a 1600 pixel wide grid whose default is 3 columns.
     */
    private static int spanCountOfWideGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        // Under mdpi qualifiers one dp is one pixel, so 1600 px is compared directly with the
        // 1200dp screen.
        root.addView(recycler, new FrameLayout.LayoutParams(1600, 400));
        activity.setContentView(root);
        // Idling the main looper runs the pending layout pass, and the manager chooses its span
        // count during that pass.
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-mdpi")
    public void columnGridOnALargeScreenFitsColumnsToTheScreenWidth() {
        // 1200 / 3 gives columns of 400: 4 columns of the 1600 pixels match it best.
        assertEquals(4, spanCountOfWideGrid());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void columnGridOnANormalScreenKeepsItsSpanCount() {
        // The same 1600 px grid on a normal screen keeps the 3 columns it was given.
        assertEquals(3, spanCountOfWideGrid());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler);
        activity.setContentView(root);
        assertNotNull(recycler.getAdapter());
        // Removing the view detaches it from the window, and that alone must drop the adapter.
        root.removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new AudioItem((byte) 0), 0);
        // The read must start from the beginning of the written data. Only the type of the result
        // is checked.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        // recycle() returns the parcel to Android's pool once the test is done with it.
        parcel.recycle();
    }

    @Test
    public void preferencesFragmentCanBeShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AndromoPreferencesFragment fragment = new AndromoPreferencesFragment();
        // commitNow() runs the transaction at once, so isAdded() and the list view can be checked
        // on the next line without idling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());
        assertNotNull(fragment.getListView());
    }
}

/*
 * Lists the galleries on the start screen and starts the one tapped. GALLERIES and GALLERY_TITLES
 * are parallel arrays: list row i shows title i and opens class i, so both must keep the same
 * order and length. As the root screen it turns off the detail style and Up, names no parent, and
 * keeps the toolbar.
 */
package anime.fondos.hd.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: one entry per gallery, each opening its photo index.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * onItemClick uses the list position directly as the index into this array.
     */
    private static final Class<?>[] GALLERIES = {Gallery188688.class, Gallery188690.class, Gallery188694.class};
    private static final int[] GALLERY_TITLES = {R.string.Gallery188688_activity_title,
            R.string.Gallery188690_activity_title, R.string.Gallery188694_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls setContentView, so R.id.list already exists when it is looked up
        // below.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An Intent with an explicit class. The tests expect rows 0, 1 and 2 to start
        // Gallery188688, Gallery188690 and Gallery188694.
        Navigator.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_layout);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the Up arrow hidden. The empty array below also makes a Home tap fall
        // through to the default handling.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }
}

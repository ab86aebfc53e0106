package anime.fondos.hd.wallpapers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AndromoAboutActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);

        // Without a toolbar only an error is logged, and getSupportActionBar may then return null,
        // which the next block checks.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            Log.e("AndromoAboutActivity", "Could not find toolbar in layout.");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.show();
            // The up arrow's taps reach onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.about_dialog_title, getString(R.string.app_name)));
        }

        TextView appVersionTextView = (TextView) findViewById(R.id.app_version);
        if (appVersionTextView != null) {
            String appVersion = AppUtils.getAppVersion(this);
            // Html.fromHtml makes markup in the format string or the version text render as
            // styling instead of literal tags.
            appVersionTextView.setText(Html.fromHtml(getString(R.string.about_dialog_app_version, appVersion)));
        }

        TextView developerTextView = (TextView) findViewById(R.id.app_developer);
        if (developerTextView != null) {
            // The name is passed inside bold tags, which Html.fromHtml renders as bold; the view
            // is then made visible, so the layout may start it hidden.
            developerTextView.setText(Html.fromHtml(getString(R.string.about_dialog_developed_by, "<b>sampledev</b>")));
            developerTextView.setVisibility(View.VISIBLE);
        }

        TextView buildVersionTextView = (TextView) findViewById(R.id.build_version);
        if (buildVersionTextView != null) {
            buildVersionTextView.setText(getString(R.string.about_dialog_build_version, "5.1.2/476"));
        }

        TextView copyrightTextView = (TextView) findViewById(R.id.copyright);
        if (copyrightTextView != null) {
            copyrightTextView.setText(getString(R.string.about_dialog_copyright, "2019"));
        }

        // From here on, sections are only shown or hidden; GONE also frees their space in the
        // layout.
        View analyticsNoticeTextView = findViewById(R.id.analytics_notice);
        if (analyticsNoticeTextView != null) {
            analyticsNoticeTextView.setVisibility(View.GONE);
        }

        View aboutSection = findViewById(R.id.about_separator);
        if (aboutSection != null) {
            aboutSection.setVisibility(View.VISIBLE);
        }

        // aboutSection is reused for a second, separate lookup.
        aboutSection = findViewById(R.id.about_andromo);
        if (aboutSection != null) {
            aboutSection.setVisibility(View.GONE);
        }

        View andromoLogoImageView = findViewById(R.id.andromo_logo);
        if (andromoLogoImageView != null) {
            andromoLogoImageView.setVisibility(View.GONE);
        }

        View andromoBannerImageView = findViewById(R.id.andromo_banner);
        if (andromoBannerImageView != null) {
            andromoBannerImageView.setVisibility(View.GONE);
        }

        TextView customText = (TextView) findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item still goes on to the superclass, and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

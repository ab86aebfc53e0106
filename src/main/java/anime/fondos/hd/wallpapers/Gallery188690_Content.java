/*
 * Shows a swipeable gallery of photos stored as app assets, and lets the user share the current
 * photo or set it as the wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per entry of
 * the photo files array and keeps weak references to the live fragments, so the caption toggle can
 * reach every page. The share action passes a content URI for the asset to a chooser. The
 * wallpaper action first checks the storage permission. It then copies the asset into the public
 * Pictures folder, resolves a MediaStore URI for the copy and offers an ATTACH_DATA chooser,
 * falling back to WallpaperManager when no app handles it. The caption state is saved and restored
 * under "CaptionState", and the wallpaper receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package anime.fondos.hd.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import anime.fondos.hd.wallpapers.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery188690_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance of this activity; isParentReachable asks it whether the "material"
     * parent can be reached.
     */
    private static AndromoActivity.ParentNavHelper parentHelper = new AndromoActivity.ParentNavHelper();
    /**
     * Created in onCreate; the caption toggle also reads its fragments map directly.
     */
    PhotoPagerAdapter adapter;
    int currentIndex = -1;
    /**
     * Stays null until onCreate fetches the shared instance, and is handed to every fragment that
     * getItem creates.
     */
    private ImageCache imageCache;
    /**
     * Decides the initial caption state on a fresh start, and whether the captions item stays in
     * the options menu.
     */
    private boolean captionsDefault;
    /**
     * Current caption visibility for all pages; onSaveInstanceState stores it under
     * "CaptionState".
     */
    private boolean captionsShown;
    /**
     * Set to 2 by checkStoragePermission, so a request made from the rationale dialog comes back
     * to onRequestPermissionsResult with code 2.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    /**
     * Built in the constructor so that it exists when onCreate registers it for
     * ACTION_WALLPAPER_CHANGED.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set only just before WallpaperManager.setStream, so the success toast appears only for a
     * change started here.
     */
    private boolean wallpaperPending;
    /**
     * When true, onCreate opens the page given by the "index_position" extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Computed once per instance; when false, the wallpaper entries are left out of both menus and
     * setAsWallpaper does nothing.
     */
    private boolean wallpaperAllowed = !DeviceCheck.isWallpaperUnsupported();
    private boolean shareAllowed = true;

    /**
     * Fragment pager over the asset photo list; fragments maps each position to a weak reference,
     * so the activity can reach live pages without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the superclass drops the fragment, clearing its reference makes the caption
            // loop in onOptionsItemSelected see null for this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array; getItem indexes the titles and
            // captions arrays with the same position, so they must be at least this long.
            return Gallery188690_Content.this.getResources().getStringArray(R.array.Gallery188690_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery188690_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery188690_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery188690_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery188690_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset path is the gallery folder plus the file entry, for example
                    // "a.jpg" becomes "Gallery188690/gallery_904106_526938_188690/a.jpg". The
                    // fragment starts with the caption state current at creation time.
                    return PhotoViewerFragment.newInstance("Gallery188690/gallery_904106_526938_188690/" + files[position], titles[position], captions[position], Gallery188690_Content.this.captionsShown, Gallery188690_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position or a new one from
            // getItem; the old reference is cleared and replaced so the map always points at the
            // latest instance.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast ends the pending state, so one successful set gives
            // exactly one toast.
            if (Gallery188690_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery188690_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Captions start visible; the image cache is attached later in onCreate.
     */
    public Gallery188690_Content() {
        captionsDefault = true;
        captionsShown = captionsDefault;
        imageCache = null;
        wallpaperReceiver = new WallpaperSetReceiver();
        wallpaperPending = false;
    }

    /**
     * Copies the photo to the Pictures folder and looks up its MediaStore row, inserting one if
     * none exists. It then offers an ATTACH_DATA chooser, and if no app can handle it, opens the
     * wallpaper picker or writes the asset straight to WallpaperManager. Below Gingerbread without
     * attach support, it only does the direct write.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                if (this.wallpaperAllowed) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        Uri imageUri = saveImageToGallery(position, this.wallpaperAllowed);
                        File file = new File(imageUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore image whose DATA column equals the
                        // copied file's path.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            // No row matched, so a new row is inserted for the file when it exists
                            // on disk; otherwise imageUri stays null and nothing is launched.
                            imageUri = null;
                            if (file.exists()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            }
                        } else {
                            // Builds the content URI from the row id, for example id 42 gives the
                            // external images URI followed by "/42".
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                        }
                        // The cursor is closed on both the found and the not-found path, after the
                        // id has been read.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            // Repeats the MIME type as an extra for handlers that read it there
                            // instead of from the intent type.
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the app picked from the chooser read and write
                            // the image through the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.isPickerAvailable()) {
                                    WallpaperHelper.openPicker(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Set before setStream so the broadcast caused by the
                                            // change finds the flag set and shows the success
                                            // toast.
                                            this.wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                // The asset stream is closed even when setStream
                                                // throws.
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // Cleared on failure so that a later wallpaper change
                                            // made elsewhere does not show the success toast.
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            } else {
                // The older-platform path: the asset bytes go straight to WallpaperManager with no
                // gallery copy or chooser.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The menu acts on the page currently shown, not on the view that was long-pressed.
        int position = this.pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is consumed
        // with no action.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperAllowed) {
                    // Wallpaper goes through the permission check, which calls setAsWallpaper at
                    // once when access is already granted.
                    checkStoragePermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareAllowed) {
                    Intent shareIntent = createShareIntent(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        // Reaching here marks the item as handled, even when the share intent could not be built.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery188690_activity_title);
        // After recreation the saved state wins, defaulting to shown; on a fresh start
        // captionsDefault decides.
        this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        this.imageCache = ImageCache.getInstance(this);
        // Matched by the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The page gap is 16dp in pixels, for example 32px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        // Page callbacks keep the caption state of the pages around the current one in step.
        this.pager.setOnPageChangeListener(this);
        if (this.useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or missing extras give -1, which leaves the pager on page 0; index 3
            // opens the fourth photo without a scroll animation.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        // onDelayedAdLoad repeats this same load into the same layout.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperAllowed) {
            // Group id 1 is what onContextItemSelected matches to start the wallpaper flow.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareAllowed) {
            // Group id 3 routes to the share chooser in onContextItemSelected.
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed afterwards: the captions item goes when captions are off by
        // default, and the wallpaper item goes when wallpaper is not allowed.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareAllowed) {
            // Share is added in code with the R.id.share id, which onOptionsItemSelected handles.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share always sits in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // One flag covers every page; pages created later read it in getItem.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                // Only the visible page animates the change.
                setFragmentCaptions(currentItem, this.captionsShown, true);
                // Every other live page is updated without animation through its weak reference;
                // destroyed or never-created positions give null and are skipped.
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.adapter.fragments.get(i);
                    PhotoViewerFragment photoViewerFragment = weakReference == null ? null : (PhotoViewerFragment) weakReference.get();
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a swipe is in progress both visible pages, position and position + 1, get the current
     * caption state without animation. On the last page position + 1 is out of range and is
     * ignored.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptions(position, this.captionsShown, false);
        setFragmentCaptions(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.touchTarget = null;
        // A newly selected page is brought in line with the current caption state, without
        // animation.
        setFragmentCaptions(position, this.captionsShown, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the one used by checkStoragePermission.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes, with the same default of shown.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // onCreate and onRestoreInstanceState read this key back.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Wraps a SEND intent in a chooser; the stream URI points at the FileAssetProvider plus the
     * asset path, so the receiving app reads the asset through that provider. It returns null when
     * sharing is off or the position has no photo. The type is always image/jpeg.
     */
    private Intent createShareIntent(int position) {
        if (!this.shareAllowed) {
            return null;
        }
        Intent intent;
        if (this.shareAllowed) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/" + photoPath));
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Has three outcomes. With access granted, the wallpaper is set at once. When a rationale
     * should be shown, a dialog explains it and requests access only on OK. Otherwise access is
     * requested directly. Both requests use code 2, and onRequestPermissionsResult finishes the
     * flow.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog without asking for the permission.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    ActivityCompat.requestPermissions(Gallery188690_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery188690_Content.this.permissionRequestCode);
                }
            };
            // Both buttons share one listener, which tells them apart by the which argument.
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Out-of-range positions are ignored, for example position + 1 on the last page.
     * instantiateItem returns the page's fragment and also refreshes its weak reference in
     * adapter.fragments.
     */
    private void setFragmentCaptions(int position, boolean show, boolean animate) {
        if (position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title is the same string used as the toolbar title.
        return getString(R.string.Gallery188690_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart, for example UnpinnedNoImage
     * becomes PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activities are read from a string array resource of class names.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // Inflates the layout that holds the pager and the ad container found in onCreate.
        setContentView(R.layout.photo_main);
    }

    private Uri saveImageToGallery(int position, boolean asWallpaper) {
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        extension = ".jpg";
                        lastPathSegment = "wallpaper";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    extension = ".jpg";
                    lastPathSegment = "image";
                }
                // Newer platforms use the public pictures directory; older ones build the same
                // Pictures subfolder from the storage root.
                File picturesDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Fondos HD");
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String absolutePath = picturesDir.getAbsolutePath();
                if (absolutePath != null) {
                    // If "wallpaper.jpg" already exists this gives ".../wallpaper1.jpg", then
                    // wallpaper2 and so on.
                    absolutePath = buildUniqueFileUri(absolutePath, lastPathSegment, extension);
                }
                Uri imageUri;
                if (absolutePath != null) {
                    imageUri = Uri.parse(absolutePath);
                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }
                if (file != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                        // The scan broadcast makes the new file visible to MediaStore and gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy after a failed read or write.
                        file.delete();
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no existing file has that name.
    private static String buildUniqueFileUri(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        // The first candidate has no number; each retry adds 1, so the names go name, name1,
        // name2.
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = name + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies an asset to a file in 8 KB chunks until read returns -1. Both streams are closed in
     * the finally block, and any IOException is logged and rethrown so the caller can delete the
     * partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read = inputStream.read(buffer);
            while (read != -1) {
                outputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Turns a pager position into the asset path. Out-of-range positions and empty entries give
     * "", which callers treat as no photo; position 0 with entry "a.jpg" gives
     * "Gallery188690/gallery_904106_526938_188690/a.jpg".
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery188690_photo_files);
        if (position < 0 || position >= files.length || files[position] == "") {
            return "";
        }
        return "Gallery188690/gallery_904106_526938_188690/" + files[position];
    }
}

/*
 * Shows one gallery's photos in a swipeable pager, one fragment for each entry of the gallery's
 * file array resource. A single caption on/off state is kept across recreation and pushed to the
 * visible and cached fragments. From the options or context menu the current photo can be shared
 * through a chooser, or set as wallpaper. Setting a wallpaper checks the storage permission first,
 * then either streams the asset straight to WallpaperManager or copies it to the public Pictures
 * folder, registers it in MediaStore and offers it to other apps with ATTACH_DATA. A receiver
 * registered in onCreate and unregistered in onDestroy confirms a change that this screen started.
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

public class Gallery188694_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances of this screen; only isParentReachable uses it, to decide whether
     * the parent screen can be reached.
     */
    private static AndromoActivity.ParentNavHelper parentHelper = new AndromoActivity.ParentNavHelper();
    int selectedIndex;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex;
    /**
     * Worked out once per instance from DeviceCheck. It decides whether the wallpaper menu item
     * and context entry appear and whether setWallpaperFromPhoto does anything.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabledByDefault;
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * Set just before a direct WallpaperManager write. The receiver shows its toast only while
     * this is true and then clears it. A failed write also clears it.
     */
    private boolean wallpaperPending;
    /**
     * Current caption visibility. It starts from the default, is restored from "CaptionState" in
     * saved state, and is flipped by the captions menu item.
     */
    private boolean captionState;
    private ImageCache imageCache;
    /**
     * Set to 2 on the rationale-dialog path so that onRequestPermissionsResult, which only handles
     * code 2, resumes the wallpaper step.
     */
    private int permissionRequestCode;
    /**
     * The pager and adapter are only created in onCreate, so they are null before that.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    public Gallery188694_Content() {
        this.selectedIndex = -1;
        this.useIntentIndex = true;
        this.wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsEnabledByDefault = true;
        this.wallpaperChangedReceiver = new WallpaperChangedReceiver();
        this.captionState = this.captionsEnabledByDefault;
        this.imageCache = null;
    }

    private Uri exportPhoto(final int photoIndex, final boolean forWallpaper) {
        Uri uri = null;
        final String photoPath = this.getPhotoPath(photoIndex);
        if (photoPath != "" && (uri = Uri.parse(photoPath)) != null) {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its dot. For example, "Gallery188694/x/cat.png" gives fileName
            // "cat.png" and extension ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if (forWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
                else {
                    fileName = "wallpaper";
                    extension = ".jpg";
                }
            }
            else if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
            File externalStoragePublicDirectory;
            // FROYO and later ask the platform for the public Pictures directory; older versions
            // build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                externalStoragePublicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD");
            }
            else {
                externalStoragePublicDirectory = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator + "Anime Fondos HD");
            }
            // Creates the folder, with any missing parents, on the first export.
            if (!externalStoragePublicDirectory.exists()) {
                externalStoragePublicDirectory.mkdirs();
            }
            String absolutePath = externalStoragePublicDirectory.getAbsolutePath();
            uri = null;
            if (absolutePath != null && (absolutePath = uniqueFileUrl(absolutePath, fileName, extension)) != null) {
                final Uri fileUri = Uri.parse(absolutePath);
                File file;
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                }
                else {
                    file = null;
                }
                uri = fileUri;
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException, which the catch below handles.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to add the new file to the media database so
                        // galleries can list it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        file.delete();
                        return fileUri;
                    }
                }
            }
        }
        return uri;
    }

    // Returns a file:// URL for a name in the directory that is not taken yet, adding a counter when needed.
    private static String uniqueFileUrl(final String directory, final String baseName, final String extension) {
        int i = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        // The counter starts at 1 because it is pre-incremented. For example, with "wallpaper.jpg"
        // and "wallpaper1.jpg" present, the loop tries both and returns ".../wallpaper2.jpg".
        while (file.exists()) {
            fileName = baseName + ++i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Sets the wallpaper from the current page at once only when WRITE_EXTERNAL_STORAGE is already
     * granted. Otherwise it requests the permission, showing a rationale dialog first when the
     * system says one should be shown. onRequestPermissionsResult continues the work under request
     * code 2 once the permission is granted.
     */
    private void checkPermissionAndSet() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = this.getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        // One listener serves both buttons. Only the positive button requests the
                        // permission; cancel just dismisses the dialog.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery188694_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery188694_Content.this.permissionRequestCode);
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else {
            this.setWallpaperFromPhoto(this.pager.getCurrentItem());
        }
    }

    /**
     * Positions outside the adapter's range are ignored, so callers can pass position + 1 on the
     * last page. instantiateItem returns the adapter's fragment for that position, creating it if
     * needed, and records it in fragmentReferences.
     */
    private void refreshFragment(final int position, final boolean showCaption, final boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in 8192-byte chunks. Both streams are closed in finally. An
     * IOException from copying or closing is printed and rethrown, so exportPhoto can delete the
     * partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        final byte[] buffer = new byte[8192];
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Returns a chooser wrapping an image/jpeg ACTION_SEND whose stream extra is a content Uri
     * made of the app's file asset provider authority plus the asset path. It returns null when
     * sharing is off or the position has no path.
     */
    private Intent createShareIntent(final int position) {
        Intent intent = null;
        if (this.shareEnabled) {
            if (!this.shareEnabled) {
                intent = null;
            }
            else {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/" + photoPath));
                    intent = shareIntent;
                }
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a page index to its asset path by putting the gallery folder in front of the file array
     * entry. For example, index 0 with entry "a.jpg" gives
     * "Gallery188694/gallery_904106_526938_188694/a.jpg". Negative or too large indices give "",
     * which callers treat as "no photo".
     */
    private String getPhotoPath(final int position) {
        final String[] files = this.getResources().getStringArray(R.array.Gallery188694_photo_files);
        String path = "";
        if (position >= 0) {
            if (position < files.length) {
                if (files[position] != "") {
                    path = "Gallery188694/gallery_904106_526938_188694/" + files[position];
                }
            }
        }
        return path;
    }

    /**
     * Takes one of two routes. Before Gingerbread, when WallpaperHelper reports ATTACH_DATA as
     * unsupported, the asset is written directly with WallpaperManager. Otherwise the photo is
     * exported, found in or inserted into MediaStore, and offered through an ATTACH_DATA chooser.
     * If no activity can handle that, WallpaperHelper's picker opens when it is available; if not,
     * the code falls back to the direct write.
     */
    private void setWallpaperFromPhoto(final int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // this causes produces the success toast.
                        this.wallpaperPending = true;
                        final InputStream stream = this.getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally {
                            // The stream is closed whether or not setStream succeeds. An
                            // IOException from opening, setting or closing lowers the pending flag
                            // and shows a failure toast.
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (this.wallpaperEnabled) {
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    // The flag passed here is the wallpaper switch, which is true on this path, so
                    // the copy is named "wallpaper" plus the original extension.
                    final Uri exportedUri = this.exportPhoto(position, this.wallpaperEnabled);
                    final File file = new File(exportedUri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    // Looks for a MediaStore row whose DATA column equals the exported file's
                    // path, so an already scanned file is reused rather than inserted again.
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
                    Uri uri;
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    }
                    else if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    else {
                        uri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex2) {
                            // No app answered ATTACH_DATA, so the system wallpaper picker is tried
                            // before falling back to writing the asset directly.
                            if (WallpaperHelper.isPickerAvailable()) {
                                WallpaperHelper.openPicker(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    this.wallpaperPending = true;
                                    final InputStream stream = this.getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                    finally {
                                        stream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                    return;
                                }
                            }
                            catch (IOException ex3) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                            catch (NullPointerException ex) {}
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    /**
     * During a swipe, both the page leaving and the page coming in are given the current caption
     * state without animation.
     */
    @Override
    public final void onPageScrolled(final int position, final float offset, final int positionOffsetPixels) {
        this.refreshFragment(position, this.captionState, false);
        this.refreshFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        this.pager.touchTarget = null;
        // The newly selected page is brought to the current caption state without animation.
        this.refreshFragment(position, this.captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery188694_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the unpinned detail styles for their pinned counterparts, both with and without a
     * background image. Any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is checked through the shared helper with the "material" key.
        return Gallery188694_Content.parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu: group 1 sets the wallpaper and group
     * 3 shares. Group 2 is consumed with no action. Other groups, or a current item of -1, go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 3: {
                    if (this.shareEnabled) {
                        final Intent intent = this.createShareIntent(currentItem);
                        if (intent != null) {
                            this.startActivity(intent);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.checkPermissionAndSet();
                        break;
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery188694_activity_title);
        if (savedInstanceState != null) {
            // Falls back to true when the saved state has no "CaptionState" key.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            this.captionState = this.captionsEnabledByDefault;
        }
        this.imageCache = ImageCache.getInstance(this);
        this.registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels. On a screen with density 2.0 that is 32
        // px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            final Bundle extras = this.getIntent().getExtras();
            // A missing extra or a value of -1 leaves the pager on its first page. Passing false
            // to setCurrentItem jumps there without scrolling.
            final int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                this.pager.setCurrentItem(position, false);
            }
        }
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group ids 1 and 3 are the ones onContextItemSelected switches on.
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Removes the captions toggle when captions are off by default, and the wallpaper item
            // when this device does not support wallpapers.
            if (!this.captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code rather than from the menu resource, always shown as an
        // action.
        if (this.shareEnabled) {
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.set_as_wallpaper: {
                this.checkPermissionAndSet();
                return true;
            }
            case R.id.share: {
                // createShareIntent returns a chooser, which is started directly.
                this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                return true;
            }
            case R.id.captions: {
                // The current page changes with animation. Every other fragment the adapter still
                // holds a live weak reference to is then updated without animation, so pages
                // already built match when swiped to. Fragments created later get the state from
                // getItem.
                this.captionState = !this.captionState;
                final int currentItem = this.pager.getCurrentItem();
                this.refreshFragment(currentItem, this.captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    final WeakReference<Fragment> reference = this.pagerAdapter.fragmentReferences.get(i);
                    final PhotoViewerFragment photoViewerFragment = reference == null ? null : (PhotoViewerFragment)reference.get();
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 2, the storage request made for the wallpaper, is handled here.
        // Granting it resumes setting the wallpaper for the current page; denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaperFromPhoto(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Caption state is restored before super, with true when the key is missing.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", this.captionState);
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

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    // Shows a confirmation once the wallpaper set by this screen has changed.
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The flag is cleared after the first toast, so later wallpaper changes made elsewhere
            // show nothing.
            if (Gallery188694_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery188694_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per file array entry and keeps weak references by position,
     * so the activity can reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentReferences;

        public PhotoPagerAdapter(final FragmentManager manager) {
            super(manager);
            this.fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference of a destroyed page so the caption toggle skips it.
            if (this.fragmentReferences.get(position) != null) {
                this.fragmentReferences.get(position).clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on every call.
            return Gallery188694_Content.this.getResources().getStringArray(R.array.Gallery188694_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = Gallery188694_Content.this.getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery188694_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery188694_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery188694_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The files, titles and captions arrays must each have an entry at this
                    // position, so their lengths must match.
                    return PhotoViewerFragment.newInstance("Gallery188694/gallery_904106_526938_188694/" + files[position], titles[position], captions[position], Gallery188694_Content.this.captionState, Gallery188694_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            final Object item = super.instantiateItem(container, position);
            if (item != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)item;
                // Replaces any earlier reference held for this position with the fragment returned
                // now.
                if (this.fragmentReferences.get(position) != null) {
                    this.fragmentReferences.get(position).clear();
                }
                this.fragmentReferences.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }
}

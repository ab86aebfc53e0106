package anime.fondos.hd.wallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity showing the gallery's pictures in a grid.
 */
public class Gallery188690 extends AndromoActivity implements ItemClickListener {

    // If the flag is set to true photos can be shared using the “SEND” intent.
    private static boolean sharingEnabled = true;
    // Set to true if the app should allow the user to set the device wallpaper.
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

    private static AndromoActivity.ParentNavHelper parentHelper = new AndromoActivity.ParentNavHelper();

    // adapter displaying data in a grid
    PhotoAdapter adapter;

    // recyclerview container
    protected RecyclerView recyclerView;

    // Stores the preferred content layout.
    int displayMode = -1;
    protected RecyclerView.LayoutManager layoutManager;

    int permissionRequestCode;

    private int pendingItemPosition;

    // selection
    private int selectedPosition = -1;

    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // computed item size
    private int itemSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    // Copies the photo asset to external storage and returns the file URI.
    private Uri saveWallpaperFile(int position, boolean isWallpaper) {
        Uri uri = null;
        String prefix = "";
        String suffix = "";
        String assetFile = getAssetPath(position);
        if (assetFile != "") {
            uri = Uri.parse(assetFile);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The suffix includes the dot, e.g. "a.png" gives ".png". The saved copies are
                // then named wallpaper.png, wallpaper1.png and so on.
                suffix = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        prefix = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        // default prefix if fileName is null or empty
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        prefix = fileName;
                    } else {
                        // default prefix if fileName is null or empty
                        prefix = "image";
                        suffix = ".jpg";
                    }
                }

                File file = null;

                // get file location and create directory if it doesn't exist yet
                File dir;
                // getExternalStoragePublicDirectory exists from API level 8; older devices build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Fondos HD");
                }
                // Created on demand so uniqueFileUri and the copy have a target folder.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dirStr = dir.getAbsolutePath();

                // get a unique filename
                String uniqueUri = null;
                if (dirStr != null) {
                    uniqueUri = uniqueFileUri(dirStr, prefix, suffix);
                }

                if (uniqueUri != null) {
                    uri = Uri.parse(uniqueUri);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (file != null) {
                    // copy file to external storage
                    try {
                        // On IOException the trace is printed, the partial file is deleted and the
                        // file URI is still returned, so callers must check that the file exists
                        // before using it.
                        copyAssetToFile(getResources().getAssets().openFd(assetFile), file);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
            }
        }
        return uri;
    }

    // Returns a file URI that does not yet exist
    private static String uniqueFileUri(String savedirPath, String prefix, String suffix) {
        int n = 0;
        String filename = prefix + suffix;
        File file = new File(savedirPath, filename);
        while (file.exists()) {
            n = n + 1;
            filename = prefix + n + suffix;
            file = new File(savedirPath, filename);
        }
        String uri = "file://" + savedirPath + File.separator + filename;
        return uri;
    }

    // Copies an asset file to a target file
    private static void copyAssetToFile(AssetFileDescriptor asset, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output also flushes its last partial chunk to the file.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Returns the asset file name for the specified photo view position.
     *
     * @param pos the position to retrieve the path for
     * @return the asset file's name
     */
    private String getAssetPath(int pos) {

        // Positions index this array, while the thumbnails come from
        // Gallery188690_photo_index_files, so both arrays must list the same photos in the same
        // order and length.
        String[] fileArray = getResources().getStringArray(R.array.Gallery188690_photo_files);
        if (fileArray[pos] != "") {
            return "Gallery188690/gallery_904106_526938_188690/" + fileArray[pos];
        } else {
            return "";
        }

    }

    // Sets the wallpaper for the given position, either through a chooser or directly.
    // @param position the position to set the wallpaper for
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // On API level 9 and up, or when WallpaperHelper asks for it, the image is offered through
        // a chooser; otherwise the asset stream is set directly and no file is copied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
            // Show a chooser when the wallpaper should be set
            if (wallpaperEnabled) {
                String assetFile = getAssetPath(position);
                if (assetFile != "") {
                    // Passes wallpaperEnabled, which is always true here because of the early
                    // return, so the copy is named with the "wallpaper" prefix.
                    Uri uri = saveWallpaperFile(position, wallpaperEnabled);
                    File imgFile = new File(uri.getPath());
                    String imagePath = imgFile.getAbsolutePath();

                    // check if file is in Media content provider
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Reuse the existing row's id rather than inserting a duplicate row for
                        // the same path.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // not found in the Media content provider, check if file was added to external storage
                        if (imgFile.exists()) {
                            // insert file to MediaContentProvider
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {

                        // create Chooser to attach wallpaper
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(uri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // Lets the app picked in the chooser read the content URI without holding
                        // storage permission itself.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        // Required when the chooser may be started outside the current task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        // try to start the chooser intent
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException exception) {

                            // no activity can handle the intent
                            if (WallpaperHelper.isPickerAvailable()) {
                                // Used only when no activity can handle ACTION_ATTACH_DATA.
                                WallpaperHelper.openPicker(this);
                            } else {
                                // alternatively set the wallpaper using the WallpaperManager
                                try {
                                    // try to set wallpaper directly using the System API
                                    if (assetFile != "") {
                                        try {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // broadcast caused by this call finds the flag and
                                            // shows the success toast.
                                            wallpaperSetPending = true;
                                            InputStream inputStream = getResources().getAssets().open(assetFile);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (IOException ioEx) {
                                            // Cleared on failure so a later wallpaper change made
                                            // elsewhere does not show a success toast for this
                                            // attempt.
                                            wallpaperSetPending = false;

                                            // showing an error message now that setting the wallpaper has failed
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (NullPointerException npex) {
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // Set the wallpaper directly
            if (wallpaperEnabled) {
                // open the asset and set it as the current wallpaper
                String assetFile = getAssetPath(position);
                if (assetFile != "") {

                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException ioEx) {
                        wallpaperSetPending = false;

                        // showing an error message now that setting the wallpaper has failed
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Callback method invoked when a position is clicked. The content activity is launched
     * by its class name.
     *
     * @param position the adapter position clicked by the user
     */
    @Override
    public final void onItemClick(int position) {
        Class clazz = null;

        try {
			// try to load the correct content activity by class name
			final String className = "anime.fondos.hd.wallpapers.Gallery188690_Content";
			// The content activity is resolved at run time; if the class is absent the click is
			// silently ignored.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
		}

		// show content activity if class loading was successful
		if(clazz!=null) {
            Intent intent = new Intent(this, clazz);
            // Brings back an existing instance of the content activity instead of stacking another
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passed unchanged, so a position of -1 from getAdapterPosition reaches the content
            // activity as is.
            intent.putExtra("index_position", position);
            Navigator.launch(this, intent);
        }
    }

    /**
     * Returns the title of this Activity: Used for tracking using Analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery188690_activity_title);
    }

    /**
     * Returns the type of this Activity: Used for tracking using Analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Tells whether the custom window color is applied to this activity.
     *  @return true, if the window color must be applied and displayed, false if it should be ignored
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the full class names of all parent classes from the resources.
     *
     * @return the array of class names
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Checks whether the parent class is reachable from this activity.
     */
    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    /**
     * Returns true, the toolbar is enabled for this activity.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // Android Activity method implementations


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Allows the user to set the wallpaper for or share the selected position.
     *
     * @param item the selected contextual menu item
     * @return true, if the interaction has been handled, false otherwise
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), as set in onCreateContextMenu. A position of -1 (no adapter
        // position) goes to the superclass.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // save the selected position, make sure the permission is available and then set the wallpaper
                        permissionRequestCode = 2;
                        // Kept in a field because the permission result arrives later through
                        // onRequestPermissionsResult, which reads it back.
                        pendingItemPosition = position;

                        // Check if the Storage permission has been granted
                        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is missing and must be requested.
                            // Provide additional rationale to the user if the permission was not granted
                            // and the user would benefit from additional context for the use of the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {

                                final String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Button clicked, request the permission.
                                                ActivityCompat.requestPermissions(Gallery188690.this,
                                                        new String[]{WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(rationale).setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            } else {

                                // Request the permission directly.
                                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            // Permission is available, set the wallpaper for the pending position
                            setWallpaper(pendingItemPosition);
                        }
                    }
                    break;

                case 2:
                    // nothing to do here
                    break;

                case 3:
                    if (sharingEnabled) {
                        Intent intent = null;
                        // share photo
                        if (sharingEnabled) {
                            String assetFile = "";
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            assetFile = getAssetPath(position);
                            if (assetFile != "") {
                                // Sharing points at the asset through the app's provider and never
                                // copies it to storage, so this path asks for no storage
                                // permission. The type is image/jpeg whatever the file extension
                                // is.
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/"+assetFile));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {

                            // show chooser dialog
                            startActivity(intent);
                        }
                        return true;
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Initializes the Adapter and the layout of the RecyclerView.
     *
     * @param savedInstanceState a Bundle with saved instance state data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register the wallpaper done listener to display a toast message when the wallpaper was set successfully
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay in matching
        // lifecycle methods.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        // select content layout (Grid or List)
        if (displayMode == -1) {
            // find out what the preferred content layout is
            displayMode = LayoutHelper.getPreferredLayout(this);
        }

        setToolbarTitle(R.string.Gallery188690_activity_title);

        this.recyclerView = ((RecyclerView) this.findViewById(R.id.recycler));

        if (recyclerView != null) {

            // determine the number of columns & the column width based on the available page width
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example on a 1000x1600 display: min(1000/3, 1600/3) = min(333, 533) = 333, so
            // the first guess at the side length is a third of the shorter side.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division: 1000 / 333 = 3 columns, which leaves a strip of 1 pixel unused.
            columnCount = display.getWidth() / itemSize;
            // Round the column count up whenever the width is not an exact multiple: 3 < 1000 /
            // 333.0 = 3.003, so the count becomes 4. On a 1080 wide display 1080 / 360 is exact
            // and the count stays 3.
            if (columnCount < (double)display.getWidth() / itemSize) columnCount += 1;
            // Recompute the side so the columns fill the width: 1000 / 4 = 250. Rounding up means
            // items are never wider than the first guess, and at most columnCount - 1 pixels stay
            // unused.
            itemSize = display.getWidth() / columnCount;

            // optimizes performance if all items are the same size
            recyclerView.setHasFixedSize(true);

            // set the initial layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Uses the column count computed above, so the cell width and itemSize agree.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(layoutManager);

            // Create the adapter with the photo size and the callback
            this.adapter = new PhotoAdapter(this, itemSize, this);

            // add an item decoration
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(adapter);

        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregister the wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Processes the result of a permission request: If the permission has been granted the pending
     * wallpaper operation is continued.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted; in that case nothing is
                // set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, set the wallpaper of the pending item position
                    setWallpaper(pendingItemPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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

    /**
     * Sets the design XML file for this Activity
     */
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    // Static inner class implementations

    // Displays the photo thumbnails.

    public final static class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        int photoArrayId = R.array.Gallery188690_photo_index_files;
        private ImageCache imageLoader = null;
        private int itemSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        // Adapter Overrides
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null) {

                if (viewHolder.thumbnail != null) {

                    // This folder prefix must match the one in getAssetPath, or thumbnails and
                    // saved or shared files would refer to different assets.
                    String assetFile = "Gallery188690/gallery_904106_526938_188690/" + photoFiles[position];

                    ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetFile);
                    // tag the thumbnail with its asset path
                    viewHolder.thumbnail.setTag(assetFile);

                    // a drawable that is already available is shown at once, otherwise the callback receives it
                    BitmapDrawable drawable = imageLoader.loadDrawable(assetFile, callback);
                    if (drawable != null) {
                        // attach the retrieved bitmap drawable to the item
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.PhotoViewHolder(view, itemSize, clickListener);
        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View rowView, int itemSize, ItemClickListener listener) {
                super(rowView);
                clickListener = listener;
                rowView.setOnClickListener(this);
                // A context menu is attached only if at least one of its actions is enabled.
                if (wallpaperEnabled || sharingEnabled) {
                    rowView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square thumbnails with the side length computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 while the adapter is changing; the value is forwarded as is.
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // create the contextual menu
                if (wallpaperEnabled) {
                    // The group id selects the action and the item id carries the position;
                    // onContextItemSelected relies on both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (sharingEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Displays a Toast in case a wallpaper set by this activity has been applied successfully.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The receiver gets every wallpaper change on the device, so the toast appears only
            // while this activity has a direct set pending. Only the setStream paths raise the
            // flag; a wallpaper set through the chooser shows no toast here.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after the first toast, so one set produces one message.
                wallpaperSetPending = false;
            }
        }
    }

}

/*
 * Shows thumbnails of the photo assets listed in a string array resource in a grid, or a list,
 * that is sized from the display, with each thumbnail loaded through a shared image cache. Tapping
 * a photo opens a detail activity, found by class name, with the photo's position. A long press
 * opens a context menu whose item ID carries the position and whose group selects wallpaper or
 * share. The wallpaper action first checks the storage write permission and saves the position and
 * request code, so that onRequestPermissionsResult can finish it after the prompt. The wallpaper
 * is then set straight from the asset stream, or from a copy in the public Pictures folder that is
 * registered with MediaStore and handed to an ATTACH_DATA chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a toast on a wallpaper change, but only while
 * wallpaperPending is set.
 */
package anime.fondos.hd.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
 * Photo browser. Shows the gallery thumbnails in a list or grid.
 * The code below uses RecyclerView and GridLayoutManager classes.
 */
public class Gallery188688 extends AndromoActivity 
    implements ItemClickListener {

    /**
     * A value of -1 means unset: onCreate replaces it with LayoutHelper.getPreferredLayout only
     * while it is still -1.
     */
    int contentId = -1; // default id
    
    /**
     * Fixed once per class load by the static block from DeviceCheck.isWallpaperUnsupported(). It gates the
     * context-menu entry, the menu handler and setAsWallpaper.
     */
    private static final boolean wallpaperEnabled;
    /**
     * Because this is a constant true, every thumbnail holder registers the context menu listener
     * and always offers the share entry, whatever wallpaperEnabled is.
     */
    private static final boolean shareEnabled = true;

    /**
     * Set in onCreate from R.id.recycler; if the layout has no such view, it stays null and no
     * layout manager or adapter is created.
     */
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;    

    /**
     * Layout mode
     */
    private final static int LAYOUT_LIST = 0;
    /**
     * layoutMode starts at this value, so onCreate builds a GridLayoutManager and adds the spacing
     * decoration unless layoutMode is changed first.
     */
    private final static int LAYOUT_GRID = 1;
    
        /**
     * Parent navigation helper to check whether parent activities are functional.
     */
    private static final ParentNavHelper helper;    
    
    /**
     * Photo Index for gallery
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Item click listener interface
         */
        private ItemClickListener itemClickListener;

        /**
         * Image cache
         */
        private ImageCache imageCache = null;

        /**
         * Inflater
         */
        private final LayoutInflater inflater;

        /**
         * Thumbnail size
         */
        private int thumbSize;

        /**
         * Resources
         */
        Resources resources; 
        
        /**
         * Photo files
         */
        String[] photoFiles; 

        /**
         * Photo items array resource
         */
        int itemsArrayRes = R.array.Gallery188688_photo_index_files;  
    
        /**
         * Creates the adapter for the photo index.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemListener) {                
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);        
            // All adapters share one cache object from getInstance, so thumbnails already loaded
            // can be reused across instances of this screen.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            
            // Read once in the constructor, so the item count is fixed for the adapter's life. The
            // same position is later used to index R.array.Gallery188688_photo_files in
            // getPhotoPath, so the two arrays are expected to line up.
            photoFiles = resources.getStringArray(itemsArrayRes);
            this.thumbSize = thumbSize;
            this.itemClickListener = itemListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * If the cache already holds the drawable, it is shown at once. Otherwise the callback
         * built for this view and asset name is left to deliver it, and the view's tag carries
         * that asset name while the load is pending.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Maintain reference to Thumbnail image
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                // For an entry such as "a.jpg", this gives
                // "Gallery188688/gallery_904106_526938_188688/a.jpg", the same folder prefix that
                // getPhotoPath uses.
                String assetName = "Gallery188688/gallery_904106_526938_188688/" + photoFiles[position];          // fetch asset filename from array resources
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetName);
                thumbnailHolder.thumbnail.setTag(assetName);
                BitmapDrawable drawable = imageCache.loadDrawable(assetName, callback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    // The tag is cleared once the image has been set directly, so it is non-null
                    // only while a load for this view may still be outstanding.
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            // Every holder gets the same square size computed in onCreate and the activity as its
            // click listener.
            ThumbnailHolder holder = new ThumbnailHolder(v, thumbSize, itemClickListener);

            return holder;
        }

        /**
         * Turns a tap into onItemClick(position) and a long press into a context menu whose item
         * IDs carry the adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Thumbnail ImageView
             */
            ImageView thumbnail = null;

            /**
             * OnClick listener to handle item selection
             */
            private ItemClickListener itemClickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                itemClickListener = listener;
                itemView.setOnClickListener(this);

                // enable context menu
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView
                        .findViewById(R.id.thumbnail);        
                if (thumbnail != null) {
                    // Makes each thumbnail a square of thumbSize by thumbSize pixels. With the
                    // column count from onCreate, the squares fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                        thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (itemClickListener != null) {
                    // getAdapterPosition is passed on unchanged, so the listener receives whatever
                    // position RecyclerView reports for this holder at click time.
                    int position = getAdapterPosition();

                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position is stored as each menu item's ID. onContextItemSelected reads it
                // back with getItemId and rejects RecyclerView.NO_POSITION.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share. These are the group IDs
                    // that onContextItemSelected switches on, and no item is ever added in group
                    // 2.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }            
                
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }          

            }

        }                
        
    }

    /**
     * Set to 2 just before the permission prompt. PermissionRationaleListener uses it as the
     * request code, so the result comes back to case 2 of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    
    /**
     * Keeps the chosen photo across the permission prompt, so that onRequestPermissionsResult sets
     * the right wallpaper once the permission is granted.
     */
    private int selectedPosition;
    
    private int lastIndex = -1;
    
    /**
     * Set to true only just before WallpaperManager.setStream and reset on IOException or after
     * the toast. The ATTACH_DATA chooser path never sets it, so a wallpaper applied through
     * another app shows no toast here.
     */
    private boolean wallpaperPending = false;
    
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy. Being an
     * inner class, it reads and clears this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver;

    PhotoAdapter adapter;
    
    
    /**
     * Both values are computed in onCreate from the display size and stay 0 if the layout has no
     * recycler.
     */
    private int thumbnailSize = 0;
    
    private int columnCount = 0;
    
    private int layoutMode = LAYOUT_GRID; 
    
    
    /**
     * Wallpaper broadcast receiver
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A wallpaper change that this activity did not start leaves the flag false, so it
            // shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
        
    }    

     @Override
     protected String getActivityTypeForAnalytics() {
          return "Photo Index";
     }

    @Override
    protected String getActivityTitleForAnalytics() {
       return getString(R.string.Gallery188688_activity_title);
    }    
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }    

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }    
    
    /**
     * Open detail activity for a specified photo.
     * 
     * @param index Numerical index of photo.
     */
    @Override
    public final void onItemClick(int index) {
        // The detail class is looked up by name at run time. If it is absent, the
        // ClassNotFoundException is swallowed and the tap does nothing.
        String contentClassName = "anime.fondos.hd.wallpapers.Gallery188688_Content";
        try {
            Class<?> contentClass = Class.forName(contentClassName);

            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP means that if the detail activity is already in the task, the activities
            // above it are finished and the existing instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            Navigator.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // (do nothing)
        }
    }    

    private Uri copyAssetToPictures(int position, final boolean wallpaper) {

        File targetFile = null;
        Uri uri = null;
        String assetName = getPhotoPath(position);

        if (assetName != "") {
            uri = Uri.parse(assetName);

            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();

                // extension of the asset file
                String ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

                String baseFileName = lastPathSegment;

                // A wallpaper copy is always named "wallpaper" plus the asset's extension, while a
                // plain copy keeps the asset's own file name. uniqueFileUri then adds a number if
                // that name is taken.
                if (wallpaper) {

                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        baseFileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                    
                } else {
                    
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        baseFileName = "image";
                        ext = ".jpg";
                    }
                    
                }

                String pathStr = null;

                File picturesFolder;

                // From API 8, the public Pictures directory comes from the platform. Earlier
                // versions build the same "Pictures/Anime Fondos HD" path under external storage
                // by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "Anime Fondos HD");
                }

                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                // generate unique filename
                pathStr = picturesFolder.getAbsolutePath();
                if (pathStr != null) {
                    pathStr = uniqueFileUri(pathStr, baseFileName, ext);
                }

                // convert to file/uri
                if (pathStr != null) {
                    uri = Uri.parse(pathStr);
                } else {
                    uri = null;
                }

                if (uri != null) {
                    targetFile = new File(uri.getPath());
                } else {
                    targetFile = null;
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; otherwise it throws, which lands in the catch below.
                        AssetFileDescriptor assetInput = getResources().getAssets().openFd(assetName);

                        copyStream(assetInput, targetFile);

                        // notify media scanner about the new file
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // The media scanner runs asynchronously, so the file may not be indexed
                        // yet when setAsWallpaper queries MediaStore. That method then inserts the
                        // row itself.
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes any partly written copy, so a failed copy leaves no truncated
                        // image in Pictures.
                        targetFile.delete();
                    }
                }

            }
        }

        return uri;
    }

    /**
     * Tries "name.ext", then "name1.ext", "name2.ext", and so on, and returns the first that does
     * not exist. For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in
     * wallpaper2.jpg. Nothing reserves the name between this check and the write.
     */
    private static String uniqueFileUri(String pathStr, String fileName, final String ext) {

        String pathName = null;
        String name = fileName + ext;
        File file = new File(pathStr, name);
        int num = 0;
        
        while (file.exists()) {
            num++;
            name = fileName + num + ext;
            file = new File(pathStr, name);
        }
        
        pathName = "file://" + pathStr + File.separator + name;

        return pathName;
    }

    /**
     * Copies through an 8192-byte buffer until read returns -1. It closes the input and then the
     * output in finally, and logs and rethrows any IOException, so the caller can delete the
     * target.
     */
    private static void copyStream(AssetFileDescriptor assetInput, final File targetFile) throws IOException {

        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(assetInput.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            // read can return fewer bytes than the buffer holds, so only the first cnt bytes of
            // each read are written.
            int cnt = input.read(buffer);

            while (cnt != -1) {
                output.write(buffer, 0, cnt);

                cnt = input.read(buffer);
            }

        } catch (IOException ex) {
            ex.printStackTrace();

            throw ex;

        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

                throw ex;
            }
        }

    }    

    
    /**
     * Builds the full asset path for a position from R.array.Gallery188688_photo_files, using the
     * same folder prefix as the thumbnails. A position outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        // using asset
        int photoIndexResId = R.array.Gallery188688_photo_files;
        Resources res = getResources();
        String[] photos = res.getStringArray(photoIndexResId);
        
        String assetName = ""; // default empty
        
        if (photos[position] != "") {
            assetName = "Gallery188688/gallery_904106_526938_188688/" + photos[position];
        }        
        
        return assetName;
    }
    
    /**
     * Set wallpaper.
     */
    private void setAsWallpaper(int position) {

        // Both branches run only when the device supports wallpapers. The nested check at the
        // chooser branch repeats this condition.
        if (wallpaperEnabled) {

            final String assetName;

            // Before Gingerbread, when ATTACH_DATA is not supported, the asset is streamed
            // straight into WallpaperManager. Every other case copies it to Pictures and lets the
            // user pick a target through a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()) {

                assetName = getPhotoPath(position);
                // set the wallpaper directly from the asset
                if (assetName != "") {
                    InputStream inStream;

                    try {
                        // notify listener
                        wallpaperPending = true;

                        inStream = getResources().getAssets().open(assetName);

                        try {
                            WallpaperManager.getInstance(this).setStream(inStream);
                        } finally {
                            // Closed in finally, so the asset stream is released whether or not
                            // setStream throws.
                            inStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

            } else {
                // let the user choose the target through ATTACH_DATA
                if (wallpaperEnabled) {

                    assetName = getPhotoPath(position);
                    if (assetName != "") {

                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // "wallpaper" plus the asset's extension.
                        Uri uri = copyAssetToPictures(position, wallpaperEnabled);

                        File pictureFile = new File(uri.getPath());

                        String filePath = pictureFile.getAbsolutePath();

                        // query for the ID of the media matching the file path
                        ContentResolver contentResolver = getContentResolver();
                        // Looks for an existing MediaStore image whose DATA column equals the
                        // copy's absolute path, so a file already indexed by the scanner is reused
                        // rather than added twice.
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri imgUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            // media already exists in media store
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // For a row with _ID 42, this gives EXTERNAL_CONTENT_URI followed by
                            // "/42", a content URI that other apps can open with the granted
                            // permission.
                            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (pictureFile.exists()) {
                            // add media to media store
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // Inserts a row holding only the file path. This is reached when the
                            // scan has not indexed the copy yet and the file exists.
                            imgUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // When there is no MediaStore URI, nothing further happens and no message
                        // is shown.
                        if (imgUri != null) {

                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(imgUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // Grants the receiving app access to the content URI. The "mimeType"
                            // extra repeats the type for receivers that read it from extras.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // If no activity handles the chooser, the code falls back to the
                                // platform wallpaper picker when available, and otherwise streams
                                // the asset directly, as in the older-device branch.
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // fallback for devices that don't support ATTACH_DATA
                                // with an image/* MIME type

                                if (WallpaperHelper.isPickerAvailable()) {
                                    WallpaperHelper.openPicker(this);
                                } else {
                                    try {
                                        if (assetName != "") {
                                            try {
                                                // notify listener
                                                wallpaperPending = true;

                                                InputStream inStream = getResources().getAssets().open(assetName);

                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inStream);
                                                } finally {
                                                    inStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // ignored
                                    }
                                }
                            }
                        }

                    }

                }

            }

        }

    }
    
    /**
     * Share an image
     */
    private void shareImage(int position) {
        
        Intent shareIntent = null;
        
        if (shareEnabled) {

            // The type is always image/jpeg, whatever the asset's extension.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetName = getPhotoPath(position); 

            if (assetName != "") {

                // Shares the asset in place through the app's content provider, so no copy or
                // storage permission is needed. For example, "a.jpg" becomes
                // ".../FileAssetProvider/Gallery188688/gallery_904106_526938_188688/a.jpg".
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/" + assetName));

                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

            } else {
                shareIntent = null;
            }
            
        }
        
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
        
    }

    

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ID is the adapter position set in onCreateContextMenu, and the group ID chooses
        // the action.
        int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            // invalid
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case 1:
                
                if (wallpaperEnabled) {

                    // Request code 2 matches case 2 in onRequestPermissionsResult. The position is
                    // saved so that the grant callback can resume with it.
                    pendingRequestCode = 2;
                    selectedPosition = position;
                    // When the permission is missing, either a rationale dialog is shown, whose OK
                    // button then requests it, or the permission is requested directly. In both
                    // cases the method returns here, and the wallpaper is set later, only if the
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Check Permissions Now

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Display a dialog with rationale.
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener
                                    = new PermissionRationaleListener(this);

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();

                        } else {

                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);

                        }

                        return true;
                    }

                    // Reached only when the storage permission is already granted.
                    setAsWallpaper(selectedPosition);
                }
                
                break;
            case 2:
                // deprecated (not used)
                break;
            case 3:
                if (shareEnabled) {
                    // Share needs no permission check because it uses a content URI instead of
                    // writing to storage.
                    shareImage(position);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The receiver only reacts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, intentFilter);           
        
        if (contentId == -1) {
            contentId = LayoutHelper.getPreferredLayout(this);
        }

        setToolbarTitle(R.string.Gallery188688_activity_title);        

        recycler = (RecyclerView) findViewById(R.id.recycler);
        if (recycler != null) {
            
            // Identify size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Worked example on a 1000 by 1600 display: the start size is min(333, 533) = 333,
            // giving 1000 / 333 = 3 columns. Because 3 is less than 1000 / 333.0 (about 3.003),
            // the count rounds up to 4, and the final size is 1000 / 4 = 250. On a 1080 by 1920
            // display, the result is 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            
            columnCount = display.getWidth() / thumbnailSize;
            columnCount = (columnCount < ((double) display.getWidth() / thumbnailSize))
                    ? columnCount + 1 : columnCount;

            
            // Recomputed from the rounded-up column count, so the squares fill the width with at
            // most a few leftover pixels.
            thumbnailSize = display.getWidth() / columnCount;

            
            // Allowed because every item has the same fixed square size.
            recycler.setHasFixedSize(true);
            
            switch (layoutMode) {
                
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                    
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            
            recycler.setLayoutManager(layoutManager);
                        
            adapter = new PhotoAdapter(this, thumbnailSize, this);        
        
            if (layoutMode == LAYOUT_GRID) {                
                // The spacing decoration is added only in grid mode, with a value of 4.0F passed
                // to GridSpacingDecoration.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recycler.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats this call into the same container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    protected void setContentView() {

        setContentView(R.layout.photo_index_main);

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
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;
    }   

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
       return super.onOptionsItemSelected(item);
  }    
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }    
    
    @Override
    protected boolean isParentReachable() {
        // Asks ParentNavHelper whether a parent activity can be reached, passing this activity and
        // the string "material".
        boolean canReachParent = helper.isReachable(this, "material");
        
        return canReachParent;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }    
    
    @Override
    protected void onPause() {
        super.onPause();
    }    

    @Override
    protected void onResume() {
        super.onResume();
    }    
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {

        switch (requestCode) {

            // Resumes the wallpaper action for the position saved before the prompt. An empty
            // result, meaning the request was cancelled, or a denial does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // continue original action
                    setAsWallpaper(selectedPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate. Without it, the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }
    
    static {
        // Evaluated once when the class loads, so DeviceCheck is consulted only once per process.
        wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();  
        
        helper = new ParentNavHelper();        
        
    }
    
    /**
     * Instantiate activity
     */
    public Gallery188688() {
        // The receiver is an inner class instance tied to this activity, so each activity has its
        // own receiver and its own pending flag.
        wallpaperReceiver = new WallpaperSetReceiver();
    }    
    
}

package anime.fondos.hd.wallpapers;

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
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * Photo index screen. It shows the gallery thumbnails in a grid, opens the detail activity on tap,
 * and offers wallpaper and share actions from a long-press menu. shareEnabled and wallpaperEnabled
 * are static so that the static ThumbnailHolder can read them.
 */
public class Gallery188694 extends AndromoActivity implements ItemClickListener {

    /**
    * The adapter used to populate the photo gallery.
    */
    GalleryAdapter adapter;
    
    /**
     * Helper used to check whether the parent activity is reachable.
     */
    private static AndromoActivity.ParentNavHelper helper = new AndromoActivity.ParentNavHelper();
    
    /**
     * Should this activity allow the photos to be shared?
     * If this variable is set to true a context menu item will be enabled
     * to allow sharing.
     */
    private static boolean shareEnabled = true;
    
    /**
     * Should this activity allow the photos to be used to set wallpaper?
     * If this variable is set to true a context menu item will be enabled
     * to allow setting the wallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    
    /**
     * The receiver that is notified when the wallpaper is successfully set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    /**
     * Inner class that handles the wallpaper set confirmation 
     * and displays a toast on the screen when the wallpaper is set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            
            // Only show the toast when this activity set the wallpaper.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clear the flag so wallpaper changes made later by other apps do not show the
                // toast.
                wallpaperSetPending = false;
            }
        }
    }
    
    /**
     * Keep track of whether this activity is setting the wallpaper.
     * This keeps the change wallpaper confirmation from re-firing.
     */
    private boolean wallpaperSetPending = false;

    /**
     * The photo index of the image to set as wallpaper.
     * This photo index is used when handling the permission response.
     */
    private int pendingPosition;
    
    /**
     * The request code (i.e. PERMISSION_FOR_WALLPAPER_REQUEST) 
     * that will be returned when the user grants or denies this permission request.
     */
    int permissionRequestCode;

    /**
     * Request code used when asking for permission to write the wallpaper file.
     */
    private static final int PERMISSION_FOR_WALLPAPER_REQUEST = 2;
    
    /**
     * Layout type 0 = list, 1 = grid.
     */
    private int layoutType = GRID;
    
    /**
     * The RecyclerView used to organize the grid of photos.
     */
    protected RecyclerView recyclerView;
    
    /**
     * The layout manager for the current RecyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;
        
    /**
     * Keeps track of the currently selected layout.
     */
    int settingsValue = -1;

    private int lastIndex = -1;
    
    /**
     * The width (and height) of each thumbnail.
     */
    private int itemWidth = 0;
    
    /**
     * The number of columns used by the GridLayoutManager.
     */
    private int spanCount = 0;

    /**
     * The available layout types (list or grid).
     */
    private final static int LIST = 0;
    private final static int GRID = 1;
    
    @Override
    protected void onStart(){
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Register to detect when the wallpaper is changed.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        
        // The saved layout setting is read only once, while settingsValue still holds its initial
        // -1.
        if (settingsValue == -1) {
            // Load the layout setting.
            settingsValue = LayoutHelper.getPreferredLayout(this);
        }
        
        setToolbarTitle(R.string.Gallery188694_activity_title);
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Determine the size of the photos based on the device's size.
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Calculate a good thumbnail photo size based on the display dimensions.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Decide how many photos per row there should be.
            spanCount = display.getWidth() / itemWidth;
            // Round the column count up when the width does not divide evenly, then shrink the
            // thumbnails to fill the row exactly. For a 1920x1080 display: itemWidth = min(640,
            // 360) = 360, 1920 / 360 = 5 with 5.33 left over, so spanCount becomes 6 and itemWidth
            // becomes 1920 / 6 = 320. For 1080x1920 it divides exactly: 3 columns of 360.
            if (spanCount < (double) display.getWidth() / itemWidth) {
                // Don't have a full photo on the right, fudge the size a bit
                spanCount = spanCount + 1;
            }
            // Recalculate the thumb size based on the span dimension.
            itemWidth = display.getWidth() / spanCount;
            
            // Item changes never change the RecyclerView's own size, so RecyclerView can skip
            // relayout of the list itself.
            recyclerView.setHasFixedSize(true);
            
            // Create the initial layout based on the layoutType, currently only LIST and GRID.
            switch (layoutType) {
                case LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);  
                    break;
            }
            // Assign the layoutManager to the RecyclerView.
            recyclerView.setLayoutManager(layoutManager);

            // Add the list items to the RecyclerView and set the click listener.
            adapter = new GalleryAdapter(this, itemWidth, this);
            // Spacing is added only in the grid layout; the list layout has none.
            if (layoutType == GRID) {
                // Add spacing between the grid items.
                RecyclerView.ItemDecoration spaceItemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(spaceItemDecoration);
            }
            
            recyclerView.setAdapter(adapter);
        }
       
        /**
         * This makes a call to the AdLoader helper class and places 
         * the banner object into our content layout.
         */
        final LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
        
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retry the banner in the same container when the ad load is delayed.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreate. Unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery188694_activity_title);
    }
    
    @Override 
    protected String getActivityTypeForAnalytics(){
        return "Photo Index";
    }
    
    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        // "material" is passed to the helper as it stands.
        return helper.isReachable(this, "material");
    }
        
    @Override
    protected boolean isDetailActivity() {
        // This is an index activity, so it is not a detail activity.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Access the array of parent activity class names  
        // from the Android resource system. 
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    /**
     * Open the detail activity for the selected photo.
     */
    @Override
    public final void onItemClick(int photoIndex) { 
        // Initiate a request to open the activity to display photo details.
        // The photo index position is attached to the intent.
        try {
            // The detail activity is looked up by name. If the class cannot be found, the tap does
            // nothing.
            Class<?> contentClass = Class.forName("anime.fondos.hd.wallpapers.Gallery188694_Content");
            Intent intent = new Intent(this, contentClass);
            // If the detail activity is already in the back stack, the activities above it are
            // closed and that instance is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The key "index_position" is what the receiving activity gets the photo position
            // under.
            intent.putExtra("index_position", photoIndex);
            Navigator.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // The content activity is missing; nothing to open.
        }
    }

    /**
     * The adapter which sets the population of the images into the grid.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {
        
        /**
         * The view inflater that applys the thumbnail layout view.
         */
        private final LayoutInflater inflater;
        
       /**
         * Resources for this application.
         */
        Resources resources;
        /**
         * The onClick listener that is registered with the thumbnails to show the detail view.
         */    
        private ItemClickListener itemClickListener;
        
        /**
         * The ImageCache for holding the thumbnails.
         */    
        private ImageCache imageCache = null;
        
        /**
         * A resource id used to get the photo index array of images.
         */
        int photoArrayId = R.array.Gallery188694_photo_index_files;
        
        /**
         * The size of the thumbnails. 
         */
        private int thumbnailSize;
        
        /**
         * The photoFile array of file paths (i.e. assets).
         */
        String[] photoFiles;

        /**
         * Constructor that sets the default configuration. 
         *
         * @param context current context.
         * @param size the desired thumbnail size.
         * @param itemClickListener the listener to register for each thumbnail clicked.
         */
        public GalleryAdapter(Context context, int size, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            
            // The ImageCache holds the thumbnails.
            imageCache = ImageCache.getInstance(context); 

            resources = context.getResources();

            // Load the thumbnail file names from the array resource.
            photoFiles = resources.getStringArray(photoArrayId);
            thumbnailSize = size;
            
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Update the values of an existing view with the appropriate contents based on position.
         *
         * @param viewHolder The view to update.
         * @param position where in the grid the view is placed.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // onCreateViewHolder only ever creates ThumbnailHolder, so this cast always holds.
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            
            // Load the thumbnail from the cache, or let the callback apply it once loaded.
            if (holder != null && holder.thumbnail != null) {
                    // The thumbnail comes from Gallery188694_photo_index_files, while getPhotoPath
                    // reads Gallery188694_photo_files. Both are indexed by the same adapter
                    // position, so the two arrays must keep the same length and order.
                    final String imagePath = "Gallery188694/gallery_904106_526938_188694/" + photoFiles[position];

                    final ImageLoadCallback cb = new ImageLoadCallback(holder.thumbnail, imagePath);
                    
                    // Tag the view with the path it is waiting for before the cache lookup,
                    // because the callback built above is handed this view and path and may be
                    // used after the lookup returns.
                    holder.thumbnail.setTag(imagePath);
                    final BitmapDrawable b = imageCache.loadDrawable(imagePath, cb);
                    
                    // If the drawable is available, immediately apply it.
                    if (b != null) {
                        holder.thumbnail.setImageDrawable(b);
                        // The drawable was applied right away, so nothing is pending on this view
                        // and the tag is cleared.
                        holder.thumbnail.setTag(null);
                    }
            }

        }
        
        /**
         * Creates a new view to hold the thumbnails.
         *
         * @param viewGroup The ViewGroup that this view will be added to upon return.
         * @param viewType the type of view you created for this item.
         * @return a new ThumbnailHolder.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Each holder gets the same thumbnail size and click listener as the adapter.
            return new ThumbnailHolder(view, this.thumbnailSize, this.itemClickListener);
        }
        
        /**
         * The thumbnailImage container view.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            
            /**
             * The click listener to register with this holder.
             */
            private ItemClickListener itemClickListener;

            /**
             * An ImageView which holds the thumbnail image.
             */
            ImageView thumbnail = null;
            
            /**
             * Assigns the click listener and controls to this view holder.
             * 
             * @param itemView the current view.
             * @param thumbnailSize size of the thumbnail image.
             * @param itemClickListener the listener.
             */
            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener itemClickListener) {
                super(itemView);
                this.itemClickListener = itemClickListener;
                itemView.setOnClickListener(this);
                
                // Only offer a context menu when there is something to put in it.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Ensures that each thumbnail is square.
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(vp);
                }
            }

            /**
             * Handler for OnClick events within the view.
             * Opens the photo detail for the clicked position.
             */
            @Override
            public final void onClick(View view) {
                if (itemClickListener != null) {
                    // The position can be -1 here for the same reason as in the context menu, and
                    // it is passed on unchanged.
                    final int position = getAdapterPosition();
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(android.view.ContextMenu menu, 
                                                   View view, 
                                                   android.view.ContextMenu.ContextMenuInfo menuInfo) {
                
                // getAdapterPosition can return -1 (RecyclerView.NO_POSITION) when the holder is
                // not bound to a current item. That -1 becomes the item ID below, and
                // onContextItemSelected hands -1 on to the superclass.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // The group ID identifies the action in onContextItemSelected,
                // the item ID carries the photo position.
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share; these numbers must match
                    // the cases in onContextItemSelected.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }   
    
    }
        
    
    /**
     * Set the layout for this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    
    /**
     * Set the selected photo as the wallpaper.
     *
     * @param photoIndex the current selected photo.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) return;

        
        // Below Gingerbread, unless WallpaperHelper reports ATTACH_DATA support, the asset is streamed straight
        // into WallpaperManager. Otherwise the image is copied to storage and offered to other
        // apps through an ACTION_ATTACH_DATA chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()){
            final String photoPath = getPhotoPath(photoIndex);

                if (photoPath == "") return;
                try {
                    // Set the flag before setStream, so the ACTION_WALLPAPER_CHANGED broadcast
                    // that follows shows the confirmation toast. It is cleared again if the asset
                    // cannot be opened.
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(Gallery188694.this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    // Let the user know the wallpaper could not be set.
                    Toast.makeText(Gallery188694.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

        } else{
            
         if (wallpaperEnabled) {
    
            final String photoPath = getPhotoPath(photoIndex);
            if (photoPath == "") return;
            
            // Copy the image to external storage.
            final Uri simpleUri = saveImageToStorage(photoIndex, wallpaperEnabled);
            
            final Uri wallpaperUri;
            
            final File imageFile = new File(simpleUri.getPath());
            
            final String imageFilePath = imageFile.getAbsolutePath();

            // Look up the media store entry for the saved file.
            final ContentResolver cr = getContentResolver();
            // Reuse an existing media store row for this file path if there is one. Otherwise
            // insert a new row, as long as the file exists. The chooser needs a content Uri, not a
            // file path.
            final Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                    new String [] { Media._ID },
                    Media.DATA + "=? ",
                    new String[] { imageFilePath }, null);

            if (cursor != null && cursor.moveToFirst()) {
                final int idx = cursor.getInt(cursor.getColumnIndex(Media._ID));
                // The content Uri is the collection Uri with the row ID appended, e.g. ID 42 gives
                // EXTERNAL_CONTENT_URI/42.
                wallpaperUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
                
            } else if (imageFile.exists()) {
                // Add the file to the media store.
                final ContentValues values = new ContentValues();
                values.put(Media.DATA, imageFilePath);
                // Insert a new row for a file that has no media store entry yet.
                wallpaperUri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
        
            } else {
                wallpaperUri = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            
            if (wallpaperUri != null) {
    
                Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaper.setDataAndType(wallpaperUri, "image/*");
                // The type is also set as a "mimeType" extra, next to the Intent type set above,
                // for receivers that read the extra.
                wallpaper.putExtra("mimeType", "image/*");
                
                // Grant the receiving app access to the Uri.
                wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                
                Intent chooser = Intent.createChooser(wallpaper, getString(R.string.set_as_chooser_title));
                
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                this.getActivityTitleForAnalytics();
                
                // Fall back to setting the wallpaper directly if no app can handle the chooser.
                try {
                    startActivity(chooser);
                    
                } catch (ActivityNotFoundException e) {
                    // With no fallback available, the asset is applied directly through
                    // WallpaperManager. Otherwise the user is handed to
                    // WallpaperHelper.openPicker.
                    if (!WallpaperHelper.isPickerAvailable()) try {
                        if (photoPath == "") return;

                        try {
                            // This follows the same flag rule as the legacy branch above: set
                            // before setStream, cleared on failure.
                            wallpaperSetPending = true;
                            
                            InputStream inputStream = getResources().getAssets().open(photoPath);
                            
                            try {
                                WallpaperManager.getInstance(Gallery188694.this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            this.getActivityTitleForAnalytics();

                        } catch (IOException e1) {
                            wallpaperSetPending = false;
                            // Let the user know the wallpaper could not be set.
                            Toast.makeText(Gallery188694.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }

                    } catch (NullPointerException npe) {
                        // Ignore and give up on setting the wallpaper.
                    }
                    else WallpaperHelper.openPicker(this);
                }
            
            }
           
        }
            
        }
        
    }
    
    /**
     * Handles the selection of an item in the photo context menu.
     * The group ID selects the action and the item ID is the photo index.
     * 
     * @param item The context menu item that was selected.
     * @return Return false to allow normal context menu processing to proceed, True to consume it here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int photoIndex = item.getItemId();
        // An item ID of -1 is never a photo position, so the item is left to the superclass.
        if (photoIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        
        final int groupId = item.getGroupId();
        switch (groupId) {
            case 1: if (wallpaperEnabled) {
                // This declares which request code to use in the onRequestPermissionsResult method.
                permissionRequestCode = PERMISSION_FOR_WALLPAPER_REQUEST;
                // Remember the photo for the permission response.
                pendingPosition = photoIndex;
                    
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, the permission is requested only after the user
                    // presses OK. Cancel leaves pendingPosition stored but never used.
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain to the user why the permission is needed.
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) 
                            {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery188694.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
            
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };
            
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        final String message = getString(R.string.file_save_permission_request);
                        builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .create().show();
                        // The menu event is consumed. The wallpaper is set later, from
                        // onRequestPermissionsResult, once the permission is granted.
                        return true;
                    }
                    
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_FOR_WALLPAPER_REQUEST);
                    return true;
                }
                // The permission is already held, so the wallpaper is set at once.
                setAsWallpaper(pendingPosition);
                break;
                }
                else {
                    break;
                }
            
            
            // Group 2 is never added to the menu by ThumbnailHolder. It is consumed here without
            // any action.
            case 2: if (wallpaperEnabled) {
                
                break;
                }
                else {
                    break;
                }
            
            case 3: if (shareEnabled) {

                // Create the intent for this.
                Intent sendIntent = null;       
                if (shareEnabled) {
                    sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    
                    String uri = null;
                    final String photoPath = getPhotoPath(photoIndex);
                    if (photoPath == "") break;
                        uri = "content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/" + photoPath;
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                        final String title = getString(R.string.share_using);
                        sendIntent = Intent.createChooser(sendIntent, title);
                }

                // Pass the intent to start as an activity.
                if (sendIntent != null && shareEnabled) startActivity(sendIntent);
                
                break;
                }
                else {
                    break;
                }
            
            
            default: return super.onContextItemSelected(item);
        }
        // Every handled group ends here, so the selection is consumed.
        return true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){
        
        switch (requestCode) {
            case PERMISSION_FOR_WALLPAPER_REQUEST: {

                // If permission is granted process the image
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This uses the position stored before the request was made.
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Save the selected image to the public pictures directory. 
     *
     * @param photoIndex  the current image index of the photo to save.
     * @param forWallpaper true if the photo is saved to be used as wallpaper.
     *
     * @return The URI in file system where image was stored.
     *         Null will be returned if the photo does not exist.
     */
    private Uri saveImageToStorage(int photoIndex, boolean forWallpaper) {
        
        final String photoPath = getPhotoPath(photoIndex);
        if (photoPath == "") return null;

        final Uri resourceUri = Uri.parse(photoPath);
        if (resourceUri == null) return null;
        
        String filenameExt;
        
        // Create a file name and split it out from the extension.
        final String fileName = resourceUri.getLastPathSegment();
        
        // Get the extension from the filename and apply it.
        filenameExt = fileName.substring(fileName.lastIndexOf("."));
        
        String filename = fileName;
        
        // A copy made for the wallpaper is always named "wallpaper" and keeps the source
        // extension, e.g. "sakura.png" is saved as "wallpaper.png".
        if (forWallpaper) {
           
            // Okay found a file name, use its extension.
            if(fileName != null && !"".equals(fileName)){
                filenameExt = fileName.substring(fileName.lastIndexOf("."));
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                filenameExt =".jpg";
            }
            
        } else {
            
            // No file name found, use a default one.
            if(fileName == null || "".equals(fileName)){
                filename = "image";
                filenameExt =".jpg";
            }
        }


        String path = "";
        File destDir = null;
        // From Froyo on, the public Pictures directory is used. Older builds build the same
        // Pictures/Anime Fondos HD path under external storage by hand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + 
                File.separator + "Pictures" + File.separator + "Anime Fondos HD");        
        }
        
        // Create the directory if it doesn't exist.
        if (!destDir.exists()) destDir.mkdirs();
        
        path = destDir.getAbsolutePath();
        
        String resultPath = null;
        if (path != null) {
            // Existing files are never overwritten: wallpaper.png, then wallpaper1.png,
            // wallpaper2.png and so on.
            resultPath = uniqueFileUri(path, filename, filenameExt);
        }
        
        Uri uri =  null;
        File out = null;
        if (resultPath != null) {
            uri = Uri.parse(resultPath);
            if (uri != null) {
                out = new File(uri.getPath());
            }
        }
        
        if (out != null) {

            // Copy the asset to the new location.
            try {
                // The asset is copied through its file descriptor into the unique file chosen
                // above.
                copyAsset(getResources().getAssets().openFd(photoPath), out);
                
                // Notify the media scanner that a new file is available.
                final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);
            
            } catch (IOException e) {
                e.printStackTrace();
                out.delete();
            }
        }
        return uri;
    }
    
    /**
     * Build a unique filepath for the filename provided.
     * If the file basePath/fileName.fileExt exists the counter is appended to create a unique name.
     *
     * @param basePath the path to the file.
     * @param fileName the file name.
     * @param fileExt the file extension (i.e. .jpg).
     *
     * @return an unique file path.
     */
    private static String uniqueFileUri(String basePath, String fileName, String fileExt) {

        // The first candidate has no counter. The counter starts at 1 only after a collision.
        String completedFileName = fileName + fileExt;
        int count = 0;
        
        File file = new File(basePath, completedFileName);
        while (file.exists()) {
            count++;
            completedFileName = fileName + count + fileExt;
            file = new File(basePath, completedFileName);
        }
        
        String result = "file://" + basePath + File.separator + completedFileName;
        return result;
       
    }
    
    /**
     * Copies an asset to a file.
     *
     * @param afd the descriptor of the asset to copy.
     * @param out the destination file. 
     * @throws IOException if there is a problem.
     */
    private static void copyAsset(AssetFileDescriptor afd, File out) throws IOException {
        
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream outputStream = null;
        
        try {
            in = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(out));
            
            // Copy in 8 KB chunks until read returns -1 at the end of the asset.
            while (true) {
                int count = in.read(buffer);
                if (count == -1) break;
                outputStream.write(buffer, 0, count);
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
            
        } finally {
            // Closing the BufferedOutputStream flushes its last buffered bytes to the file, so a
            // failure while closing is rethrown rather than ignored.
            try {
                if (in != null) in.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * This maps a photo position to its asset path under the gallery folder, e.g. "a.jpg" becomes
     * "Gallery188694/gallery_904106_526938_188694/a.jpg". photoIndex must be a valid index into
     * Gallery188694_photo_files.
     */
    private String getPhotoPath(int photoIndex) {
 
        final Resources resources = getResources();

        // Look up the photo file names from the array resource.
        final String[] photoFiles = resources.getStringArray(R.array.Gallery188694_photo_files);
        String desiredFile = "";

        // Build the asset path of the photo.
        if (photoFiles[photoIndex] != ""){
            desiredFile = "Gallery188694/gallery_904106_526938_188694/" + photoFiles[photoIndex];
        }
        return desiredFile;
    }
}

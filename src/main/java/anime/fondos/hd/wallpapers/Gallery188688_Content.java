/*
 * Shows a swipeable, full-screen gallery of images bundled in the app's assets. The images are
 * listed by parallel string-array resources of file names, titles and captions. The pager adapter
 * builds one PhotoViewerFragment per page and keeps weak references to them by position, so a
 * caption toggle can reach every live page. The context and options menus lead either to sharing
 * through a content URI or to setting a wallpaper. Setting a wallpaper checks the storage write
 * permission, copies the asset into the public Pictures folder, registers it with the media store
 * and opens a "set as" chooser, falling back to WallpaperManager. Caption visibility is shared
 * state that survives recreation, and a receiver registered in onCreate and unregistered in
 * onDestroy shows a toast on a wallpaper change only while a direct set is pending.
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery188688_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Pages are created on demand from resources, and FragmentStatePagerAdapter may destroy
	 * off-screen fragments and later restore them from saved state.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position, with weak references so the map does not keep destroyed
		 * fragments alive; a key can stay in the map after its reference is cleared, so get() on
		 * it may return null.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The framework removes the fragment first; then its weak reference is cleared, but
			// the position key is left in the map.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
		
		@Override
		public final int getCount() {
			// The page count equals the length of the file-name array, so the title and caption
			// arrays, which are indexed by the same position, need at least as many entries.
			return getResources().getStringArray(R.array.Gallery188688_photo_files).length;
		}
		
		@Override
		public final Fragment getItem(int position) {
			final Resources res = getResources();
			if (res != null) {
				final String[] imageFiles = res.getStringArray(R.array.Gallery188688_photo_files);
				final String[] titles = res.getStringArray(R.array.Gallery188688_photo_titles);
				final String[] captions = res.getStringArray(R.array.Gallery188688_photo_captions);
				if (imageFiles != null && titles != null && captions != null) {
					// Position 2 with a file entry "c.jpg" becomes the asset path
					// "Gallery188688/gallery_904106_526938_188688/c.jpg"; the current caption
					// state and the shared image cache are handed to the new fragment.
					return PhotoViewerFragment.newInstance("Gallery188688/gallery_904106_526938_188688/" +imageFiles[position], titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the already attached fragment for this position when there is
			// one and calls getItem otherwise; refreshFragment relies on this to fetch live pages.
			final Object item = super.instantiateItem(container, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				// Any older reference for this position is cleared before it is replaced, so the
				// map holds one current reference per page.
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
	
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes made by other apps also arrive here; the toast is shown only while
			// this activity has a direct set pending.
			if (!awaitingWallpaperResult) {
				return;
			}
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			awaitingWallpaperResult = false;
		}
	}
	
	private static AndromoActivity.ParentNavHelper navHelper = new AndromoActivity.ParentNavHelper();
	int selectedIndex = -1;
	private boolean useIntentIndex = true;
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before the asset is streamed to WallpaperManager, and cleared by the
	 * receiver on success or by the IOException handler on failure.
	 */
	private boolean awaitingWallpaperResult = false;
	/**
	 * Initialised from captionsDefault, then overwritten in onCreate from saved state, toggled
	 * from the options menu and saved under "CaptionState".
	 */
	private boolean captionsVisible = captionsDefault;
	private ImageCache imageCache = null;
	/**
	 * Set to 2 by checkWritePermission and used by the rationale dialog's request, which matches
	 * case 2 in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	
	private Uri copyImageToPictures(int position, boolean applyWallpaperName) {
		final String photoPath = getPhotoPath(position);
		if (photoPath == "") {
			return null;
		}
		final Uri uri = Uri.parse(photoPath);
		if (uri != null) {
			String fileName = uri.getLastPathSegment();
			String fileExt = fileName.substring(fileName.lastIndexOf("."));
			if (applyWallpaperName) {
				if (fileName != null && !"".equals(fileName)) {
					fileExt = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					fileExt = ".jpg";
				}
			} else {
				if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					fileExt = ".jpg";
				}
			}
			final File tempStorageDir;
			// From API 8 the platform supplies the public Pictures directory; older releases build
			// the same path by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				tempStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anime Fondos HD");
			} else {
				tempStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Fondos HD");
			}
			// Creates any missing parent folders, so the first save on a device makes the whole
			// path.
			if (!tempStorageDir.exists()) {
				tempStorageDir.mkdirs();
			}
			String basePath = tempStorageDir.getAbsolutePath();
			String fileUri = null;
			if (basePath != null) {
				fileUri = uniqueFileUri(basePath, fileName, fileExt);
			}
			final Uri outUri = fileUri != null ? Uri.parse(fileUri) : null;
			final File outFile = outUri != null ? new File(outUri.getPath()) : null;
			if (outFile != null) {
				try {
					final Resources res = getResources();
					// AssetFileDescriptor access through openFd works only for assets stored
					// uncompressed in the package; otherwise it throws an IOException, which takes
					// the catch branch.
					final AssetFileDescriptor srcFd = res.getAssets().openFd(photoPath);
					copyStream(srcFd, outFile);
					// Asks the media scanner to index the new file so the MediaStore and gallery
					// apps can see it.
					final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
					sendBroadcast(scanIntent);
					return outUri;
				} catch (IOException e) {
					e.printStackTrace();
					outFile.delete();
					return outUri;
				}
			} else {
				return outUri;
			}
		}
		return null;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the page being left and the next one are on screen, so both get the
		// current caption state; a position past the last page is filtered out by refreshFragment.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		// Resets the custom pager's touchTarget field each time a new page settles, before the
		// page is refreshed.
		pager.touchTarget = null;
		refreshFragment(position, captionsVisible, false);
	}
	
	private static String uniqueFileUri(String basePath, String name, String extension) {
		String filename = name + extension;
		File file = new File(basePath, filename);
		int suffix = 0;
		while (file.exists()) {
			suffix++;
			filename = name + suffix + extension;
			file = new File(basePath, filename);
		}
		return "file://" + basePath + File.separator + filename;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery188688_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned variant; any other style id is returned
		// unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return navHelper.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group ids 1 and 3 match the items added in onCreateContextMenu; group 2 is consumed with
		// no action, and other groups go to the superclass.
		final int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					// Set as Wallpaper
					if (wallpaperEnabled) {
						checkWritePermission();
					}
					break;
				case 2:
					break;
				case 3:
					// Share
					if (shareEnabled) {
						final Intent sendIntent = createShareIntent(position);
						if (sendIntent != null) {
							startActivity(sendIntent);
						}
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
	 * Returns a chooser wrapping an ACTION_SEND of the page's asset, addressed through the
	 * FileAssetProvider authority followed by the asset path, or null when sharing is off or the
	 * position has no file.
	 */
	private Intent createShareIntent(int position) {
		Intent sendIntent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				final String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/" + photoPath));
				} else {
					sendIntent = null;
				}
			}
			if (sendIntent != null) {
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery188688_activity_title);
		// Saved state wins over the default; a missing key falls back to true.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		imageCache = ImageCache.getInstance(this);
		final IntentFilter wallpaperSetIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with unregisterReceiver in onDestroy; removing either one
		// breaks the pairing.
		registerReceiver(wallpaperSetReceiver, wallpaperSetIntentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16 dp gap between pages to pixels, so a display density of 2.0 gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			final Bundle extras = getIntent().getExtras();
			// The starting page comes from the "index_position" extra; a missing extra or -1
			// leaves the pager on page 0, and other values jump there without animation.
			final int index = extras != null ? extras.getInt("index_position", -1) : -1;
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		
		final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Group id 1 is the wallpaper item and group id 3 is share; onContextItemSelected
			// switches on these group ids.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions toggle is offered only when captions are on by default.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share action is added in code and always shown on the toolbar, with its icon set
			// here.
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
        // Loads the content ad again into the same layout when the base class asks for a delayed
        // load.
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				// The current page is refreshed with refreshCaption true; the loop then updates
				// every other live page without that flag and skips positions whose fragment has
				// been collected.
				refreshFragment(currentPosition, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment pageFragment = null;
					final WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null) {
						pageFragment = ref.get();
					}
					final PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
					if (i != currentPosition && fragment != null) {
						fragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				checkWritePermission();
				return true;
			case R.id.share:
				final Intent sendIntent = createShareIntent(pager.getCurrentItem());
				startActivity(sendIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the code checkWritePermission uses; on a grant the wallpaper is taken from the
		// page current when the result arrives, not when the request was made.
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the caption flag before the superclass restores the views and fragments.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The caption flag is written after the superclass saves, under the same key that onCreate
		// and onRestoreInstanceState read.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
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
	 * Returns the asset-relative path, or an empty string for an out-of-range position or an empty
	 * entry; callers return early on the empty result.
	 */
	private String getPhotoPath(int position) {
		final String[] imageFiles = getResources().getStringArray(R.array.Gallery188688_photo_files);
		if (position >= 0 && position < imageFiles.length && imageFiles[position] != "") {
			return "Gallery188688/gallery_904106_526938_188688/" + imageFiles[position];
		}
		else {
			return "";
		}
	}
	
	/**
	 * There are three paths. If the permission is already granted, the current page is set as
	 * wallpaper right away. If a rationale is due, a dialog is shown first and OK sends the
	 * request. Otherwise the request is sent at once. Each request's result comes back through
	 * onRequestPermissionsResult.
	 */
	private void checkWritePermission() {
		permissionRequestCode = 2;
		// Check and request for write permission
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(
										Gallery188688_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			final int position = pager.getCurrentItem();
			setAsWallpaper(position);
		}
	}
	
	private void refreshFragment(int position, boolean captionsVisible, boolean refreshCaption) {
		// The bounds check keeps instantiateItem from being called for positions the adapter
		// cannot build, such as position + 1 on the last page.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionsVisible, refreshCaption);
			}
		}
	}
	
	/**
	 * Sets the page's image as the wallpaper, through another app's "set as" screen where one
	 * exists, otherwise directly.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		// From API 9, or where attaching data is supported, the image is copied out, registered in
		// the MediaStore and handed to a chooser; otherwise the asset is streamed straight to
		// WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
			if (wallpaperEnabled) {
				final String photoPath = getPhotoPath(position);
				if (photoPath == "") {
					return;
				}
				final Uri mediaFileUri = copyImageToPictures(position, wallpaperEnabled);
				final File imageFile = new File(mediaFileUri.getPath());
				Uri imageContentUri = null;
				final String filePath = imageFile.getAbsolutePath();
				// Looks for an existing MediaStore row whose data column equals the copied file's
				// path; if there is one its _id forms the content URI, otherwise a new row is
				// inserted when the file exists.
				final Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ", new String[]{filePath}, null);
				if (cursor != null && cursor.moveToFirst()) {
					final int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
					imageContentUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
				} else if (imageFile.exists()) {
					final ContentValues values = new ContentValues();
					values.put(Media.DATA, filePath);
					imageContentUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
					cursor.close();
				}
				// Without a content URI there is nothing to hand to other apps, so the method
				// stops silently.
				if (imageContentUri == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageContentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The grant flags let the chosen app open the content URI without its own storage
				// permission.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// When no app handles ACTION_ATTACH_DATA, the system wallpaper picker is
					// tried, then a direct set from the asset.
					if (WallpaperHelper.isPickerAvailable()) {
						WallpaperHelper.openPicker(this);
					} else {
						try {
							if (photoPath == "") {
								return;
							}
							// Set before setStream so that the resulting wallpaper-changed
							// broadcast produces the success toast.
							awaitingWallpaperResult = true;
							final InputStream is = getResources().getAssets().open(photoPath);
							try {
								WallpaperManager.getInstance(this).setStream(is);
							} finally {
								is.close();
							}
							getActivityTitleForAnalytics();
						} catch (NullPointerException eApply) {
							return;
						} catch (IOException eFromResources) {
							awaitingWallpaperResult = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		} else {
			final String photoPath = getPhotoPath(position);
			if (photoPath == "") {
				return;
			}
			try {
				// Same direct path as the fallback above: the flag is set first, then reset with
				// an error toast if the asset cannot be read or written.
				awaitingWallpaperResult = true;
				final InputStream is = getResources().getAssets().open(photoPath);
				try {
					WallpaperManager.getInstance(this).setStream(is);
				} finally {
					is.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException eFromResources) {
				awaitingWallpaperResult = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * Streams the asset to the target file through an 8 KB buffer until read returns -1. Errors
	 * are logged and rethrown so that the caller can delete the partial file, and both streams are
	 * closed in the finally block.
	 */
	private static void copyStream(AssetFileDescriptor src, File target) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// open files for input and output
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			// read bytes from source file and write to destination file
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
}

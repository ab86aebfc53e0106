/*
 * Runs over every gallery in both grid and pager form and checks the "Set as wallpaper" action on
 * photo2.jpg. With storage permission granted, the photo is copied into Pictures/Anime Fondos HD
 * and an ATTACH_DATA chooser for a media content URI is started. Without the permission, it is
 * requested with code 2 and the grant finishes the copy. When no activity can take the chooser,
 * WallpaperManager sets the photo and a single toast follows. A rationale dialog either requests
 * the permission or ends the action. NATIVE graphics mode allows real pixel decoding.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Set as wallpaper, from each gallery's grid (long press on the second thumbnail) and pager (options
 * menu on the second photo).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final String id;
    private final boolean grid;
    private Application app;

    public WallpaperTest(String id, boolean grid) {
        this.id = id;
        this.grid = grid;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0} grid={1}")
    public static Collection<Object[]> screens() {
        // Each gallery gives two rows in the order [id, true] then [id, false]. gallery[1] is the
        // id column of a Galleries.IDS row.
        List<Object[]> screens = new ArrayList<>();
        for (Object[] gallery : Galleries.IDS) {
            screens.add(new Object[]{gallery[1], true});
            screens.add(new Object[]{gallery[1], false});
        }
        return screens;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Activity open() throws Exception {
        if (grid) {
            return Galleries.grid(id);
        }
        // Pager index 1 and grid position 1 both mean photo2.jpg, the file photoBytes() reads.
        return Galleries.openPager(id, 1).get();
    }

    private void setAsWallpaper(Activity screen) {
        if (grid) {
            RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
            Galleries.longPressAndChoose(recycler.findViewHolderForAdapterPosition(1).itemView, "Set as wallpaper");
        } else {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper));
        }
    }

    private byte[] photoBytes() throws Exception {
        return Galleries.read(app.getAssets().open(Galleries.assetPath(id, "photo2.jpg")));
    }

    private static File copy(String name) {
        // The copy lands in the public Pictures directory under the folder "Anime Fondos HD", with
        // the given file name.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Anime Fondos HD"), name);
    }

    private static void assertAttachChooser(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser offers a MediaStore content URI (authority "media") rather than a file path.
        assertEquals("content", attach.getData().getScheme());
        assertEquals("media", attach.getData().getAuthority());
    }

    @Test
    public void grantedCopiesThePhotoAndOffersItThroughAttachData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open();
        setAsWallpaper(screen);
        assertArrayEquals(photoBytes(), Galleries.read(new FileInputStream(copy("wallpaper.jpg"))));
        assertAttachChooser(screen);

        setAsWallpaper(screen);
        // A second set while wallpaper.jpg exists must not overwrite it: the copy takes the next
        // name, wallpaper1.jpg.
        assertArrayEquals(photoBytes(), Galleries.read(new FileInputStream(copy("wallpaper1.jpg"))));
        assertAttachChooser(screen);
    }

    @Test
    public void withoutPermissionItIsRequestedAndTheGrantFinishesTheJob() throws Exception {
        Activity screen = open();
        setAsWallpaper(screen);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The activity asks with request code 2, and the simulated result below must carry the
        // same code to finish the job.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(!copy("wallpaper.jpg").exists());
        // The test clears the started activities so that assertAttachChooser below reads only the
        // intent started after the grant.
        shadowOf(screen).clearNextStartedActivities();

        // The permission is granted in the application as well as reported in the result array, so
        // any later check by the activity also sees it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photoBytes(), Galleries.read(new FileInputStream(copy("wallpaper.jpg"))));
        assertAttachChooser(screen);
    }

    @Test
    public void withNoChooserNorPickerTheWallpaperManagerSetsThePhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open();
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. That pushes the action onto its WallpaperManager fallback.
        shadowOf(app).checkActivities(true);
        setAsWallpaper(screen);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        Bitmap photo = BitmapFactory.decodeByteArray(photoBytes(), 0, photoBytes().length);
        // Only the top-left pixel is compared, which is enough to show the wallpaper was decoded
        // from this photo.
        assertEquals(photo.getPixel(0, 0), wallpaper.getPixel(0, 0));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts but one toast: the success message is expected once per set, not once per
        // broadcast. Idling above delivers both broadcasts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogOkRequestsThePermissionAndCancelEndsTheAction() throws Exception {
        // Reporting that a rationale should be shown makes the action open the explanation dialog
        // instead of requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity screen = open();
        setAsWallpaper(screen);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must end the action without any permission request.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        setAsWallpaper(screen);
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK leads to the same request, code 2, as the direct path.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}

/*
 * Checks the content provider that serves asset files under BASE. Reading a photo through the
 * ContentResolver must give the same bytes as the asset manager, with image/jpeg as the type and
 * the file name and byte size in an OpenableColumns query. A missing asset must fail with a
 * FileNotFoundException whose message is unable_to_open_file formatted with the URI, and its query
 * row must carry no SIZE column.
 */
package anime.fondos.hd.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String BASE = "content://anime.fondos.hd.wallpapers.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesThePhotoBytesSizeAndType() throws Exception {
        String path = Galleries.assetPath("188694", "photo3.jpg");
        byte[] asset = Galleries.read(RuntimeEnvironment.getApplication().getAssets().open(path));
        // The asset path is appended as the URI path, so the provider is expected to map it
        // straight back to the asset.
        Uri uri = Uri.parse(BASE + path);

        assertArrayEquals(asset, Galleries.read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aMissingAssetRaisesFileNotFoundNamingIt() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery188688/missing.jpg");
        try {
            resolver.openInputStream(uri);
            // Reached only if openInputStream returned instead of throwing.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // getColumnIndex returns -1 for an absent column, unlike the getColumnIndexOrThrow
            // used in the other test.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}

/*
 * Serves files from the app's assets through content URIs. The URI path, minus its leading slash,
 * is used as the asset path and opened with the AssetManager set in onCreate. openAssetFile and
 * openTypedAssetFile hand back the asset's descriptor, query describes the asset in a one-row
 * cursor, and insert, delete and update change nothing. Each file is reported as image/jpeg
 * whatever its path.
 */
package anime.fondos.hd.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A ContentProvider to expose files stored in application assets.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; the open and query methods use it, so they depend on onCreate having run
     * first.
     */
    private AssetManager assetManager;

    /**
     * Builds the FileNotFoundException message from a string resource, with the URI filled in.
     */
    private static String unableToOpenMessage(Uri uri) {
        return AndromoApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash: a URI whose path is /images/a.jpg gives the asset path
        // images/a.jpg.
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        }
        catch (IOException e) {
            // The IOException from openFd becomes the FileNotFoundException that this method
            // declares.
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are not used; this opens the same descriptor as openAssetFile.
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        }
        catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, which then leaves the size column out.
        long length = 0;
        if (path != null) {
            try {
                // The descriptor is opened only to read its length, then closed.
                final AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    }
                    catch (IOException e) {
                        // length already got, so do nothing
                    }
                }
            }
            catch (IOException e) {
                // Defaults already set
            }
        }
        // A length of 0 drops the SIZE column, so an empty asset also has no size; a 2048-byte
        // asset gives the row name, 2048, image/jpeg, name.
        final String[] columns = length == 0 ?
                new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", "_data"} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};
        final MatrixCursor cursor = new MatrixCursor(columns);
        // The display name and _data both take the last path segment, e.g. a.jpg for
        // /images/a.jpg.
        cursor.addRow(length == 0 ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}

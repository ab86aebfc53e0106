package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 framework class. Robolectric 4.18.1's WallpaperManager
 * shadow declares fields of this type, and the SDK 35 framework jar that the tests run on lacks it,
 * so without it WallpaperManager can't load under test. Nothing uses its members.
 */
public final class WallpaperDescription {
}

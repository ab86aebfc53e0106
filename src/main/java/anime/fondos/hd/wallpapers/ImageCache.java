/*
 * Loads images from the app's assets through one process-wide instance. A lookup first checks an
 * in-memory LRU map keyed by asset path; a miss queues a decode on a single background thread. The
 * decoded drawable is stored in the map on that thread, then delivered through an
 * ImageLoadCallback posted to the main looper. Callers must handle both paths: a drawable returned
 * at once, or null followed later by the callback.
 */
package anime.fondos.hd.wallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in memory.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time in submission order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * The budget is one eighth of the heap limit, counted in KiB to match sizeOf. A 256 MiB limit
     * gives 262144 / 8 = 32768 KiB; beyond that, the least recently used drawables are evicted.
     */
    private final LruCache<String, BitmapDrawable> memory =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // A 1000×1000 ARGB_8888 bitmap takes 4,000,000 bytes, so it counts as 3906.
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Resources and assets are taken from the application context, so the singleton keeps
            // no reference to the calling activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is held in memory. Otherwise returns null, decodes the
     * asset off the main thread, keeps it and hands it to the callback on the main thread; an
     * asset that can't be read reaches no callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable held = memory.get(assetPath);
        if (held != null) {
            return held;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null) {
                    return;
                }
                // Stored before the callback is posted, so a main-thread lookup made after the
                // delivery finds the drawable in memory.
                memory.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try {
            InputStream in = assets.open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Decodes thumbnails on two worker threads and posts the results to the main thread. Each view is
 * tagged with the path it was last asked to show. A result is set on the view only if the view
 * still carries that tag, so recycled list views don't flash stale pictures. Decoded bitmaps go
 * into a byte-sized LRU cache keyed by path, so a repeated request is answered at once on the
 * caller's thread. clear empties that cache, and release also stops the threads.
 */
package com.gallenia.videophoto.slideshowmaker.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local images and videos into ImageViews, off the main thread, with a memory cache.
 * A view that has since been bound to another path keeps its new picture.
 */
public class ImageLoader {
    /**
     * The shared instance that getInstance creates on first use.
     */
    private static ImageLoader instance;
    private static final int THUMB_SIZE = 256;

    /**
     * The cache holds at most 8 MiB of pixel data, because sizeOf counts each bitmap's bytes
     * rather than counting entries; the least recently used pictures are dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two threads decode in parallel, and further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public ImageLoader(Context context) {
    }

    /**
     * synchronized stops two threads that both see null from creating two loaders.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Shows the picture of the image or video at path; tag names the caller's cache group. */
    public void loadImage(String path, ImageView view, String tag) {
        loadThumbnail(path, view, tag, isVideo(path));
    }

    /** Shows the thumbnail of path, read as a video's frame when isVideo. */
    public void loadThumbnail(final String path, final ImageView view, String tag, final boolean isVideo) {
        if (path == null || view == null) {
            return;
        }
        // The tag is set before the cache check so that any older load still running for this view
        // sees a different path and leaves the view alone.
        view.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Clears the view's previous picture while the new one decodes.
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, isVideo);
                // A failed decode is not cached, so the next request for the path tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread; if the view was rebound meanwhile, the
                        // bitmap stays only in the cache.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static boolean isVideo(String path) {
        // A null path counts as not a video.
        String p = path == null ? "" : path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mkv") || p.endsWith(".mov")
                || p.endsWith(".avi") || p.endsWith(".webm");
    }

    private static Bitmap decode(String path, boolean isVideo) {
        try {
            if (isVideo) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size while halving again would keep both sides at 256 or more.
            // For a 1000x800 image, sample 2 gives 500x400, and 4 would give 250x200, so 2 is
            // kept. If the bounds could not be read, outWidth is negative and sample stays 1.
            while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Forgets the cached pictures. */
    public void clear() {
        cache.evictAll();
    }

    /** Forgets the cached pictures and stops the loading threads. */
    public void release() {
        clear();
        // Interrupts decodes in progress and drops the queued ones.
        executor.shutdownNow();
    }
}

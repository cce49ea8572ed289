package com.dormetro.criketphotosuit.vb1.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers shared by the screens, and the bitmaps handed from one screen to the next.
 */
public class ImageDownloader {

    /** The photo picked in the gallery, read by the editor on start. */
    public static Bitmap pickedBitmap;
    /** The photo picked on the home screen. */
    public static Bitmap sourceImage;
    /** The photo currently being worked on (cut-paste hands it on). */
    public static Bitmap currentImage;
    /** A copy of the last saved composition. */
    public static Bitmap savedBitmap;

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        // The bitmap is scaled by the tighter ratio and may grow. For example, 400x200 into
        // 100x100 gives scale 0.25 and a 100x50 result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 pixel, so very thin images never get a zero size.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Returns a copy whose edges fade to transparent. The band is level/255 of half the shorter
     * side (level clamped to 0..255): alpha is 0 at the edge and full at the band's inner side.
     */
    public static Bitmap applyLevel(Bitmap bitmap, int level) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        level = Math.max(0, Math.min(255, level));
        // For example, level 255 on a 200x100 bitmap gives a 50-pixel band, and level 0 gives a
        // band of 0.
        float band = level / 255f * Math.min(w, h) / 2f;
        // A band under one pixel returns an unchanged copy.
        if (band >= 1f) {
            for (int y = 0; y < h; y++) {
                // d is the pixel distance to the nearest edge.
                int dy = Math.min(y, h - 1 - y);
                for (int x = 0; x < w; x++) {
                    int d = Math.min(dy, Math.min(x, w - 1 - x));
                    if (d >= band) continue;
                    int i = y * w + x;
                    // The existing alpha is scaled, so transparent pixels stay transparent. For
                    // example, alpha 255 at d 10 with a band of 50 gives 51.
                    int alpha = (int) ((pixels[i] >>> 24) * (d / band));
                    pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Returns a copy of the bitmap keeping only the pixels where the mask, stretched to the
     * bitmap's size, is opaque.
     */
    public static Bitmap applyMask(Bitmap bitmap, Bitmap mask) {
        // If either argument is null, this returns a plain copy, or null when the bitmap itself is
        // null.
        if (bitmap == null || mask == null) return copyBitmap(bitmap);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the photo only where the mask has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // getConfig can return null, so ARGB_8888 is used instead. The copy is mutable.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    /**
     * Writes the bitmap to the file on a background thread (PNG for ".png" names, else JPEG), then
     * calls the context's exportImage(share, wallpaper) on the main thread, also when writing failed;
     * so the caller's own work after this call (the editor records the saved path) comes first.
     */
    public static void saveBitmap(final Context context, final File file, final Bitmap bitmap,
                                  final boolean share, final boolean wallpaper) {
        new Thread(() -> {
            // The format is chosen by file extension. Quality 100 only matters for JPEG.
            boolean png = file.getName().toLowerCase().endsWith(".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A context that does not implement the listener gets no callback.
            if (context instanceof EditorActions.EditorActionListener) {
                new Handler(Looper.getMainLooper()).post(() ->
                        ((EditorActions.EditorActionListener) context).exportImage(share, wallpaper));
            }
        }).start();
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null) return null;
        // decodeFile returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Deletes the files in the directory; does nothing when it is missing.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Subfolders are emptied first so their own delete can succeed. The given folder
            // itself is kept.
            if (file.isDirectory()) clearDirectory(file);
            file.delete();
        }
    }

    /**
     * Loads the image through Universal Image Loader (memory cache on, disk cache when cache).
     */
    public static void download(String url, ImageLoadingListener listener, boolean cache) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cache)
                .build();
        // This returns at once, and the listener receives the loaded bitmap or the failure later.
        ImageLoader.getInstance().loadImage(url, options, listener);
    }
}

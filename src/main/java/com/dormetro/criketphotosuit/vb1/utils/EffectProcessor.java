package com.dormetro.criketphotosuit.vb1.utils;

import android.graphics.Bitmap;

/**
 * Blur for the editor's blur mode: a separable box blur on the pixel array.
 */
public class EffectProcessor {

    /**
     * Returns a blurred copy of the bitmap. The radius is clamped to 1..25.
     */
    public static Bitmap apply(Bitmap source, int radius) {
        if (source == null) return null;
        // Clamping keeps the window between 3 and 51 pixels wide. For example, radius 0 becomes 1
        // and radius 40 becomes 25.
        radius = Math.max(1, Math.min(25, radius));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The horizontal pass writes into temp and the vertical pass writes back into pixels.
        // Width and height swap places because a column's pixels are w apart.
        blurPass(pixels, temp, w, h, 1, w, radius);
        blurPass(temp, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs lines of length len (count lines, step between pixels of a line, lineStep between lines)
     * with a running box sum; edges repeat the border pixel.
     */
    private static void blurPass(int[] in, int[] out, int len, int count, int step, int lineStep, int radius) {
        int size = radius * 2 + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // The first window is centred on pixel 0, so its outer half repeats the border
                // pixel radius times.
                int p = in[base + clamp(i, len) * step];
                // Alpha uses >>> because alpha above 127 makes the int negative, and >> would keep
                // the sign.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // The average is written before the window slides. Integer division truncates, so
                // a sum of 1000 over size 11 gives 90.
                out[base + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int add = in[base + clamp(i + radius + 1, len) * step];
                int sub = in[base + clamp(i - radius, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

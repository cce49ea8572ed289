/*
 * Checks the static bitmap helpers of ImageDownloader and EffectProcessor on small solid-colour
 * bitmaps: edge feathering by level, masking, aspect-preserving scaling, blur radius, and saving
 * to a file followed by the export callback. Most checks compare alpha or red values at chosen
 * pixels between two settings instead of pinning exact numbers, so they fix the direction of each
 * effect. The save test passes a context that also implements the editor's listener and waits for
 * exportImage to be called on it.
 */
package com.dormetro.criketphotosuit.vb1.utils;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dormetro.criketphotosuit.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image operations the editor's shape, blur, scale and save jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageOpsTest {

    /**
     * ARGB_8888 keeps an alpha channel, which the level and mask checks read.
     */
    private static Bitmap filled(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void levelFeathersTheEdgesMoreAsItRises() {
        Bitmap photo = filled(40, 40, Color.RED);
        // Levels 50 and 200 on the same 40x40 red photo; row 20 is the middle row, read from the
        // left edge inward.
        Bitmap low = ImageDownloader.applyLevel(photo, 50);
        Bitmap high = ImageDownloader.applyLevel(photo, 200);
        // At the higher level the outermost column is fully transparent and column 2 is more faded
        // than at the lower level.
        assertEquals(0, Color.alpha(high.getPixel(0, 20)));
        assertTrue(Color.alpha(high.getPixel(2, 20)) < Color.alpha(low.getPixel(2, 20)));
        // the fade reaches further in at the higher level
        assertEquals(255, Color.alpha(low.getPixel(8, 20)));
        assertTrue(Color.alpha(high.getPixel(8, 20)) < 255);
        // The centre stays opaque red at the higher level too.
        assertEquals(Color.RED, high.getPixel(20, 20));
    }

    @Test
    public void maskKeepsOnlyItsOpaquePartStretchedToSize() {
        // A 2x2 mask whose left column is opaque white and right column transparent; stretched to
        // 20x20, the left half keeps the blue and the right half goes clear.
        Bitmap mask = filled(2, 2, Color.TRANSPARENT);
        mask.setPixel(0, 0, Color.WHITE);
        mask.setPixel(0, 1, Color.WHITE);
        Bitmap out = ImageDownloader.applyMask(filled(20, 20, Color.BLUE), mask);
        assertEquals(20, out.getWidth());
        assertEquals(Color.BLUE, out.getPixel(1, 10));
        assertEquals(0, Color.alpha(out.getPixel(18, 10)));
    }

    @Test
    public void scaleFitsInsideKeepingAspect() {
        // 100x50 into 40x40 uses factor 0.4 and gives 40x20; 10x20 uses factor 2 and gives 20x40,
        // so small images are scaled up as well.
        Bitmap wide = ImageDownloader.scaleBitmap(filled(100, 50, Color.RED), 40, 40);
        Bitmap tall = ImageDownloader.scaleBitmap(filled(10, 20, Color.RED), 40, 40);
        assertEquals(40, wide.getWidth());
        assertEquals(20, wide.getHeight());
        assertEquals(20, tall.getWidth());
        assertEquals(40, tall.getHeight());
    }

    @Test
    public void blurSpreadsADotFurtherWithALargerRadius() {
        Bitmap dot = filled(21, 21, Color.BLACK);
        // One white pixel at the centre (10,10) of a black 21x21 image.
        dot.setPixel(10, 10, Color.WHITE);
        Bitmap small = EffectProcessor.apply(dot, 1);
        Bitmap large = EffectProcessor.apply(dot, 5);
        // Radius 1 reaches the neighbour at x 11 but not x 13, three pixels away; radius 5 reaches
        // x 13 and spreads the dot's brightness so its centre ends dimmer.
        assertTrue(Color.red(small.getPixel(11, 10)) > 0);
        assertEquals(0, Color.red(small.getPixel(13, 10)));
        assertTrue(Color.red(large.getPixel(13, 10)) > 0);
        assertTrue(Color.red(large.getPixel(10, 10)) < Color.red(small.getPixel(10, 10)));
    }

    /** A context that is the editor's export listener, as ImageEditingActivity is. */
    static class Exporter extends ContextWrapper implements EditorActions.EditorActionListener {
        /**
         * volatile because exportImage may run on another thread while the test thread polls this
         * field.
         */
        volatile String exported;

        Exporter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void exportImage(boolean share, boolean wallpaper) {
            // Both flags go into one string so a single assertion checks share true and wallpaper
            // false.
            exported = share + "," + wallpaper;
        }
    }

    @Test
    public void saveWritesADecodableFileThenExports() throws IOException {
        Exporter ctx = new Exporter();
        File file = new File(ctx.getCacheDir(), "saved.png");
        ImageDownloader.saveBitmap(ctx, file, filled(30, 20, Color.GREEN), true, false);
        // The file is read only after exportImage has run.
        TestSupport.waitFor(() -> ctx.exported != null);
        assertEquals("true,false", ctx.exported);
        byte[] data = Files.readAllBytes(file.toPath());
        Bitmap read = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(30, read.getWidth());
        // Decoding the PNG back at 30 wide with green at its centre shows the file holds the saved
        // bitmap.
        assertEquals(Color.GREEN, read.getPixel(15, 10));
    }
}

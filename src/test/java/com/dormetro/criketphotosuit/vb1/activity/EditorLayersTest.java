/*
 * Opens the editor with a photo through EditorTest's helpers, then checks each layer by the pixels
 * it draws under native graphics. It covers painting and erasing, overlay, background and border
 * alpha, and blur. It also checks the outputs: the saved JPEG against a screen capture, sharing
 * through the file provider, and the wallpaper. resetStatics runs before each test because the
 * editor keeps bitmaps in static fields such as ImageEditingActivity.scaledBitmap and
 * ImageDownloader.savedBitmap.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.utils.EffectProcessor;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.dormetro.criketphotosuit.vb1.views.PaintView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static com.dormetro.criketphotosuit.vb1.activity.EditorTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's layers (paint, overlay, background, borders, blur) and its outputs (save, share,
 * wallpaper), from the editor opened with a photo as in EditorTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayersTest {
    ImageEditingActivity editor;

    @Before
    public void setUp() {
        resetStatics();
    }

    @Test
    public void paintEraseAndNone() {
        editor = open(true);
        tap(editor, PAINT);
        click(editor, R.id.eraserImageView);
        // The eraser is refused with a toast until a paint has been picked, and its layout stays
        // hidden.
        assertEquals("Pl's Select Paint First", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(editor, R.id.layErase));
        pick(editor, R.id.recyclerViewPaint, 0);
        assertTrue(visible(editor, R.id.layoutPenSize));
        assertTrue(visible(editor, R.id.layoutPenOpacity));
        PaintView paint = editor.findViewById(R.id.paintView);
        stroke(paint);
        // Pixel (180,100) lies on the stroke from (100,100) to (200,100), so a non-zero alpha
        // there means the stroke was drawn.
        assertNotEquals(0, Color.alpha(layer(paint).getPixel(180, 100)));
        click(editor, R.id.eraserImageView);
        assertTrue(visible(editor, R.id.layErase));
        stroke(paint);
        // With the eraser on, the same stroke clears that pixel back to fully transparent.
        assertEquals(0, Color.alpha(layer(paint).getPixel(180, 100)));
        // Picking a paint again leaves erase mode, so the next stroke draws once more.
        pick(editor, R.id.recyclerViewPaint, 1);
        stroke(paint);
        assertNotEquals(0, Color.alpha(layer(paint).getPixel(180, 100)));
        // Choosing no paint clears the layer and hides the pen controls, and any later stroke
        // leaves the layer empty.
        click(editor, R.id.noPaintImageView);
        assertEquals(0, Color.alpha(layer(paint).getPixel(180, 100)));
        assertFalse(visible(editor, R.id.layoutPenSize));
        stroke(paint);
        assertEquals(0, Color.alpha(layer(paint).getPixel(180, 100)));
    }

    /** A finger drag from (100,100) to (200,100). */
    static void stroke(View view) {
        // DOWN, MOVE, UP make one continuous gesture along y = 100.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        touch(view, MotionEvent.ACTION_UP, 200, 100);
    }

    /** What the view draws. */
    static Bitmap layer(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void layersAndTheirAlpha() {
        editor = open(true);
        DiscreteSeekBar bar = editor.findViewById(R.id.image_effect_Opacity);
        ImageView overlay = editor.findViewById(R.id.imgViewOverlay);
        tap(editor, OVERLAY);
        pick(editor, R.id.recyclerViewOverlay, 0);
        assertTrue(visible(editor, R.id.imgViewOverlay));
        // The overlay starts at image alpha 191 out of 255. After that, the value drag returns
        // must equal the image alpha.
        assertEquals(191, overlay.getImageAlpha());
        assertEquals(drag(bar, 100), overlay.getImageAlpha());
        click(editor, R.id.noOverlayImageView);
        assertFalse(visible(editor, R.id.imgViewOverlay));
        back(editor);

        ImageView frame = editor.findViewById(R.id.imgViewFrame);
        tap(editor, BG);
        pick(editor, R.id.recyclerViewBG, 1);
        Bitmap background = shown(editor, R.id.imgViewFrame);
        assertEquals(Color.rgb(129, 199, 132), background.getPixel(0, 0));
        // For the background, the slider sets the view's alpha instead: drag's value divided by
        // 255, within 0.001.
        assertEquals(drag(bar, 128) / 255f, frame.getAlpha(), 0.001f);
        back(editor);

        tap(editor, BG_BORDER);
        pick(editor, R.id.recyclerViewBgBorder, 0);
        assertEquals(Color.rgb(255, 179, 0), shown(editor, R.id.imgViewFrame).getPixel(0, 0));
        // Dragging the border to 0 makes the frame's corner show the background's pixel again.
        assertEquals(0, drag(bar, 0));
        assertEquals(background.getPixel(0, 0), shown(editor, R.id.imgViewFrame).getPixel(0, 0));
        click(editor, R.id.noBgBorderImageView);
        // Removing the border restores the same background bitmap object, not a copy.
        assertSame(background, shown(editor, R.id.imgViewFrame));
        back(editor);

        tap(editor, PHOTO_BORDER);
        pick(editor, R.id.recyclerViewPhotoBorder, 0);
        assertEquals(Color.rgb(229, 57, 53), shown(editor, R.id.myTouchView1).getPixel(0, 0));
        assertEquals(0, drag(bar, 0));
        // At 0 the photo border's corner pixel becomes fully transparent.
        assertEquals(0, Color.alpha(shown(editor, R.id.myTouchView1).getPixel(0, 0)));
        click(editor, R.id.noPhotoBorderImageView);
        Bitmap photo = shown(editor, R.id.myTouchView1);
        // Without a border, the photo layer matches applyLevel(scaledBitmap, 150) pixel for pixel.
        assertTrue(photo.sameAs(ImageDownloader.applyLevel(ImageEditingActivity.scaledBitmap, 150)));
        back(editor);

        tap(editor, BG);
        // With the background removed, a BG border is refused with a toast and the frame stays
        // hidden.
        click(editor, R.id.noBgImageView);
        assertFalse(visible(editor, R.id.imgViewFrame));
        back(editor);
        tap(editor, BG_BORDER);
        pick(editor, R.id.recyclerViewBgBorder, 0);
        assertEquals("Pl's Select BG First", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(editor, R.id.imgViewFrame));
    }

    @Test
    public void blurFillsTheFrameLayer() {
        editor = open(true);
        tap(editor, BLUR);
        DiscreteSeekBar bar = editor.findViewById(R.id.image_effect_Opacity);
        // The blur slider runs 0 to 25 and starts at 16.
        assertEquals(25, bar.getMax());
        assertEquals(16, bar.getProgress());
        Bitmap photo = ImageEditingActivity.scaledBitmap;
        // Blur leaves the photo layer as the same object and fills the frame layer with the photo
        // blurred at the slider's level.
        assertSame(photo, shown(editor, R.id.myTouchView1));
        assertTrue(visible(editor, R.id.imgViewFrame));
        assertTrue(shown(editor, R.id.imgViewFrame).sameAs(EffectProcessor.apply(photo, 16)));
        // The drag must change the level, so the frame is checked again at the new level.
        int level = drag(bar, 4);
        assertNotEquals(16, level);
        assertTrue(shown(editor, R.id.imgViewFrame).sameAs(EffectProcessor.apply(photo, level)));
    }

    @Test
    public void saveShareAndWallpaper() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = open(true);
        tap(editor, BG);
        pick(editor, R.id.recyclerViewBG, 1);
        drag(editor.findViewById(R.id.image_effect_Opacity), 100);
        back(editor);
        // the canvas as the screen shows it: the window drawn, cut to the sticker view
        View canvasView = editor.findViewById(R.id.stickerView);
        int[] at = new int[2];
        // getLocationInWindow gives the view's offset. Translating by its negative puts the view's
        // top-left at (0,0), and the rest of the window falls outside the bitmap.
        canvasView.getLocationInWindow(at);
        Bitmap screen = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.translate(-at[0], -at[1]);
        editor.getWindow().getDecorView().draw(canvas);
        tap(editor, SAVE);
        Intent saved = started(editor);
        assertEquals(PhotoSaveActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("imgFilePath"));
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        // Every 20th pixel is compared on the red and blue channels within 12, which leaves room
        // for JPEG loss. Green is not compared.
        for (int y = 0; y < screen.getHeight(); y += 20) {
            for (int x = 0; x < screen.getWidth(); x += 20) {
                int shownPixel = screen.getPixel(x, y), savedPixel = jpeg.getPixel(x, y);
                assertEquals(Color.red(shownPixel), Color.red(savedPixel), 12);
                assertEquals(Color.blue(shownPixel), Color.blue(savedPixel), 12);
            }
        }
        // Two seconds of looper time let posted work from the save run before sharing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // from Android 7 (API 24) the file goes out through the provider
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 24 through reflection and restored in finally, so later code sees
        // the real level even if sharing throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        Intent chooser;
        try {
            tap(editor, SHARE);
            chooser = started(editor);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared URI must use the content scheme under the package name plus ".provider".
        assertEquals(editor.getPackageName() + ".provider", uri.getAuthority());
        // The shared file sits beside the saved one, must be a different file, and must not be
        // empty.
        File shared = new File(file.getParentFile(), uri.getLastPathSegment());
        assertNotEquals(file, shared);
        assertTrue(shared.length() > 0);

        tap(editor, WALLPAPER);
        // Wallpapering asks for confirmation first. confirm accepts that dialog.
        confirm();
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(editor));
        // The wallpaper bitmap may be set after the tap returns, so the test polls for it.
        TestSupport.waitFor(() -> wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap set = wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper must have the same dimensions as the saved bitmap.
        assertEquals(ImageDownloader.savedBitmap.getWidth(), set.getWidth());
        assertEquals(ImageDownloader.savedBitmap.getHeight(), set.getHeight());
    }
}

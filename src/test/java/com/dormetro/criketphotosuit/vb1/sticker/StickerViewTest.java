/*
 * Drives a StickerView filling a 300x300 activity with synthetic MotionEvents and checks
 * selection, dragging, the flip and delete corner icons, click reporting and bitmap export. setUp
 * measures and lays out the view by hand so touch coordinates land on known sticker bounds, puts a
 * delete icon at the left-top corner and a flip icon at the right-top corner, and records every
 * listener callback by method name through a dynamic proxy. Tests then assert on the events list
 * instead of a hand-written listener.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker canvas driven by real touches, with the icons set up as the editor does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    /**
     * With a proxy, every StickerActionListener method lands here by name without each one being
     * implemented.
     */
    private final List<String> events = new ArrayList<>();
    private StickerView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        // Runs the work posted by setContentView before the explicit measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 300x300 measure and layout fix the view's size, so the sticker bounds given for
        // redSticker hold.
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 300, 300);
        // Icons get a null drawable; the tests only touch the icon positions.
        StickerIcon delete = new StickerIcon(null, StickerIcon.LEFT_TOP);
        delete.setIconEvent(new DeleteIconEvent());
        StickerIcon flip = new StickerIcon(null, StickerIcon.RIGHT_TOP);
        flip.setIconEvent(new FlipIconEvent());
        view.setIcons(Arrays.asList(delete, flip));
        view.setOnStickerOperationListener((StickerView.StickerActionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{StickerView.StickerActionListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
    }

    /** A 60x40 red sticker; added to the 300x300 view it spans (120,130)-(180,170). */
    private static DrawableSticker redSticker() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.RED);
        drawable.setSize(60, 40);
        return new DrawableSticker(drawable);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void addSelectsThenTapSelectsAndDragMoves() {
        Sticker under = redSticker();
        Sticker top = redSticker();
        // addSticker returns the view, so calls chain; the sticker added last becomes the handling
        // one.
        view.addSticker(under).addSticker(top);
        assertEquals(2, view.getStickerCount());
        assertSame(top, view.getHandlingSticker());

        // Both stickers cover the centre (150,150) and the down picks the top one; two moves of 40
        // pixels carry its centre from x 150 to 230.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 190, 150);
        touch(MotionEvent.ACTION_MOVE, 230, 150);
        touch(MotionEvent.ACTION_UP, 230, 150);
        PointF centre = top.getMappedCenterPoint();
        assertEquals(230f, centre.x, 0.5f);
        assertEquals(150f, centre.y, 0.5f);
        assertTrue(events.contains("onStickerDragFinished"));

        // The top sticker now sits around x 230, so a tap at (150,150) lands on the one beneath
        // and selects it.
        tap(150, 150);
        assertSame(under, view.getHandlingSticker());
        // The click is not reported at once: it only shows up after the looper idles past the
        // double-tap timeout plus 10 ms.
        assertFalse(events.contains("onStickerClicked"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertTrue(events.contains("onStickerClicked"));
    }

    @Test
    public void iconsFlipAndDelete() {
        Sticker sticker = redSticker();
        view.addSticker(sticker);
        // (180,130) is the sticker's right-top corner, where the flip icon sits; (120,130) below
        // is its left-top corner, with the delete icon.
        tap(180, 130);
        assertTrue(sticker.isFlippedHorizontally());
        assertTrue(events.contains("onStickerFlipped"));
        tap(120, 130);
        assertEquals(0, view.getStickerCount());
        assertTrue(events.contains("onStickerDeleted"));
    }

    @Test
    public void createBitmapShowsTheStickerWithoutIcons() {
        view.addSticker(redSticker());
        // The bitmap takes the view's size, 300 wide.
        Bitmap bitmap = view.createBitmap();
        assertEquals(300, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(150, 150));
        // (116,126) lies 4 pixels up and left of the sticker's corner (120,130), where the delete
        // icon would overlap; alpha 0 there shows icons are left out, and (40,40) is untouched
        // background, also transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(116, 126)));
        assertEquals(0, Color.alpha(bitmap.getPixel(40, 40)));
    }
}

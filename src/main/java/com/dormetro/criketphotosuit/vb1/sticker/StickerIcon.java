/*
 * A circular touch handle that StickerView places on a corner of the handling sticker. It draws
 * itself and passes press, move and release to an optional StickerIconEvent; with none set, the
 * handle reacts to nothing.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle drawn at one corner of the handling sticker. The gravity picks the corner:
 * LEFT_TOP (0), RIGHT_TOP (1), LEFT_BOTTOM (2), RIGHT_BOTTOM (3).
 */
public class StickerIcon implements StickerIconEvent {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;
    /**
     * Used until setRadius is called; StickerView.setIcons replaces it with the view's
     * density-scaled radius.
     */
    public static final float DEFAULT_RADIUS = 30f;

    private final Drawable drawable;
    /**
     * Values outside 0..3 are clamped by StickerView.placeIcons to the nearest valid corner.
     */
    private final int gravity;
    private float radius = DEFAULT_RADIUS;
    /**
     * The circle centre in view coordinates, set by StickerView before each draw and each hit
     * test.
     */
    private float x;
    private float y;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getGravity() {
        return gravity;
    }


    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }


    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * The hit area is a disc around the position, edge included; for example, radius 30 at
     * (100,100) accepts (118,124), whose distance is exactly 30.
     */
    public boolean contains(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    /** A filled circle with the drawable inside it. */
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        if (drawable != null) {
            // The drawable fills a square reaching 70% of the radius from the centre; radius 30
            // gives r 21 and a 42-pixel square.
            int r = Math.round(radius * 0.7f);
            drawable.setBounds(Math.round(x) - r, Math.round(y) - r, Math.round(x) + r, Math.round(y) + r);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionDown(stickerView, event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionMove(stickerView, event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionUp(stickerView, event);
    }
}

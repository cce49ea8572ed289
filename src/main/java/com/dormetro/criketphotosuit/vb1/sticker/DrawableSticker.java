/*
 * Wraps a Drawable as a sticker sized by the drawable's intrinsic size, and applies sticker
 * opacity as the drawable's alpha.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size. Opacity is the drawable's alpha. */
public class DrawableSticker extends Sticker {

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set at once so the drawable is laid out before the first draw; a null
        // drawable throws here.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        return this;
    }

    @Override
    public Sticker setOpacity(int opacity) {
        super.setOpacity(opacity);
        drawable.setAlpha(getOpacity());
        return this;
    }

    @Override
    public int getWidth() {
        // Drawables without an intrinsic size report -1, and the floor of 1 keeps the fit-to-view
        // scale in StickerView.place from dividing by zero or a negative.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Bounds are reapplied on every draw because the width and height follow the drawable's
        // current intrinsic size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}

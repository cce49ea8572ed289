/*
 * Renders text over a background drawable as a sticker and caches one StaticLayout in layout.
 * Changing the text, typeface or background drops the cache, and drawContent rebuilds it through
 * resizeText, which searches for the largest text size that fits. Colour, text alpha and opacity
 * changes only recolour the shared TextPaint, so the cached layout is kept.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker drawing its background drawable with centred, wrapped text on top. The background's
 * intrinsic size is the sticker's size; without one (a colour or size-less shape) the size follows
 * the text at the default text size. resizeText() picks the largest text size that fits the bounds.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private final float defaultTextSize;
    private final int padding;
    /**
     * A transparent colour has no intrinsic size, so the sticker is sized from the text until a
     * sized background is set.
     */
    private Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
    private String text = "";
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    /**
     * Cached layout; null means it must be rebuilt before the next draw.
     */
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 96, dm);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, dm);
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, dm);
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        textPaint.setTextSize(defaultTextSize);
        applyPaintColor();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        // null becomes a transparent colour, so getWidth and drawContent never see null.
        this.drawable = drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);
        layout = null;
        return this;
    }

    private boolean hasSizedDrawable() {
        return drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    @Override
    public int getWidth() {
        if (hasSizedDrawable()) return drawable.getIntrinsicWidth();
        float widest = 0;
        // Measures on a copy at the default size, so sizing does not depend on the size resizeText
        // last set on textPaint.
        TextPaint p = new TextPaint(textPaint);
        p.setTextSize(defaultTextSize);
        // A limit of -1 keeps trailing empty lines, so "a\n" counts as two lines.
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, p.measureText(line));
        }
        return Math.max(1, (int) Math.ceil(widest) + 2 * padding);
    }

    @Override
    public int getHeight() {
        if (hasSizedDrawable()) return drawable.getIntrinsicHeight();
        TextPaint p = new TextPaint(textPaint);
        p.setTextSize(defaultTextSize);
        int lines = text.split("\n", -1).length;
        // Two lines at a font spacing of 112 px with 12 px padding give 224 + 24 = 248.
        return Math.max(1, (int) Math.ceil(lines * p.getFontSpacing()) + 2 * padding);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        applyPaintColor();
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Alpha of the text alone (0..255); the sticker opacity scales it further. */
    public TextSticker setTextAlpha(int alpha) {
        textAlpha = Math.max(0, Math.min(255, alpha));
        applyPaintColor();
        return this;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    @Override
    public Sticker setOpacity(int opacity) {
        super.setOpacity(opacity);
        applyPaintColor();
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    private void applyPaintColor() {
        // Multiplying before each divide keeps integer precision: colour alpha 255, textAlpha 128
        // and opacity 128 give 255*128/255 = 128, then 128*128/255 = 64.
        int alpha = Color.alpha(textColor) * textAlpha / 255 * getOpacity() / 255;
        textPaint.setColor(Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
    }

    private int availableWidth() {
        return Math.max(1, getWidth() - 2 * padding);
    }

    private int availableHeight() {
        return Math.max(1, getHeight() - 2 * padding);
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout(float size) {
        textPaint.setTextSize(size);
        // Text wraps to the padded inner width, with a spacing multiplier of 1, no extra spacing
        // and no font padding.
        return new StaticLayout(text, textPaint, availableWidth(), Layout.Alignment.ALIGN_CENTER,
                1f, 0f, false);
    }

    private boolean fits(float size) {
        StaticLayout l = buildLayout(size);
        // The wrapped block must be no taller than the inner height.
        if (l.getHeight() > availableHeight()) return false;
        // Each whitespace-separated word must also fit on one line by itself.
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > availableWidth()) return false;
        }
        return true;
    }

    /** Sets the largest text size (between 6sp and 96sp) at which the text fits the bounds. */
    public TextSticker resizeText() {
        float size;
        // Empty text skips measuring and takes the largest size.
        if (text.isEmpty() || fits(maxTextSize)) {
            size = maxTextSize;
        } else if (!fits(minTextSize)) {
            size = minTextSize;
        } else {
            float lo = minTextSize, hi = maxTextSize;
            // Binary search keeps lo fitting and hi not fitting until they are within 0.5 px; at
            // scale 3 the 18 to 288 px range takes about ten steps.
            while (hi - lo > 0.5f) {
                float mid = (lo + hi) / 2f;
                if (fits(mid)) lo = mid; else hi = mid;
            }
            size = lo;
        }
        // Building at the chosen size also leaves textPaint at that size, which getTextSize then
        // reports.
        layout = buildLayout(size);
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        // Rebuilds only after a setter has cleared the layout; colour and shadow changes keep it,
        // because the layout draws with the shared paint.
        if (layout == null) resizeText();
        canvas.save();
        // Centres the text block vertically, while ALIGN_CENTER handles horizontal centring within
        // the padded width; text taller than the sticker gets a negative offset and spills equally
        // above and below.
        canvas.translate(padding, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}

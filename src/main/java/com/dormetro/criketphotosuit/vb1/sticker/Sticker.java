package com.dormetro.criketphotosuit.vb1.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A movable item on a StickerView. Its content spans (0,0)-(getWidth(),getHeight()) and the matrix
 * places it on the view. A horizontal flip mirrors the content about its own centre, so it does not
 * change the bounds. Opacity (0..255) and the colour bar position are kept for the editor's bars.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flipped;
    private int opacity = 255;
    private int colorBarPosition;

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content with the matrix and flip already applied to the canvas. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the content centre inside the matrix, so the mapped bounds and hit
            // test stay unchanged.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        // Returned live: StickerView's constrain() moves the sticker by changing this matrix
        // directly.
        return matrix;
    }

    public Sticker setMatrix(Matrix m) {
        // Copies the values, so later changes to m do not move the sticker.
        matrix.set(m);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flipped;
    }

    public Sticker setFlippedHorizontally(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public int getOpacity() {
        return opacity;
    }

    public Sticker setOpacity(int opacity) {
        // Clamped, e.g. 300 becomes 255 and -5 becomes 0.
        this.opacity = Math.max(0, Math.min(255, opacity));
        return this;
    }

    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public Sticker setColorBarPosition(int position) {
        this.colorBarPosition = position;
        return this;
    }

    /** Corners before mapping: left-top, right-top, left-bottom, right-bottom (x,y pairs). */
    public float[] getBoundPoints() {
        float w = getWidth(), h = getHeight();
        return new float[]{0, 0, w, 0, 0, h, w, h};
    }

    /** The four corners on the view, in the order of getBoundPoints(). */
    public float[] getMappedBoundPoints() {
        float[] pts = getBoundPoints();
        matrix.mapPoints(pts);
        return pts;
    }

    public RectF getBound() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Scale along the x axis, independent of rotation. */
    public float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the first column. A uniform scale s rotated by t gives (s*cos t, s*sin t), so
        // the result is s. For example, scale 2 rotated 90 degrees gives (0, 2) and a result of 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Whether the view point (x,y) lies on the sticker, rotation included. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as scale 0, makes the sticker impossible to hit.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Points on the edge count as inside.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}

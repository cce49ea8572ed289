/*
 * Keeps a view-sized ARGB bitmap layer that touches draw into and onDraw copies to the screen. The
 * mode field chooses what a drag does: PAINT stamps the list's bitmaps in turn along the finger's
 * path, ERASE clears round strokes, and FALSE returns false so the gesture reaches the views
 * below. Nothing is painted until setBitmap supplies stamps, and the layer exists only after the
 * first non-zero size.
 */
package com.dormetro.criketphotosuit.vb1.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dormetro.criketphotosuit.vb1.activity.ImageEditingActivity;

import java.util.ArrayList;

/**
 * A transparent layer over the photo. In PAINT mode a finger drag stamps the paint bitmaps
 * (cycling through them) along its path; in ERASE mode it clears a circle whose radius is the
 * editor's erase seek bar value (dp); in FALSE mode touches pass through to the views below.
 */
public class PaintView extends View {

    public enum PaintMode { PAINT, ERASE, FALSE }

    /** The stamp's longer side is the brush size times this many dp. */
    private static final float STAMP_UNIT_DP = 4f;
    private static final int DEFAULT_ERASE_SIZE = 25;

    public PaintMode mode = PaintMode.FALSE;
    private ArrayList<Bitmap> stamps = new ArrayList<>();
    /**
     * Index of the next stamp, kept below the list size so that successive stamps cycle through
     * the list.
     */
    private int stampIndex;
    private int brushSize = 10;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the bitmaps stamped in PAINT mode.
     */
    public void setBitmap(ArrayList<Bitmap> bitmaps) {
        // Copies the list so later changes to the caller's list leave stamping alone; null gives
        // an empty list, which turns stamping off.
        stamps = bitmaps != null ? new ArrayList<>(bitmaps) : new ArrayList<>();
        stampIndex = 0;
    }

    public void setPenBrushSize(int size) {
        brushSize = Math.max(1, size);
    }

    /**
     * Empties the layer.
     */
    public void clear() {
        if (layer != null) layer.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap old = layer;
        // The new layer matches the new size, and the old content is redrawn at the top-left so
        // painting survives a resize; anything past the new edges is cut off.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        if (old != null) layerCanvas.drawBitmap(old, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a layer there is nothing to draw into, so touches before the first layout also
        // pass through.
        if (mode == PaintMode.FALSE || mode == null || layerCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == PaintMode.PAINT) {
                    stamp(x, y);
                } else {
                    erase(x, y, x, y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == PaintMode.PAINT) {
                    // Stamps are spaced one stamp size apart along the path.
                    float spacing = stampSize();
                    float dx = x - lastX, dy = y - lastY;
                    float dist = (float) Math.hypot(dx, dy);
                    // Example: brush 10 at density 2 gives a spacing of 80 px. A 200 px move
                    // stamps at 80 and 160 and leaves lastX/lastY there, so the remaining 40 px
                    // carry over to the next event.
                    while (dist >= spacing) {
                        lastX += dx / dist * spacing;
                        lastY += dy / dist * spacing;
                        stamp(lastX, lastY);
                        dx = x - lastX;
                        dy = y - lastY;
                        dist = (float) Math.hypot(dx, dy);
                    }
                } else {
                    erase(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private float stampSize() {
        // Floored at 1 px so the spacing loop always advances and the stamp scale stays positive.
        return Math.max(1f, brushSize * STAMP_UNIT_DP * getResources().getDisplayMetrics().density);
    }

    private void stamp(float x, float y) {
        if (stamps.isEmpty()) return;
        Bitmap bitmap = stamps.get(stampIndex % stamps.size());
        // Advanced even when the picked bitmap is unusable, so one bad entry is skipped instead of
        // stalling the cycle.
        stampIndex = (stampIndex + 1) % stamps.size();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        // The longer side is scaled to the stamp size and the bitmap is centred on the point; a
        // 200x100 bitmap with an 80 px stamp is drawn at 80x40.
        float scale = stampSize() / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float hw = bitmap.getWidth() * scale / 2f;
        float hh = bitmap.getHeight() * scale / 2f;
        layerCanvas.drawBitmap(bitmap, null, new RectF(x - hw, y - hh, x + hw, y + hh), stampPaint);
    }

    private void erase(float fromX, float fromY, float x, float y) {
        int size = DEFAULT_ERASE_SIZE;
        if (ImageEditingActivity.eraseSeekBar != null) size = ImageEditingActivity.eraseSeekBar.getProgress();
        float radius = Math.max(1, size) * getResources().getDisplayMetrics().density;
        erasePaint.setStyle(Paint.Style.FILL);
        layerCanvas.drawCircle(x, y, radius, erasePaint);
        // A single point needs only the filled circle. Between two move events, a round-capped
        // stroke as wide as the circle clears the gap.
        if (fromX != x || fromY != y) {
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeWidth(radius * 2);
            layerCanvas.drawLine(fromX, fromY, x, y, erasePaint);
        }
    }
}

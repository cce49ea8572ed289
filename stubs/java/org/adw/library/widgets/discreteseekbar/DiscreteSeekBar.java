// Stand-in for DiscreteSeekBar (org.adw.library, not served): a simple working seek bar drawn as a track and
// a thumb. Progress is clamped to 0..max; setProgress notifies onProgressChanged(bar, value, false) when the
// value changes; touch drags set the progress from x (fromUser true), between onStartTrackingTouch and
// onStopTrackingTouch.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar bar);

        void onStopTrackingTouch(DiscreteSeekBar bar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the library's dsb_max layout attribute (default 100)
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            // Only dsb_max is read here; the library's dsb_min, dsb_value, colour and indicator
            // attributes are ignored, so XML values for them have no effect.
            if ("dsb_max".equals(attrs.getAttributeName(i))) {
                max = attrs.getAttributeIntValue(i, max);
            }
        }
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            setProgress(this.max);
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int value) {
        setProgress(value, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /**
     * No value indicator bubble is drawn in this stub, unlike the library, which shows one while
     * the thumb is dragged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float cy = getHeight() / 2f;
        float x = max == 0 ? left : left + (right - left) * progress / max;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromX(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromX(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setProgressFromX(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setProgressFromX(float x) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float width = getWidth() - getPaddingRight() - r - left;
        float fraction = width <= 0 ? 0 : (x - left) / width;
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * max), true);
    }
}

// Stand-in for ColorSeekBar (com.rtugeek, not served): a simple working colour bar. Position 0..100 maps to a
// colour along a fixed gradient (black, red, yellow, green, cyan, blue, magenta, white); setColorBarPosition
// and touch drags change it and notify the OnColorChangeListener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int position = 0;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    /**
     * Layout attributes are not read in this stub, so colour seeds, a maximum position or an alpha
     * bar set in XML have no effect, unlike the library, which reads its own attributes.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int value) {
        value = Math.max(0, Math.min(MAX_POSITION, value));
        if (value == position) {
            return;
        }
        position = value;
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(position, 0, getColor());
        }
    }

    public int getColorBarPosition() {
        return position;
    }

    public float getColorBarValue() {
        return position;
    }

    public int getColor() {
        float t = position * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) t, COLORS.length - 2);
        float f = t - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        float cy = getHeight() / 2f;
        paint.setShader(new LinearGradient(left, 0, Math.max(right, left + 1), 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - 2 * density, right, cy + 2 * density, paint);
        paint.setShader(null);
        paint.setColor(getColor());
        canvas.drawCircle(left + (right - left) * position / MAX_POSITION, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float r = thumbRadius();
                float left = getPaddingLeft() + r;
                float width = getWidth() - getPaddingRight() - r - left;
                float fraction = width <= 0 ? 0 : (event.getX() - left) / width;
                setColorBarPosition(Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

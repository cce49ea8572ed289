package com.dormetro.criketphotosuit.vb1.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger and pinch-scales and rotates it with two (the midpoint
 * of two fingers also drags it). The frame view, when given, gets the same translation, scale and
 * rotation. Finger positions are taken in the parent's coordinates, so moving the view does not
 * feed back into the gesture.
 */
public class ImageTouchListener implements View.OnTouchListener {

    /**
     * Pinch scale stays within these bounds; rotation is not limited.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private final boolean rotate;
    private final boolean translate;
    private final boolean scale;
    private final View frameView;
    /** The last parent-space positions of up to two tracked pointers. */
    private final float[] last = new float[4];
    private int tracked;

    public ImageTouchListener(boolean rotate, boolean translate, boolean scale, View frameView) {
        this.rotate = rotate;
        this.translate = translate;
        this.scale = scale;
        this.frameView = frameView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger re-reads every position, so the next move starts from where the
                // fingers are and the view does not jump.
                anchor(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in the event, so it is skipped and the remaining
                // ones are tracked.
                anchor(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = new float[4];
                int count = positions(view, event, -1, now);
                // If the count changed with no down or up seen, this move only re-anchors and the
                // view stays put.
                if (count != tracked) {
                    System.arraycopy(now, 0, last, 0, 4);
                    tracked = count;
                    break;
                }
                if (count == 1) {
                    if (translate) move(view, now[0] - last[0], now[1] - last[1]);
                } else if (count == 2) {
                    float oldDx = last[2] - last[0], oldDy = last[3] - last[1];
                    float newDx = now[2] - now[0], newDy = now[3] - now[1];
                    float oldSpan = (float) Math.hypot(oldDx, oldDy);
                    float newSpan = (float) Math.hypot(newDx, newDy);
                    // A zero span would divide by zero, so scaling is skipped.
                    if (scale && oldSpan > 0 && newSpan > 0) {
                        // E.g. scale 2 with the span going from 100 to 150 gives 3; anything above
                        // 10 is capped at 10.
                        float s = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * newSpan / oldSpan));
                        view.setScaleX(s);
                        view.setScaleY(s);
                    }
                    if (rotate) {
                        // Crossing the ±180° line adds or removes 360°, which gives the same
                        // orientation.
                        float angle = (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
                        view.setRotation(view.getRotation() + angle);
                    }
                    if (translate) {
                        // The midpoint moves by the average of the two fingers' moves.
                        move(view, (now[0] + now[2] - last[0] - last[2]) / 2f, (now[1] + now[3] - last[1] - last[3]) / 2f);
                    }
                }
                System.arraycopy(now, 0, last, 0, 4);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracked = 0;
                break;
            default:
                break;
        }
        // Runs on every event, down and up included, so the frame always matches the view.
        copyTransform(view);
        // Always consumes the event, so later moves and ups keep arriving.
        return true;
    }

    private void anchor(View view, MotionEvent event, int skipIndex) {
        tracked = positions(view, event, skipIndex, last);
    }

    /**
     * Writes the parent-space positions of the first two pointers (skipping skipIndex) into out
     * and returns how many were written.
     */
    private int positions(View view, MotionEvent event, int skipIndex, float[] out) {
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skipIndex) continue;
            toParent(view, event.getX(i), event.getY(i), out, n * 2);
            n++;
        }
        return n;
    }

    /**
     * Maps a point in the view's own coordinates to its parent's, applying the view's scale and
     * rotation about its pivot, its translation and its position.
     */
    private static void toParent(View view, float x, float y, float[] out, int offset) {
        float px = view.getPivotX(), py = view.getPivotY();
        float dx = (x - px) * view.getScaleX();
        float dy = (y - py) * view.getScaleY();
        // At 90° rotation, a point 10 px right of the pivot maps to 10 px below it in the parent.
        double r = Math.toRadians(view.getRotation());
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        out[offset] = view.getLeft() + view.getTranslationX() + px + dx * cos - dy * sin;
        out[offset + 1] = view.getTop() + view.getTranslationY() + py + dx * sin + dy * cos;
    }

    private static void move(View view, float dx, float dy) {
        view.setTranslationX(view.getTranslationX() + dx);
        view.setTranslationY(view.getTranslationY() + dy);
    }

    private void copyTransform(View view) {
        // Skipped when the frame is the touched view itself, since it already has these values.
        if (frameView == null || frameView == view) return;
        frameView.setTranslationX(view.getTranslationX());
        frameView.setTranslationY(view.getTranslationY());
        frameView.setScaleX(view.getScaleX());
        frameView.setScaleY(view.getScaleY());
        frameView.setRotation(view.getRotation());
    }
}

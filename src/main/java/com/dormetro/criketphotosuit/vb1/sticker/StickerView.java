/*
 * Keeps an ordered sticker list drawn in insertion order, last on top, plus one handling sticker
 * that gets the border, icons and gestures. Touch runs a small state machine in mode: onDown picks
 * ICON, DRAG or NONE, onMove and onUp act on that mode, and a second finger switches DRAG to ZOOM.
 * Each gesture snapshots the sticker matrix into downMatrix and rebuilds moveMatrix from it on
 * every move, so transforms are measured from the press rather than accumulated. Listener
 * callbacks may be absent and are checked for null each time.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A FrameLayout that draws its children, then its stickers, then a border and the icons around the
 * handling sticker. Touch: a press on an icon runs that icon's event; a press on a sticker makes it
 * the handling sticker and a drag moves it; a second finger pinches it (scale and rotate about its
 * centre). A tap reports onStickerClicked once the double-tap timeout has passed without a second
 * tap; a second tap within it reports onStickerDoubleTapped instead. Tapping empty space keeps the
 * current handling sticker.
 */
public class StickerView extends FrameLayout {

    /** Set whenever a sticker is added, removed, moved, scaled, rotated or flipped. */
    public static boolean modified;

    /**
     * Gesture modes; ICON sends events to currentIcon, DRAG translates, ZOOM pinches, and NONE
     * ignores moves until the next press.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ICON = 3;

    /**
     * List order is draw order; findSticker walks it backwards so the topmost sticker wins a
     * touch.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view had no size; each is also in stickers, and onSizeChanged
     * places them once and empties this list.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix is the handling sticker's matrix at gesture start; moveMatrix is a scratch matrix
     * rebuilt from it on each move and then copied into the sticker by setMatrix.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * Finger travel in pixels needed before a press counts as a drag instead of a tap.
     */
    private final int touchSlop;
    /**
     * 12dp in pixels, handed to every icon by setIcons and also used as the floor on shrinking in
     * transform.
     */
    private final float iconRadius;
    private boolean locked;
    private boolean constrained;
    private boolean showBorder = true;
    private boolean showIcons = true;
    /**
     * True only while createBitmap draws, so the export leaves out the border and icons.
     */
    private boolean exporting;
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private StickerActionListener listener;
    private int mode = NONE;
    private float downX;
    private float downY;
    /**
     * Whether the current drag has passed touchSlop; a DRAG that never did ends as a tap.
     */
    private boolean moved;
    /**
     * Centre of the handling sticker at gesture start; scaling and rotation pivot here, and the
     * icon drag measures the pointer against it.
     */
    private PointF midPoint = new PointF();
    private float oldDistance;
    private float oldRotation;
    private float downScale = 1f;
    /**
     * pendingClick is the delayed single-click report for pendingClickSticker; both are null when
     * no click is waiting.
     */
    private Runnable pendingClick;
    private Sticker pendingClickSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, 36 px on a density-3 screen.
        iconRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 1.5dp wide, but never thinner than 1 px.
        borderPaint.setStrokeWidth(Math.max(1f, 1.5f * density));
        iconPaint.setColor(0xFF616161);
        setWillNotDraw(false);
    }

    // ---- drawing ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers always sit above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The border and icons are skipped while exporting or locked, and when the handling
        // sticker is not in the list, for example one passed to setHandlingSticker that was never
        // added.
        if (exporting || locked || handlingSticker == null || !stickers.contains(handlingSticker)) return;
        float[] p = handlingSticker.getMappedBoundPoints();
        if (showBorder) {
            // Edges join the corners in getBoundPoints order (0-1 top, 0-2 left, 1-3 right, 2-3
            // bottom), so the outline follows rotation.
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        }
        if (showIcons) {
            // Icons are repositioned on every draw so they follow the sticker after any transform.
            placeIcons(p);
            for (StickerIcon icon : icons) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    /** Puts each icon on the corner its gravity names (p from getMappedBoundPoints()). */
    private void placeIcons(float[] p) {
        for (StickerIcon icon : icons) {
            // Clamps gravity to 0..3 and reads that corner's x,y pair; RIGHT_BOTTOM (3) reads p[6]
            // and p[7].
            int corner = Math.max(0, Math.min(3, icon.getGravity()));
            icon.setPosition(p[corner * 2], p[corner * 2 + 1]);
        }
    }

    /**
     * Draws the whole view (children and stickers, without border and icons) into a new
     * ARGB_8888 bitmap of the view's size. Returns null when the view has no size or memory runs out.
     */
    public Bitmap createBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The flag is set only after allocation succeeds and is reset in finally, so a failed
            // draw does not leave the border hidden later.
            exporting = true;
            // View.draw runs the full pass (background, own drawing, then dispatchDraw) onto the
            // bitmap's canvas.
            draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            exporting = false;
        }
    }

    // ---- stickers ----

    /**
     * Adds the sticker centred on the view, scaled down to fit within 80% of it, and makes it the
     * handling sticker. Before the view has a size, placing waits until it gets one.
     */
    public StickerView addSticker(Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        // An unplaced sticker is still drawn and hit-tested with whatever matrix it already holds
        // until onSizeChanged places it.
        stickers.add(sticker);
        handlingSticker = sticker;
        // modified is static, so every StickerView in the process shares it.
        modified = true;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        // The scale never goes above 1, so small stickers keep their natural size; a 1000x500
        // sticker on an 800x600 view gets min(640/1000, 480/500) = 0.64.
        float scale = Math.min(1f, Math.min(getWidth() * 0.8f / w, getHeight() * 0.8f / h));
        Matrix m = new Matrix();
        // Translating first puts the sticker's centre on the view centre, and scaling about that
        // same point keeps it centred.
        m.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only stickers queued while the size was zero get placed; stickers already placed are not
        // refitted on later size changes.
        if (w > 0 && h > 0 && !unplaced.isEmpty()) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
            invalidate();
        }
    }

    /** Removes the sticker and reports onStickerDeleted; false if it was not on the view. */
    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) return false;
        // Also dropped from the unplaced queue so it is no longer held there.
        unplaced.remove(sticker);
        if (handlingSticker == sticker) handlingSticker = null;
        // A click still waiting for this sticker is cancelled; the delayed runnable would also
        // skip it, since it rechecks membership.
        if (pendingClickSticker == sticker) cancelPendingClick();
        modified = true;
        invalidate();
        if (listener != null) listener.onStickerDeleted(sticker);
        return true;
    }

    /** Removes every sticker without reporting them. */
    public void clearStickers() {
        // Unlike remove, this does not set modified.
        stickers.clear();
        unplaced.clear();
        handlingSticker = null;
        // Resetting the gesture makes any touch in progress stop acting on a cleared sticker,
        // because onMove does nothing in NONE.
        currentIcon = null;
        mode = NONE;
        cancelPendingClick();
        invalidate();
    }

    public List<Sticker> getStickers() {
        // A read-only view backed by the live list, so it reflects later additions and removals.
        return Collections.unmodifiableList(stickers);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        // There is no membership check and null is accepted; a sticker not on the view gets no
        // border or icons.
        handlingSticker = sticker;
        invalidate();
    }

    /** Mirrors the handling sticker and reports onStickerFlipped. */
    public void flipHandlingSticker() {
        if (handlingSticker == null) return;
        // Only the flag changes; the matrix is untouched, so the border and icons stay where they
        // are.
        handlingSticker.setFlippedHorizontally(!handlingSticker.isFlippedHorizontally());
        modified = true;
        invalidate();
        if (listener != null) listener.onStickerFlipped(handlingSticker);
    }

    /**
     * Scales and rotates the handling sticker about its centre, following the pointer relative to
     * where it went down (used by ScaleIconEvent while its icon is dragged).
     */
    public void zoomAndRotateHandlingSticker(MotionEvent event) {
        if (handlingSticker == null) return;
        // Measures the pointer from midPoint against the distance and angle recorded when the icon
        // was pressed; pressing 50 px from the centre and dragging to 100 px doubles the scale the
        // sticker had at the press.
        transform(distance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                angle(midPoint.x, midPoint.y, event.getX(), event.getY()));
    }

    private void startTransform(float distance, float rotation) {
        // Snapshots the matrix and its scale so transform can rebuild from the press state on
        // every move.
        downMatrix.set(handlingSticker.getMatrix());
        downScale = handlingSticker.getCurrentScale();
        oldDistance = distance;
        oldRotation = rotation;
    }

    private void transform(float distance, float rotation) {
        // A zero starting distance, such as a press exactly on the centre or two fingers at one
        // point, would divide by zero, so the move is ignored.
        if (oldDistance <= 0) return;
        float scale = distance / oldDistance;
        // never shrink the sticker's shorter side below one icon radius
        float minSide = Math.min(handlingSticker.getWidth(), handlingSticker.getHeight());
        // A 200 px shorter side at downScale 0.5 with iconRadius 36 gives minScale 36/100 = 0.36,
        // so that side stays at 36 px or more.
        float minScale = iconRadius / Math.max(1f, minSide * downScale);
        // If the side is already under the radius, minScale exceeds 1 and min(1, minScale) caps
        // the floor at 1, so the sticker can only keep its size or grow.
        scale = Math.max(scale, Math.min(1f, minScale));
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Rotation is the change in angle since the press, applied after scaling about the same
        // pivot.
        moveMatrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        modified = true;
        invalidate();
    }

    /** Keeps the sticker's centre inside the view. */
    private void constrain(Sticker sticker) {
        PointF c = sticker.getMappedCenterPoint();
        // Shifts just enough to bring the centre back to the nearest edge; a centre at x -20 on a
        // 500-wide view moves right by 20.
        float dx = c.x < 0 ? -c.x : (c.x > getWidth() ? getWidth() - c.x : 0);
        float dy = c.y < 0 ? -c.y : (c.y > getHeight() ? getHeight() - c.y : 0);
        // This edits the sticker's matrix directly, after onMove has already copied moveMatrix
        // into it.
        if (dx != 0 || dy != 0) sticker.getMatrix().postTranslate(dx, dy);
    }

    // ---- touch ----

    private StickerIcon findIcon(float x, float y) {
        if (!showIcons || handlingSticker == null || !stickers.contains(handlingSticker)) return null;
        // Positions are recomputed here so the hit test uses the current matrix rather than
        // positions from the last draw.
        placeIcons(handlingSticker.getMappedBoundPoints());
        // When icons overlap, the first one in list order wins.
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Takes the gesture away from children only when the press lands on an icon or a
            // sticker; otherwise children keep it.
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view hands touches to FrameLayout's own handling.
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only during a sticker drag; it is ignored during
                // an icon press or an empty-space press.
                if (mode == DRAG && handlingSticker != null && event.getPointerCount() >= 2) {
                    mode = ZOOM;
                    // The pivot is the sticker's centre, not the point between the fingers, so the
                    // sticker scales in place.
                    midPoint = handlingSticker.getMappedCenterPoint();
                    // The starting distance and angle are taken between pointers 0 and 1.
                    startTransform(pointerDistance(event), pointerAngle(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the pinch with mode NONE, so the remaining finger does
                // not drag until a new press.
                if (mode == ZOOM) {
                    mode = NONE;
                    if (listener != null && handlingSticker != null) listener.onStickerZoomFinished(handlingSticker);
                }
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            // Cancel drops the gesture without callbacks; a click that is already waiting stays
            // scheduled.
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                currentIcon = null;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the event stream coming to this view.
        return true;
    }

    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are checked before stickers, so a handle over another sticker still works.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            // Every icon press records the centre, distance and angle from the press point, ready
            // for zoomAndRotateHandlingSticker.
            midPoint = handlingSticker.getMappedCenterPoint();
            startTransform(distance(midPoint.x, midPoint.y, downX, downY), angle(midPoint.x, midPoint.y, downX, downY));
            currentIcon.onActionDown(this, event);
            return true;
        }
        Sticker hit = findSticker(downX, downY);
        if (hit == null) {
            mode = NONE;
            // Returning false gives up the rest of this gesture, and handlingSticker keeps its old
            // value.
            return false;
        }
        // Selecting a sticker does not move it to the top of the draw order.
        handlingSticker = hit;
        mode = DRAG;
        downMatrix.set(hit.getMatrix());
        invalidate();
        if (listener != null) listener.onStickerTouchedDown(hit);
        return true;
    }

    private void onMove(MotionEvent event) {
        if (mode == ICON && currentIcon != null) {
            currentIcon.onActionMove(this, event);
        } else if (mode == DRAG && handlingSticker != null) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // Once past touchSlop the drag stays live, even if the finger returns near the start.
            if (!moved && Math.hypot(dx, dy) > touchSlop) moved = true;
            if (moved) {
                moveMatrix.set(downMatrix);
                // The offset is measured from the press point, so the travel spent crossing the
                // slop is not lost; moving 30 px right with a 24 px slop moves the sticker 30 px.
                moveMatrix.postTranslate(dx, dy);
                handlingSticker.setMatrix(moveMatrix);
                if (constrained) constrain(handlingSticker);
                modified = true;
                invalidate();
            }
        } else if (mode == ZOOM && handlingSticker != null && event.getPointerCount() >= 2) {
            transform(pointerDistance(event), pointerAngle(event));
        }
    }

    private void onUp(MotionEvent event) {
        if (mode == ICON && currentIcon != null) {
            currentIcon.onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null) {
            // A drag that never passed touchSlop counts as a tap.
            if (moved) {
                if (listener != null) listener.onStickerDragFinished(handlingSticker);
            } else {
                onTap(handlingSticker);
            }
        }
        // Reset after every release, including icon releases and empty-space gestures.
        mode = NONE;
        currentIcon = null;
    }

    /** A second tap on the same sticker before the first one's click fires is a double tap. */
    private void onTap(final Sticker sticker) {
        // Matching is by sticker identity, so quick taps on two different stickers give two
        // clicks, not a double tap.
        if (pendingClick != null && pendingClickSticker == sticker) {
            cancelPendingClick();
            if (listener != null) listener.onStickerDoubleTapped(sticker);
            return;
        }
        // A click still waiting for a different sticker fires at once, so the earlier click is
        // neither lost nor delivered out of order.
        if (pendingClick != null) {
            Runnable previous = pendingClick;
            removeCallbacks(previous);
            previous.run();
        }
        pendingClickSticker = sticker;
        // The runnable clears its own state before calling back, so a tap made inside the callback
        // starts fresh; it skips the callback if the sticker has been removed.
        pendingClick = () -> {
            pendingClick = null;
            pendingClickSticker = null;
            if (listener != null && stickers.contains(sticker)) listener.onStickerClicked(sticker);
        };
        // Posted on the view's handler with the system double-tap timeout as the delay.
        postDelayed(pendingClick, ViewConfiguration.getDoubleTapTimeout());
    }

    private void cancelPendingClick() {
        if (pendingClick != null) removeCallbacks(pendingClick);
        pendingClick = null;
        pendingClickSticker = null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from the first point to the second, in -180..180; because y points down on
        // screen, positive angles turn clockwise.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    private static float pointerDistance(MotionEvent e) {
        // Uses pointer indices 0 and 1, and both callers first check that at least two pointers
        // are down.
        return distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
    }

    private static float pointerAngle(MotionEvent e) {
        return angle(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
    }

    // ---- settings ----

    /** A locked view ignores touches and hides the border and icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        // Takes effect on the next drag move; pinches and icon scaling never call constrain.
        this.constrained = constrained;
    }

    public void setIcons(List<StickerIcon> newIcons) {
        // Replaces the whole set; the icons are copied in, and the passed list is not kept.
        icons.clear();
        for (StickerIcon icon : newIcons) {
            // Each icon's radius is overwritten with this view's density-scaled radius, 36 px at
            // density 3.
            icon.setRadius(iconRadius);
            icons.add(icon);
        }
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public StickerActionListener getOnStickerOperationListener() {
        return listener;
    }

    public void setOnStickerOperationListener(StickerActionListener listener) {
        this.listener = listener;
    }

    /** The sticker callbacks the editor implements. */
    public interface StickerActionListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerAdjust(Sticker sticker);
    }
}

/*
 * Icon action for the scale handle: each move rescales and rotates the handling sticker relative
 * to its state when the icon was pressed, and release reports onStickerZoomFinished.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.view.MotionEvent;

/** Dragging the icon scales and rotates the handling sticker about its centre. */
public class ScaleIconEvent implements StickerIconEvent {
    /**
     * Nothing to do here because StickerView.onDown already recorded the centre, starting distance
     * and angle before calling this.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateHandlingSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getHandlingSticker();
        if (sticker != null && stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(sticker);
        }
    }
}

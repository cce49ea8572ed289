package com.dormetro.criketphotosuit.vb1.sticker;

import android.view.MotionEvent;

/** Asks the listener to show the colour and opacity controls for the handling sticker. */
public class AlphaIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getHandlingSticker();
        // Press and move do nothing. Release acts only when a sticker is handled and a listener is
        // set.
        if (sticker != null && stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerAdjust(sticker);
        }
    }
}

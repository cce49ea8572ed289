package com.dormetro.criketphotosuit.vb1.sticker;

import android.view.MotionEvent;

/** Mirrors the handling sticker horizontally when the icon is released. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // flipHandlingSticker() returns early without a handling sticker, so no check is needed
        // here.
        stickerView.flipHandlingSticker();
    }
}

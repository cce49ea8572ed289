/*
 * Icon action that deletes the handling sticker when the icon is released; press and move do
 * nothing.
 */
package com.dormetro.criketphotosuit.vb1.sticker;

import android.view.MotionEvent;

/** Removes the handling sticker when the icon is released. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // StickerView calls this on any release that began on the icon, wherever the finger ends
        // up.
        Sticker sticker = stickerView.getHandlingSticker();
        if (sticker != null) {
            // remove() clears the handling sticker and reports onStickerDeleted.
            stickerView.remove(sticker);
        }
    }
}

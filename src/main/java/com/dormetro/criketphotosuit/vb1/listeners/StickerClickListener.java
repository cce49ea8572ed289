/*
 * Callback that hands over the file path of a clicked sticker.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface StickerClickListener {
    void onStickerClicked(String filePath);
}

/*
 * Callback that hands a selected entry's URL string to its listener.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface PaintSelectListener {
    void onPaintSelected(String url);
}

/*
 * Callback reporting a selected frame's position, file path and retake flag.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface ThumbnailClickListener {
    void onFrameSelected(int position, String filePath, boolean retake);
}

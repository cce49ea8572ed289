/*
 * Callback taking a position, a file path and a retake flag.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface FrameGridClickListener {
    void onFrameClicked(int position, String filePath, boolean retake);
}

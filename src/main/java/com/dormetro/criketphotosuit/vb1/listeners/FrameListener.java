/*
 * Callback taking a position, a file path and a retake flag.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface FrameListener {
    void onFrameSelected(int position, String filePath, boolean retake);
}

/*
 * Callback taking a position and a file path.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

public interface ImageResultListener {
    void onImageResult(int position, String filePath);
}

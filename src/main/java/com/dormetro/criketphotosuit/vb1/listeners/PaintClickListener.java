/*
 * Callback receiving a clicked position, a bitmap list and a retake flag.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface PaintClickListener {
    void onPaintClicked(int position, ArrayList<Bitmap> bitmaps, boolean retake);
}

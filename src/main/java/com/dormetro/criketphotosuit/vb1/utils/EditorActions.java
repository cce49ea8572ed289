package com.dormetro.criketphotosuit.vb1.utils;

/**
 * Callbacks the editor offers to helpers that finish work off the main thread.
 */
public class EditorActions {

    /**
     * saveBitmap calls this only when its Context implements the interface, and posts the call to
     * the main looper.
     */
    public interface EditorActionListener {
        /**
         * Called after the composed image has been written; may run on a background thread.
         */
        void exportImage(boolean share, boolean wallpaper);
    }
}

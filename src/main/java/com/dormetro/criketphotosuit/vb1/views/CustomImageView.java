/*
 * A plain ImageView subclass with no behaviour of its own; its three constructors only pass
 * through, so layouts can inflate it by this class name.
 */
package com.dormetro.criketphotosuit.vb1.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's photo view; ImageTouchListener moves, scales and rotates it.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.dormetro.criketphotosuit.vb1.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view (border colour and width come from the library class).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * These constructors only forward to the library class. The attribute constructors let it be
     * used in layouts.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * A ViewPager subclass that adds nothing; both constructors pass straight through, and layout
 * inflation uses the two-argument one.
 */
package com.dormetro.criketphotosuit.vb1.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The text sticker panel's pager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

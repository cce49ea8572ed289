/*
 * Generic callback that reports a clicked item together with its view.
 */
package com.dormetro.criketphotosuit.vb1.listeners;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}

/*
 * Fits background border items into the shared download grid. The grid shows each item's URL, a
 * kept item is inserted through BgBorderDao with its border id, and the listener gets the URL with
 * its panel position.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.dormetro.criketphotosuit.storage.BgBorderDao;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.listeners.FrameListener;

import java.util.ArrayList;

/**
 * Background border picker. useCache is accepted but unused (see FrameFragment).
 */
public class BgBorderFragment extends DownloadGridFragment<CustomFrames.CustomFrame, FrameListener> {

    public BgBorderFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public BgBorderFragment(FrameListener listener, ArrayList<CustomFrames.CustomFrame> items, boolean useCache) {
        super(listener, items);
    }

    @Override
    String urlOf(CustomFrames.CustomFrame item) {
        return item.getUrl();
    }

    @Override
    int store(Context context, CustomFrames.CustomFrame item) {
        BgBorderDao dao = new BgBorderDao();
        // The insert must come before loadAll so the count includes the new row. With 2 bundled
        // borders and 3 stored rows the result is 2 + 3 - 1 = 4, which is right only if loadAll
        // returns the new row last.
        dao.insert(context, item.getBorderId(), item.getUrl());
        // The bg border panel (FramesAdapter) lists the bundled bg borders, then the stored rows.
        return FrameAssets.frames.size() + dao.loadAll(context).size() - 1;
    }

    @Override
    void deliver(FrameListener listener, int position, CustomFrames.CustomFrame item, ArrayList<Bitmap> bitmaps) {
        // The downloaded bitmap is not passed on; only the URL is. The flag is true whether or not
        // the item was kept.
        listener.onFrameSelected(position, item.getUrl(), true);
    }
}

/*
 * Fits photo border items into the shared download grid. A kept border is inserted through
 * PhotoBorderDao with its border id, and the FrameGridClickListener receives the URL with its
 * position in FrameGridAdapter.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.dormetro.criketphotosuit.storage.PhotoBorderDao;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.listeners.FrameGridClickListener;

import java.util.ArrayList;

/**
 * Photo border picker. useCache is accepted but unused (see FrameFragment).
 */
public class PhotoBorderFragment extends DownloadGridFragment<CustomFrames.CustomFrame, FrameGridClickListener> {

    public PhotoBorderFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public PhotoBorderFragment(FrameGridClickListener listener, ArrayList<CustomFrames.CustomFrame> items, boolean useCache) {
        super(listener, items);
    }

    @Override
    String urlOf(CustomFrames.CustomFrame item) {
        return item.getUrl();
    }

    @Override
    int store(Context context, CustomFrames.CustomFrame item) {
        PhotoBorderDao dao = new PhotoBorderDao();
        // The insert must precede loadAll so the count already includes the new row. With 2
        // bundled borders and 1 stored row the position is 2 + 1 - 1 = 2, just after the bundled
        // ones.
        dao.insert(context, item.getBorderId(), item.getUrl());
        // FrameGridAdapter lists the bundled photo borders, then the stored rows.
        return FrameAssets.gridFrameUrls.size() + dao.loadAll(context).size() - 1;
    }

    @Override
    void deliver(FrameGridClickListener listener, int position, CustomFrames.CustomFrame item, ArrayList<Bitmap> bitmaps) {
        // Only the URL goes to the listener; the downloaded bitmap is not passed on. A border that
        // was not kept arrives with position 0.
        listener.onFrameClicked(position, item.getUrl(), true);
    }
}

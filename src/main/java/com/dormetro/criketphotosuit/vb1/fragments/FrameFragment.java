package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.dormetro.criketphotosuit.storage.FrameDao;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog;
import com.dormetro.criketphotosuit.vb1.listeners.ThumbnailClickListener;

import java.util.ArrayList;

/**
 * Background picker. useCache is accepted for the caller but unused: the image loader has no
 * display flag to pass it to.
 */
public class FrameFragment extends DownloadGridFragment<FrameCatalog.FrameItem, ThumbnailClickListener> {

    /**
     * Leaves items and listener null, so the grid stays empty.
     */
    public FrameFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public FrameFragment(ThumbnailClickListener listener, FrameCatalog catalog, boolean useCache) {
        // A null catalog yields a null list, which leaves the grid without an adapter.
        super(listener, catalog == null ? null : catalog.getItems());
    }

    @Override
    String urlOf(FrameCatalog.FrameItem item) {
        return item.getUrl();
    }

    @Override
    int store(Context context, FrameCatalog.FrameItem item) {
        // With 3 bundled backgrounds and 2 stored rows after this insert, the new row's position
        // is 3 + 2 - 1 = 4.
        FrameDao dao = new FrameDao();
        dao.insert(context, item.getFrameId(), item.getUrl());
        // ThumbnailAdapter lists the bundled backgrounds, then the stored rows; the new row is last.
        return FrameAssets.frameImages.size() + dao.loadAll(context).size() - 1;
    }

    @Override
    void deliver(ThumbnailClickListener listener, int position, FrameCatalog.FrameItem item, ArrayList<Bitmap> bitmaps) {
        // Only the URL and position reach the listener. The downloaded bitmap is not passed on.
        listener.onFrameSelected(position, item.getUrl(), true);
    }
}

/*
 * Fits overlay items into the shared download grid. Each shows its URL, a kept one is written
 * through OverlayDao with its overlay id, and the host's FrameClickListener receives the URL and
 * panel position.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.dormetro.criketphotosuit.storage.OverlayDao;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.OverlayCatalog;
import com.dormetro.criketphotosuit.vb1.listeners.FrameClickListener;

import java.util.ArrayList;

/**
 * Overlay picker.
 */
public class OverlayFragment extends DownloadGridFragment<OverlayCatalog.FrameSet.FrameItem, FrameClickListener> {

    public OverlayFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public OverlayFragment(FrameClickListener listener, ArrayList<OverlayCatalog.FrameSet.FrameItem> items) {
        super(listener, items);
    }

    @Override
    String urlOf(OverlayCatalog.FrameSet.FrameItem item) {
        return item.getUrl();
    }

    @Override
    int store(Context context, OverlayCatalog.FrameSet.FrameItem item) {
        OverlayDao dao = new OverlayDao();
        // Inserting first makes loadAll count the new row. With 2 bundled overlays and 4 stored
        // rows this gives 2 + 4 - 1 = 5, which is right only if loadAll lists the new row last.
        dao.insert(context, item.getOverlayId(), item.getUrl());
        // The overlay panel (FrameAdapter) lists the bundled overlays, then the stored rows.
        return FrameAssets.frameUrls.size() + dao.loadAll(context).size() - 1;
    }

    @Override
    void deliver(FrameClickListener listener, int position, OverlayCatalog.FrameSet.FrameItem item, ArrayList<Bitmap> bitmaps) {
        // Only the URL goes to the listener. The bitmap downloaded into bitmaps is not passed on,
        // and the flag is true even for an overlay that was not kept.
        listener.onFrameClicked(position, item.getUrl(), true);
    }
}

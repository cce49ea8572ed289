package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dormetro.criketphotosuit.storage.PaintDao;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.listeners.PaintClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint set picker: the grid shows each set's thumbnail, and a pick downloads every image of the
 * set and passes their bitmaps on. useCache is accepted but unused (see FrameFragment).
 */
public class PaintFragment extends DownloadGridFragment<PaintCatalog.PaintItem, PaintClickListener> {

    public PaintFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public PaintFragment(PaintClickListener listener, PaintCatalog catalog, boolean useCache) {
        super(listener, catalog == null ? null : catalog.getItems());
    }

    @Override
    String urlOf(PaintCatalog.PaintItem item) {
        // The grid shows the set's thumbnail, which is not among the downloaded images.
        return item.getThumbUrl();
    }

    @Override
    List<String> downloadUrls(PaintCatalog.PaintItem item) {
        // A null image list becomes an empty one, so the set is stored and delivered at once with
        // no bitmaps.
        return item.getImageUrls() == null ? new ArrayList<>() : item.getImageUrls();
    }

    @Override
    int store(Context context, PaintCatalog.PaintItem item) {
        // With 2 bundled paint sets and 1 stored row after this insert, the position is 2 + 1 - 1
        // = 2.
        PaintDao dao = new PaintDao();
        // The image URLs go into one column joined by commas, e.g. "a.png,b.png".
        dao.insert(context, item.getPaintId(), item.getThumbUrl(), TextUtils.join(",", downloadUrls(item)));
        // PaintAdapter lists the bundled paint sets, then the stored rows.
        return FrameAssets.paintItems.size() + dao.loadAll(context).size() - 1;
    }

    @Override
    void deliver(PaintClickListener listener, int position, PaintCatalog.PaintItem item, ArrayList<Bitmap> bitmaps) {
        // The bitmaps arrive in imageUrls order. The URLs themselves are not passed on.
        listener.onPaintClicked(position, bitmaps, true);
    }
}

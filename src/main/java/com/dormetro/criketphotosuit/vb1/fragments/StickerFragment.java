/*
 * Sticker picker built on DownloadGridFragment. It supplies each entry's image URL, records chosen
 * stickers through StickerDao, and passes only the URL to its listener.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.dormetro.criketphotosuit.storage.StickerDao;
import com.dormetro.criketphotosuit.vb1.data.model.StickerSet;
import com.dormetro.criketphotosuit.vb1.listeners.StickerClickListener;

import java.util.ArrayList;

/**
 * Sticker picker; its listener takes only the image URL, so no panel position is worked out.
 */
public class StickerFragment extends DownloadGridFragment<StickerSet.StickerGroup.StickerEntry, StickerClickListener> {

    public StickerFragment() {
        super();
    }

    /**
     * The arguments go only to this instance. The system uses the no-argument constructor when it
     * recreates a fragment.
     */
    @SuppressLint("ValidFragment")
    public StickerFragment(StickerClickListener listener, ArrayList<StickerSet.StickerGroup.StickerEntry> items) {
        super(listener, items);
    }

    @Override
    String urlOf(StickerSet.StickerGroup.StickerEntry item) {
        return item.getImage();
    }

    @Override
    int store(Context context, StickerSet.StickerGroup.StickerEntry item) {
        // Records the sticker's id and image URL, and returns 0 in every case.
        new StickerDao().insert(context, item.getId(), item.getImage());
        return 0;
    }

    @Override
    void deliver(StickerClickListener listener, int position, StickerSet.StickerGroup.StickerEntry item, ArrayList<Bitmap> bitmaps) {
        // Position and bitmaps are not used; the listener gets only the URL.
        listener.onStickerClicked(item.getImage());
    }
}

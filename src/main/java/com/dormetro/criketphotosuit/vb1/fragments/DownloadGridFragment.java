package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.utils.ConfirmDialog;
import com.dormetro.criketphotosuit.vb1.utils.DialogUtils;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The download pickers' shared body: StickerGridFragment's 2-column grid over a banner, filled with
 * catalog images. A tap asks whether to keep the item; "yes" downloads and stores it with the
 * category's DAO, "no" only downloads it; either way the listener then gets it with retake true.
 * Like StickerGridFragment, the arguments live only in fields; the editor restores no panel when
 * it is recreated.
 */
abstract class DownloadGridFragment<T, L> extends StickerGridFragment {
    private ArrayList<T> items;
    private L listener;
    private FragmentActivity activity;

    /**
     * Used when the system recreates the fragment. Items and listener stay null, so no grid is
     * shown and nothing is delivered.
     */
    DownloadGridFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    DownloadGridFragment(L listener, ArrayList<T> items) {
        this.listener = listener;
        this.items = items;
    }

    /** The image shown in the grid. */
    abstract String urlOf(T item);

    /** The images downloaded before delivery; the grid image unless a subclass needs others. */
    List<String> downloadUrls(T item) {
        return Collections.singletonList(urlOf(item));
    }

    /** Stores a kept item with the category's DAO and returns its row's position in the inline panel. */
    abstract int store(Context context, T item);

    /** Hands the downloaded item (its bitmaps in downloadUrls order) to the listener. */
    abstract void deliver(L listener, int position, T item, ArrayList<Bitmap> bitmaps);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // StickerGridFragment lays out the grid and runs the banner; this fills the grid.
        super.onViewCreated(view, savedInstanceState);
        // Kept for the dialog, the stores and the toasts, which run from later callbacks.
        activity = getActivity();
        // As in StickerGridFragment, a null or empty list leaves the grid without an adapter.
        if (items != null && items.size() != 0)
            ((RecyclerView) view.findViewById(R.id.stickerRecyclerView)).setAdapter(new GridAdapter(activity));
    }

    /**
     * Shows a non-cancelable progress dialog, downloads the item's images one after another, then
     * stores the item when kept and delivers it. Any failed image dismisses the dialog with a toast.
     */
    private void saveImage(int position, final boolean keep) {
        // The holder may have lost its position between the tap and the answer. In that case
        // nothing is downloaded.
        if (position == RecyclerView.NO_POSITION)
            return;
        final ProgressDialog dialog = new ProgressDialog(activity);
        // Only downloadNext dismisses it, either after delivery or on the first failure.
        dialog.setCancelable(false);
        dialog.setMessage("Saving Image ...");
        dialog.show();
        // items is non-null here. Taps only come from a GridAdapter, and one exists only for a
        // non-empty list.
        T item = items.get(position);
        // A fresh list per tap. Its size is the index of the next URL to fetch.
        downloadNext(item, downloadUrls(item), new ArrayList<>(), dialog, keep);
    }

    private void downloadNext(final T item, final List<String> urls, final ArrayList<Bitmap> bitmaps,
                              final ProgressDialog dialog, final boolean keep) {
        // Also true at once for an empty URL list, in which case the item is stored and delivered
        // with no bitmaps.
        if (bitmaps.size() == urls.size()) {
            try {
                // The listener gets the stored row's panel position (bundled count + row index), so
                // the inline panel scrolls to it; an item that is not kept is not listed, so 0.
                int position = keep ? store(activity, item) : 0;
                dialog.dismiss();
                if (listener != null) {
                    deliver(listener, position, item, bitmaps);
                }
            } catch (Exception e) {
                // A failed store or delivery only closes the dialog, with no toast. A row that was
                // already inserted stays.
                dialog.dismiss();

            }
            return;
        }
        // With three URLs and one bitmap so far, this fetches urls.get(1). Each success starts the
        // next fetch, so bitmaps stay in URL order.
        ImageDownloader.download(urls.get(bitmaps.size()), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap counts as a failure.
                if (loadedImage == null) {
                    onLoadingFailed(imageUri, view, null);
                    return;
                }
                bitmaps.add(loadedImage);
                downloadNext(item, urls, bitmaps, dialog, keep);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The fragment may have lost its activity by now, so errors from dismissing or
                // toasting are ignored. No further URL is fetched.
                try {
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, true);
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private final LayoutInflater inflater;
        private final DisplayImageOptions imageOptions;

        GridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_shape2, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The spinner shows while the image loads and hides on either outcome.
            ImageLoader.getInstance().displayImage(urlOf(items.get(position)), holder.imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, null);

            // The position is read from the holder when tapped, as it may have been rebound since.
            holder.itemView.setOnClickListener(view ->
                    DialogUtils.showConfirmDialog(activity, getString(R.string.confirm_save_title), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Keep: download the images, store the row, then deliver.
                            saveImage(holder.getAdapterPosition(), true);
                        }

                        @Override
                        public void onCancel() {
                            // Declining still downloads and delivers; only the store is skipped.
                            saveImage(holder.getAdapterPosition(), false);
                        }

                        // Dismissing the dialog downloads nothing.
                        @Override
                        public void onDismiss() {
                        }
                    }));
        }

        @Override
        public int getItemCount() {
            // Never null here, because the adapter is only set for a non-empty list.
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final ProgressBar progressBar;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}

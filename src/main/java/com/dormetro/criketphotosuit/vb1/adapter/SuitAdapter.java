/*
 * Lists suit images: the built-in FrameAssets.suitImages URLs followed by the StickerItem list
 * given to the constructor. Each row is shown through Universal Image Loader, with a progress bar
 * per row. The loader callbacks show the spinner when loading starts and hide it on failure or
 * completion. A tap runs a blocking load of that URL and then reports the tapped position and the
 * URL to the ImageResultListener.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.StickerCatalog.StickerItem;
import com.dormetro.criketphotosuit.vb1.listeners.ImageResultListener;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SuitAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public class SuitHolder extends RecyclerView.ViewHolder {

        ImageView getImage() {
            return image;
        }

        ProgressBar getProgress() {
            return progress;
        }

        private ImageView image;
        private ProgressBar progress;

        SuitHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
            this.progress = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * final fixes only the reference. The caller owns the contents, which follow the built-ins in
     * position order.
     */
    private final ArrayList<StickerItem> items;
    private Context context;
    private ImageResultListener listener;
    private DisplayImageOptions options;

    public SuitAdapter(Context context, ArrayList<StickerItem> items, ImageResultListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Shows a loading placeholder and a no-image drawable on an empty or failed URI, caches in
        // memory and on disk, follows EXIF orientation and decodes to ARGB_8888.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    }

    public SuitHolder createHolder(ViewGroup viewGroup, int i) {
        return new SuitHolder(LayoutInflater.from(this.context).inflate(R.layout.suits_adapter_item, viewGroup, false));
    }

    private void bindItem(SuitHolder viewHolder, int i) {
        viewHolder.getImage().setOnClickListener(v -> {
            String url;
            // The URL comes from the bind position i captured in the closure. With 4 built-ins, i
            // = 6 reads items.get(2).
            if (i < FrameAssets.suitImages.size()) {
                url = FrameAssets.suitImages.get(i);
            } else {
                url = items.get(i - FrameAssets.suitImages.size()).getUrl();
            }
            try {
                // Blocks the UI thread until the fetch ends. The bitmap is dropped, and any
                // exception or OutOfMemoryError is only logged before the listener runs.
                ImageLoader.getInstance().loadImageSync(url);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The position passed to the listener is read at tap time from the holder.
            listener.onImageResult(viewHolder.getAdapterPosition(), url);
        });
        // The spinner is hidden on every bind so that a recycled holder stops showing the previous
        // row's progress. onLoadingStarted turns it on again.
        viewHolder.getProgress().setVisibility(ProgressBar.GONE);
        try {
            String url;
            // The displayed URL is chosen from the holder's adapter position, using the same split
            // into built-ins and items.
            if (viewHolder.getAdapterPosition() < FrameAssets.suitImages.size()) {
                url = FrameAssets.suitImages.get(viewHolder.getAdapterPosition());
            } else {
                url = items.get(viewHolder.getAdapterPosition() - FrameAssets.suitImages.size()).getUrl();
            }
            // displayImage ties the load to the ImageView, so the loader drops a result when the
            // view has since been given another URL. The trailing null means no download-progress
            // listener is attached.
            ImageLoader.getInstance().displayImage(url, viewHolder.getImage(), this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Each callback swallows any exception, so a failed visibility change cannot
                    // interrupt the loader.
                    try {
                        viewHolder.getProgress().setVisibility(ProgressBar.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        viewHolder.getProgress().setVisibility(ProgressBar.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        viewHolder.getProgress().setVisibility(ProgressBar.GONE);
                    } catch (Exception e) {
                    }
                }
            }, null);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((SuitHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count is the built-in count plus the item count, both read on each call.
        return (FrameAssets.suitImages.size() + this.items.size());
    }


}

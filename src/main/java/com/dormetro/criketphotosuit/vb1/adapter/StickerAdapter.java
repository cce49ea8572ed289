/*
 * Binds a list of sticker entries to image cells loaded through Universal Image Loader, with a
 * progress bar shown only while a load runs. One set of display options, built once in the
 * constructor, supplies the loading and fallback images and turns on memory and disk caching. A
 * tap on the cell or its image looks up the entry at the holder's current position and passes that
 * entry's image string to the listener.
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

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.StickerSet;
import com.dormetro.criketphotosuit.vb1.listeners.StickerClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * The sticker panel's row: one image per stored sticker; a tap hands the sticker's image to the
 * listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private final Context context;
    private final ArrayList<StickerSet.StickerGroup.StickerEntry> entries;
    private final StickerClickListener listener;
    private final DisplayImageOptions options;

    public StickerAdapter(Context context, ArrayList<StickerSet.StickerGroup.StickerEntry> entries, StickerClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount never sees null. A passed list is kept
        // as is, so later changes appear after a notify.
        this.entries = entries != null ? entries : new ArrayList<>();
        this.listener = listener;
        // The empty-URI and failure images are the same drawable, so a null image string looks the
        // same as a failed download.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.suits_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        String image = entries.get(position).getImage();
        // The position is read at click time, not bind time, because items can move after binding.
        // NO_POSITION means the holder is no longer bound, so the tap is dropped, as it is when
        // there is no listener.
        View.OnClickListener click = v -> {
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION && listener != null) {
                listener.onStickerClicked(entries.get(current).getImage());
            }
        };
        // Both the cell and the image get the listener, so a tap on either one reaches it.
        holder.itemView.setOnClickListener(click);
        holder.imageView.setOnClickListener(click);
        // Hidden before loading so a recycled holder does not keep a spinner from its previous
        // item; onLoadingStarted shows it again.
        holder.progressBar.setVisibility(View.GONE);
        // Each end state (failed, complete or cancelled) hides the bar, so it cannot stay visible.
        // The trailing null means no download progress is tracked.
        ImageLoader.getInstance().displayImage(image, holder.imageView, options, new SimpleImageLoadingListener() {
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

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }, null);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class StickerHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ProgressBar progressBar;

        StickerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}

/*
 * Grid of frame thumbnails built from FrameAssets.gridFrameUrls followed by the CustomFrame list
 * passed in, each shown through Universal Image Loader with a progress bar. A tap loads the frame
 * bitmap synchronously. Only when that load succeeds does the stroke move from the old selected
 * view to the tapped one and the tapped position go into the static lastClickedPosition. The
 * FrameGridClickListener is told the position and URL in every case. Binding resets each recycled
 * row's stroke and outlines the row at lastClickedPosition again, but only once this instance has
 * a selectedView.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.listeners.FrameGridClickListener;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class FrameGridAdapter extends RecyclerView.Adapter<FrameGridAdapter.FrameGridViewHolder> {

    /**
     * Notified of every tap with the position and resolved URL.
     */
    private FrameGridClickListener clickListener;
    /**
     * Currently outlined view of this instance; it stays null until a tap here succeeds, even if
     * lastClickedPosition was set by another instance.
     */
    private ImageView selectedView;
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * The last tapped adapter position; being static, it is shared between
     * every FrameGridAdapter instance.
     */
    private static int lastClickedPosition = 0;
    /**
     * Custom frames placed after the fixed grid URLs.
     */
    private ArrayList<CustomFrames.CustomFrame> items;

    public FrameGridAdapter(Context context, ArrayList<CustomFrames.CustomFrame> frameSets, FrameGridClickListener clickListener) {
        this.context = context;
        this.items = frameSets;
        this.clickListener = clickListener;
        // Placeholder while loading, no_image when the URI is empty or loading fails, cached in
        // memory and on disk, EXIF-aware, ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public FrameGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.frames_adapter_item, parent, false);
        return new FrameGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrameGridViewHolder holder, final int position) {
        holder.image.setOnClickListener(v -> {
            String url;
            // Resolves against the holder's current position. For example, with 6 grid URLs,
            // position 2 reads gridFrameUrls[2] and position 9 reads items[3].
            if (holder.getAdapterPosition() < FrameAssets.gridFrameUrls.size())
                url = FrameAssets.gridFrameUrls.get(holder.getAdapterPosition());
            else
                url = items.get(holder.getAdapterPosition() - FrameAssets.gridFrameUrls.size()).getUrl();

            // A failed or throwing load, OutOfMemoryError included, leaves b null and skips the
            // selection change below.
            Bitmap b = null;
            try {
                b = ImageLoader.getInstance().loadImageSync(url);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (b != null) {
                // Removes the stroke from the previously outlined view first.
                if (selectedView != null) {
                    Drawable drawable;
                    // The theme-aware getDrawable overload is used from API 23 up.
                    if (Build.VERSION.SDK_INT >= 23)
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    else
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    // setBackgroundDrawable before API 16, setBackground from 16 on.
                    if (Build.VERSION.SDK_INT < 16)
                        selectedView.setBackgroundDrawable(drawable);
                    else
                        selectedView.setBackground(drawable);
                }
                // findViewById with the view's own id returns the view itself, here the tapped
                // ImageView.
                selectedView = v.findViewById(v.getId());
                // Written to the static field, so every other instance of this adapter now treats
                // this position as selected when it rebinds.
                lastClickedPosition = holder.getAdapterPosition();

                Drawable d;
                if (Build.VERSION.SDK_INT >= 23)
                    d = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    d = context.getResources().getDrawable(R.drawable.frame_stroke_visible);

                if (Build.VERSION.SDK_INT < 16)
                    selectedView.setBackgroundDrawable(d);
                else
                    selectedView.setBackground(d);
            }
            // Reported even when the bitmap failed to load; the flag argument is always false
            // here.
            clickListener.onFrameClicked(holder.getAdapterPosition(), url, false);
        });


        // Recycled holders may carry an old outline, so each bind starts from the invisible
        // stroke.
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 23)
            drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        else
            drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
        if (Build.VERSION.SDK_INT < 16)
            holder.image.setBackgroundDrawable(drawable);
        else
            holder.image.setBackground(drawable);


        // Needs a prior successful tap in this instance; the default lastClickedPosition of 0 does
        // not outline row 0 by itself.
        if (selectedView != null) {
            if (lastClickedPosition == position) {
                // The selected row may now be shown by a different holder, so selectedView follows
                // it for the next tap to clear.
                selectedView = holder.image;
                Drawable d;
                if (Build.VERSION.SDK_INT >= 23)
                    d = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    d = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (Build.VERSION.SDK_INT < 16)
                    holder.image.setBackgroundDrawable(d);
                else
                    holder.image.setBackground(d);

            }
        }

        // The listener below shows the bar when loading starts.
        holder.progressBar.setVisibility(View.GONE);
        try {
            String url;
            // Here the source is chosen from the bound position, while the tap handler uses
            // getAdapterPosition; both give the same URL during a normal bind.
            if (position < FrameAssets.gridFrameUrls.size())
                url = FrameAssets.gridFrameUrls.get(position);
            else
                url = items.get(position - FrameAssets.gridFrameUrls.size()).getUrl();

            // Loads the thumbnail asynchronously into the row. The callbacks only switch the
            // progress bar and ignore errors from doing so.
            ImageLoader.getInstance().displayImage(url, holder.image, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

            }, null);
        } catch (OutOfMemoryError exception) {

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed grid URLs first, then custom frames.
        return FrameAssets.gridFrameUrls.size() + items.size();
    }

    /**
     * Holds the frames_adapter_item image and progress bar.
     */
    public class FrameGridViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ProgressBar progressBar;

        FrameGridViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}

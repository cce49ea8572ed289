/*
 * Lists frame thumbnails from two sources in order: first the fixed URLs in FrameAssets.frameUrls,
 * then the FrameItem list passed in. Universal Image Loader displays each thumbnail while a
 * per-row progress bar tracks the load. On a tap the frame bitmap is loaded synchronously. If it
 * loads, the highlight stroke moves from the previously selected view to the tapped one. The
 * position and URL are then passed to the FrameClickListener either way. selectedView and
 * selectedPosition carry the highlight across rebinds, so recycled rows are reset and only the
 * selected position is outlined again.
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
import com.dormetro.criketphotosuit.vb1.listeners.FrameClickListener;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.OverlayCatalog.FrameSet;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Receives every tap, whether or not the frame bitmap could be loaded.
     */
    private FrameClickListener clickListener;
    /**
     * ImageView currently outlined; null until the first successful tap, which also gates
     * re-highlighting in onBindViewHolder.
     */
    private ImageView selectedView;
    /**
     * Adapter position of the outlined row; its default of 0 has no effect until selectedView is
     * set.
     */
    private int selectedPosition;
    private Context context;
    private DisplayImageOptions displayOptions;
    private ArrayList<FrameSet.FrameItem> items;

    public FrameAdapter(Context context, ArrayList<FrameSet.FrameItem> frameSets, FrameClickListener clickListener) {
        this.context = context;
        items = frameSets;
        this.clickListener = clickListener;
        // Options: img_loading placeholder while loading, no_image for an empty URI or a failure,
        // memory and disk caching, EXIF orientation honoured, full ARGB_8888 bitmaps.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.frames_adapter_item, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {
        // The listener resolves the URL at the holder's current position, as rows may move
        // without a rebind.
        holder.image.setOnClickListener(v -> {
            String url;
            // Positions below the fixed-URL count map straight into frameUrls; the rest are
            // shifted into items. For example, with 5 fixed URLs, position 3 gives frameUrls[3]
            // and position 7 gives items[2].
            if (holder.getAdapterPosition() < FrameAssets.frameUrls.size())
                url = FrameAssets.frameUrls.get(holder.getAdapterPosition());
            else
                url = items.get(holder.getAdapterPosition() - FrameAssets.frameUrls.size()).getUrl();

            // b stays null if the load returns nothing or throws, including OutOfMemoryError. In
            // that case the highlight stays where it was, but the click is still reported.
            Bitmap b = null;
            try {
                b = ImageLoader.getInstance().loadImageSync(url);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (b != null) {

                // Clears the old outline before the highlight moves, so only one view shows the
                // stroke.
                if (selectedView != null) {
                    Drawable drawable;
                    // The two-argument getDrawable with a theme exists from API 23; older devices
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= 23)
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    else
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    // setBackground exists from API 16; older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16)
                        selectedView.setBackgroundDrawable(drawable);
                    else
                        selectedView.setBackground(drawable);
                }
                // Looking up a view's own id on itself returns that view, so this is the tapped
                // ImageView.
                selectedView = v.findViewById(v.getId());

                // Remembered so a later bind of this position can restore the outline on whatever
                // holder then shows it.
                selectedPosition = holder.getAdapterPosition();

                Drawable drawable;
                if (Build.VERSION.SDK_INT >= 23)
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (Build.VERSION.SDK_INT < 16)
                    selectedView.setBackgroundDrawable(drawable);
                else
                    selectedView.setBackground(drawable);
            }
            // Always called after the lookup. The third argument is always false from this
            // adapter.
            clickListener.onFrameClicked(holder.getAdapterPosition(), url, false);
        });

        // Each bind first removes any stroke, because a recycled holder may still carry the
        // outline from the row it showed before.
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 23)
            drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        else
            drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
        if (Build.VERSION.SDK_INT < 16)
            holder.image.setBackgroundDrawable(drawable);
        else
            holder.image.setBackground(drawable);

        // The outline is restored only after some tap has succeeded. Until then, even position 0,
        // which matches the default selectedPosition, stays plain.
        if (selectedView != null) {
            if (selectedPosition == position) {
                // Re-points selectedView at the holder now showing the selected row, so the next
                // tap clears the right view.
                selectedView = holder.image;
                Drawable highlight;
                if (Build.VERSION.SDK_INT >= 23)
                    highlight = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    highlight = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (Build.VERSION.SDK_INT < 16)
                    holder.image.setBackgroundDrawable(highlight);
                else
                    holder.image.setBackground(highlight);
            }
        }

        // Hidden until the loader reports that loading has started; cached images may complete
        // without the bar showing.
        holder.progressBar.setVisibility(View.GONE);
        try {

            String url;
            // Same two-source mapping as the tap handler, using the holder's adapter position.
            if (holder.getAdapterPosition() < FrameAssets.frameUrls.size())
                url = FrameAssets.frameUrls.get(holder.getAdapterPosition());
            else
                url = items.get(holder.getAdapterPosition() - FrameAssets.frameUrls.size()).getUrl();

            // The listener only toggles the progress bar: shown on start, hidden on failure or
            // completion. Each toggle ignores any exception.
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
        // Fixed URLs plus passed items; both are read on every call, so changes to either list
        // change the count.
        return FrameAssets.frameUrls.size() + items.size();
    }

    /**
     * Caches the thumbnail and the progress bar of the frames_adapter_item layout.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ProgressBar progressBar;

        FrameViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}

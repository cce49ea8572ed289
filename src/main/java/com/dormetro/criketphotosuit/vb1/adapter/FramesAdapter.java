/*
 * Shows frame thumbnails, with bundled frame paths from FrameAssets first and custom frame URLs
 * after them, loading each one through Universal Image Loader with a progress bar. Tapping a frame
 * loads it synchronously; if a bitmap comes back, the highlight moves from the previously selected
 * view to this one. Either way the tap is passed to FrameListener with the path. The selected view
 * and position are tracked per adapter so rebinding can restore the highlight on recycled holders.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.listeners.FrameListener;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder> {


    private Context context;
    /**
     * The currently highlighted frame view; it stays null until a tap loads a bitmap.
     */
    private ImageView selectedView;
    /**
     * Shared options for thumbnails: placeholders while loading and on an empty or failed URL,
     * with memory and disk caching.
     */
    private DisplayImageOptions displayOptions;

    private FrameListener listener;
    private ArrayList<CustomFrames.CustomFrame> items;
    /**
     * Adapter position of the highlighted frame; it defaults to 0 but only counts once
     * selectedView is set.
     */
    private int selectedPosition;


    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FramesAdapter(Context context, ArrayList<CustomFrames.CustomFrame> items, FrameListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }

    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void bindFrame(final FrameViewHolder holder, final int position) {

        holder.getImageView().setOnClickListener(view -> {
            String path = "";
            // Uses the same bundled-then-custom index split as getItemCount, at the holder's
            // current position.
            if (holder.getAdapterPosition() < FrameAssets.frames.size())
                path = FrameAssets.frames.get(holder.getAdapterPosition());
            else
                path = items.get(holder.getAdapterPosition() - FrameAssets.frames.size()).getUrl();

            // The frame is highlighted only if its bitmap can be loaded
            Bitmap bitmap = null;
            try {
                // Loading synchronously here blocks the click until the image comes back, and lets
                // the highlight depend on whether a bitmap was returned.
                bitmap = ImageLoader.getInstance().loadImageSync(path);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // The previously highlighted view gets the invisible stroke back before the
                // highlight moves.
                if (selectedView != null) {

                    Drawable shape = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shape = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        shape = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        selectedView.setBackgroundDrawable(shape);
                    } else {
                        selectedView.setBackground(shape);
                    }
                }

                // Looking up a view by its own id returns the view itself, so the tapped ImageView
                // becomes the selection.
                selectedView = (ImageView) view.findViewById(view.getId());
                selectedPosition = holder.getAdapterPosition();

                Drawable shape = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shape = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                } else {
                    shape = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                }
                if (Build.VERSION.SDK_INT < 16) {
                    selectedView.setBackgroundDrawable(shape);
                } else {
                    selectedView.setBackground(shape);
                }
            }

            // The listener gets the tap even when no bitmap loaded; the false argument is passed
            // on every tap.
            listener.onFrameSelected(holder.getAdapterPosition(), path, false);

        });

        // Every bind resets the background to the invisible stroke because a recycled holder may
        // still carry the highlight.
        Drawable shape = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shape = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        } else {
            shape = context.getResources().getDrawable(R.drawable.stroke_invisible);
        }
        if (Build.VERSION.SDK_INT < 16) {
            holder.imageView.setBackgroundDrawable(shape);
        } else {
            holder.imageView.setBackground(shape);
        }

        // When this row is the selected position, the highlight is redrawn and selectedView moves
        // to this holder, since the old view may now belong to another row.
        if (selectedView != null && (selectedPosition == position)) {
            selectedView = holder.imageView;

            Drawable highlight = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                highlight = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
            } else {
                highlight = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
            }
            if (Build.VERSION.SDK_INT < 16) {
                holder.imageView.setBackgroundDrawable(highlight);
            } else {
                holder.imageView.setBackground(highlight);
            }

        }
        // The progress bar stays hidden until the loader reports that loading has started.
        holder.getProgressBar().setVisibility(View.GONE);

        try {
            String path = "";
            // The path follows the same bundled-then-custom split as the click handler; e.g. with
            // 10 bundled frames, position 12 uses the URL of custom item 2.
            if (holder.getAdapterPosition() < FrameAssets.frames.size())
                path = FrameAssets.frames.get(holder.getAdapterPosition());
            else
                path = items.get(holder.getAdapterPosition() - FrameAssets.frames.size()).getUrl();
            // The progress bar shows only while a load is in flight and is hidden again on success
            // or failure.
            ImageLoader.getInstance().displayImage(path, holder.getImageView(), displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    try {
                        holder.getProgressBar().setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    try {
                        holder.getProgressBar().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        holder.getProgressBar().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

            }, null);
        } catch (OutOfMemoryError err) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {
        bindFrame(holder, position);
    }

    @Override
    public int getItemCount() {
        // Bundled frames plus custom frames; the custom list is read on every call.
        return FrameAssets.frames.size() + this.items.size();
    }


    /**
     * Holds the thumbnail and its progress bar, both looked up once from frames_adapter_item.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ProgressBar progressBar;

        ImageView getImageView() {
            return imageView;
        }

        ProgressBar getProgressBar() {
            return progressBar;
        }

        FrameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

    }


}

/*
 * Lists frame images: the built-in FrameAssets.frameImages URLs, then the FrameItem list passed
 * in. Each row is shown through Universal Image Loader, with a progress bar per row. Unlike the
 * other lists, this adapter keeps its own selection in selectedView and selectedPosition. A tap
 * loads the frame synchronously, and only if a bitmap comes back does the highlight move: the old
 * view's background goes back to stroke_invisible and the tapped view gets frame_stroke_visible.
 * Binding resets every row to the invisible stroke and restores the highlight on the row at
 * selectedPosition, making that holder's image the new selectedView. The listener is told of every
 * tap, with the position, the URL and false, whether or not the load worked.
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog.FrameItem;
import com.dormetro.criketphotosuit.vb1.listeners.ThumbnailClickListener;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        ImageView getImage() {
            return image;
        }

        ProgressBar getProgress() {
            return progress;
        }

        private ImageView image;
        private ProgressBar progress;

        ThumbnailHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
            this.progress = itemView.findViewById(R.id.progressBar);
        }
    }

    private ArrayList<FrameItem> items;
    private Context context;
    private ThumbnailClickListener listener;
    private DisplayImageOptions options;
    /**
     * The highlighted image, null until the first tap that loads a bitmap. While it is null,
     * binding highlights no row.
     */
    private ImageView selectedView;
    /**
     * Starts at 0, but binding uses it only once selectedView is set, so row 0 is not highlighted
     * at start.
     */
    private int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<FrameItem> items, ThumbnailClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    }

    public ThumbnailHolder createHolder(ViewGroup viewGroup, int i) {
        // Uses the same item layout as the suit list, which supplies both the image and the
        // progress bar.
        return new ThumbnailHolder(LayoutInflater.from(this.context).inflate(R.layout.suits_adapter_item, viewGroup, false));
    }

    private void bindItem(ThumbnailHolder viewHolder, int i) {
        viewHolder.getImage().setOnClickListener(v -> {
            String url;
            // The URL comes from the position at tap time. With 3 built-ins, position 5 reads
            // items.get(2).
            if (viewHolder.getAdapterPosition() < FrameAssets.frameImages.size()) {
                url = (String) FrameAssets.frameImages.get(viewHolder.getAdapterPosition());
            } else {
                url = items.get(viewHolder.getAdapterPosition() - FrameAssets.frameImages.size()).getUrl();
            }
            // If the load throws, imageBitmap stays null and the highlight is left as it was.
            Bitmap imageBitmap = null;
            try {
                imageBitmap = ImageLoader.getInstance().loadImageSync(url);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageBitmap != null) {
                if (selectedView != null) {
                    Drawable drawable;
                    // The getDrawable overload that takes a theme exists from API 23; older
                    // versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= 23)
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    else
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);

                    // setBackground exists from API 16; below that the older setBackgroundDrawable
                    // gives the same result.
                    if (Build.VERSION.SDK_INT < 16)
                        selectedView.setBackgroundDrawable(drawable);
                    else
                        selectedView.setBackground(drawable);
                }
                // findViewById called on v with v's own id returns v itself, so the tapped image
                // becomes the selected view.
                selectedView = (ImageView) v.findViewById(v.getId());
                // The position is stored so that a later bind can find the row again after its
                // holder is recycled.
                selectedPosition = viewHolder.getAdapterPosition();
                if (selectedView != null) {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= 23)
                        drawable = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                    else
                        drawable = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible);

                    if (Build.VERSION.SDK_INT < 16)
                        selectedView.setBackgroundDrawable(drawable);
                    else
                        selectedView.setBackground(drawable);
                }
            }
            // The third argument is false on every tap, and the call happens even when the load
            // failed and the highlight did not move.
            this.listener.onFrameSelected(viewHolder.getAdapterPosition(), url, false);
        });

        // Every bind clears the background first, so a recycled holder does not carry a highlight
        // over from its previous row.
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 23)
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        else
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);

        if (Build.VERSION.SDK_INT < 16)
            viewHolder.image.setBackgroundDrawable(drawable);
        else
            viewHolder.image.setBackground(drawable);

        // The highlight is put back only when a selection exists and this row's bind position
        // equals the stored one. This holder's image then becomes selectedView, so the next tap
        // clears the view that really shows the row.
        if (selectedView != null && selectedPosition == i) {
            selectedView = viewHolder.image;
            Drawable highlight;
            if (Build.VERSION.SDK_INT >= 23)
                highlight = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
            else
                highlight = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible);

            if (Build.VERSION.SDK_INT < 16)
                viewHolder.image.setBackgroundDrawable(highlight);
            else
                viewHolder.image.setBackground(highlight);
        }
        try {
            String url;
            // The displayed URL is chosen from the holder's adapter position, using the same split
            // into built-ins and items.
            if (viewHolder.getAdapterPosition() < FrameAssets.frameImages.size()) {
                url = (String) FrameAssets.frameImages.get(viewHolder.getAdapterPosition());
            } else {
                url = items.get(viewHolder.getAdapterPosition() - FrameAssets.frameImages.size()).getUrl();
            }
            // displayImage ties the load to the ImageView, so a result for a view since given
            // another URL is dropped. The trailing null attaches no download-progress listener.
            ImageLoader.getInstance().displayImage(url, viewHolder.getImage(), this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        // The callbacks catch and drop any exception, so a failed visibility
                        // change does not reach the loader.
                        viewHolder.progress.setVisibility(ProgressBar.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        viewHolder.progress.setVisibility(ProgressBar.GONE);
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
        this.bindItem((ThumbnailHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count adds the built-in frames to the items, both read on every call. With 3
        // built-ins and 2 items the list has 5 rows.
        return FrameAssets.frameImages.size() + this.items.size();
    }
}

/*
 * Lists paint thumbnails from FrameAssets.paintItems followed by the PaintItem list passed in.
 * Each item has one thumbnail URL and a list of image URLs. Binding resets the row's stroke,
 * restores the outline for the selected position, shows the thumbnail and starts a download for
 * each of the item's images. A tap loads those images synchronously into a list of bitmaps. The
 * highlight moves only if every image loaded, while the PaintClickListener always receives the
 * position and whatever bitmaps were collected. selectedView and selectedPosition are kept per
 * instance; lastClickedId is static and shared.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.listeners.PaintClickListener;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog.PaintItem;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.PaintViewHolder> {
    /**
     * Receives each tap along with the list of bitmaps loaded for the item, which can be partial
     * or empty.
     */
    private PaintClickListener clickListener;
    private Context context;
    private DisplayImageOptions displayOptions;
    private ArrayList<PaintItem> items;
    /**
     * Outlined view; null until a tap in this instance loads all images of an item.
     */
    private ImageView selectedView;
    /**
     * Position that rebinds outline again; ignored while selectedView is null.
     */
    private int selectedPosition;
    /**
     * Static id of the last successfully tapped view, shared by all instances and used only to
     * look that view up.
     */
    private static int lastClickedId = 0;

    public PaintAdapter(Context context, ArrayList<PaintCatalog.PaintItem> paintSets, PaintClickListener listener) {
        this.context = context;
        this.items = paintSets;
        this.clickListener = listener;
        // Thumbnail display options: loading placeholder, no_image for empty or failed URIs,
        // memory and disk cache, EXIF-aware, ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public PaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_paint, parent, false);
        return new PaintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaintViewHolder holder, final int position) {
        holder.image.setOnClickListener(v -> {
            // Starts true and turns false on any missing image. For example, with 3 URLs and the
            // second failing, the list holds 2 bitmaps and the highlight does not move. With no
            // URLs it stays true, the list is empty and the highlight moves.
            boolean isDownloaded = true;
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            ArrayList<PaintItem> itemList;
            int itemPosition;
            // Chooses the source list and an index into it. For example, with 4 built-in paint
            // items, position 6 reads items[2].
            if (holder.getAdapterPosition() < FrameAssets.paintItems.size()) {
                itemList = FrameAssets.paintItems;
                itemPosition = holder.getAdapterPosition();
            } else {
                itemList = items;
                itemPosition = holder.getAdapterPosition() - FrameAssets.paintItems.size();
            }
            PaintItem paintItem = itemList.get(itemPosition);

            for (int index = 0; index < paintItem.getImageUrls().size(); index++) {
                // Elements of getImageUrls are cast to String, so they must be strings.
                String url = (String) paintItem.getImageUrls().get(index);
                Bitmap bitmap = null;
                // Any Throwable caught here, OutOfMemoryError included, is only printed; the
                // bitmap then counts as missing.
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(url);
                } catch (OutOfMemoryError exception) {
                    exception.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (bitmap != null)
                    bitmapList.add(bitmap);
                else
                    isDownloaded = false;
            }
            // The item is highlighted only when all of its images are available
            if (isDownloaded) {
                // Removes the stroke from the previous selection before outlining the new one.
                if (this.selectedView != null) {
                    Drawable drawable;
                    if (VERSION.SDK_INT >= 23)
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    else
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);
                    if (VERSION.SDK_INT < 16) {
                        this.selectedView.setBackgroundDrawable(drawable);
                    } else {
                        this.selectedView.setBackground(drawable);
                    }
                }
                lastClickedId = v.getId();
                // Looking up a view's own id returns the view itself, so selectedView becomes the
                // tapped ImageView.
                selectedView = (ImageView) v.findViewById(lastClickedId);
                // Stored so onBindViewHolder can restore the outline after scrolling or recycling.
                selectedPosition = holder.getAdapterPosition();
                Drawable drawable;
                if (VERSION.SDK_INT >= 23)
                    drawable = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    drawable = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (VERSION.SDK_INT < 16) {
                    this.selectedView.setBackgroundDrawable(drawable);
                } else {
                    this.selectedView.setBackground(drawable);
                }
            }
            // Called on every tap, with the bitmaps in URL order minus any that failed; the flag
            // argument is always false here.
            clickListener.onPaintClicked(holder.getAdapterPosition(), bitmapList, false);
        });
        // Each bind clears any outline left on a recycled holder before deciding whether this row
        // is selected.
        Drawable drawable;
        if (VERSION.SDK_INT >= 23)
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        else
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);
        if (VERSION.SDK_INT < 16) {
            holder.image.setBackgroundDrawable(drawable);
        } else {
            holder.image.setBackground(drawable);
        }

        // The outline comes back only when this instance has a selection and this is its position.
        if (this.selectedView != null) {
            if (this.selectedPosition == position) {
                // The selected row may now be shown by another holder, so selectedView follows it
                // to keep the next tap's reset correct.
                this.selectedView = holder.image;
                Drawable highlight;
                if (VERSION.SDK_INT >= 23)
                    highlight = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                else
                    highlight = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                if (VERSION.SDK_INT < 16)
                    holder.image.setBackgroundDrawable(highlight);
                else
                    holder.image.setBackground(highlight);
            }
        }
        ArrayList<PaintItem> itemList;
        int itemPosition;
        // The branch tests position but the index comes from holder.getAdapterPosition(); both agree during a
        // normal bind.
        if (position < FrameAssets.paintItems.size()) {
            itemList = FrameAssets.paintItems;
            itemPosition = holder.getAdapterPosition();
        } else {
            itemList = items;
            itemPosition = holder.getAdapterPosition() - FrameAssets.paintItems.size();
        }
        PaintItem paintItem = itemList.get(itemPosition);
        try {
            String thumbUrl = paintItem.getThumbUrl();

            // Loads the thumbnail with the shared options; the listener overrides nothing, so no
            // extra progress handling happens here.
            ImageLoader.getInstance().displayImage(thumbUrl, holder.image, this.displayOptions, new SimpleImageLoadingListener() {
            }, null);
        } catch (OutOfMemoryError exception) {

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Prefetch the images of this paint item
        for (int index = 0; index < paintItem.getImageUrls().size(); index++) {
            // Same String cast as in the tap handler.
            String url = (String) paintItem.getImageUrls().get(index);

            // Issued on every bind, one download per image URL, with a listener that overrides
            // nothing; the results are not used in this method.
            ImageDownloader.download(url, new SimpleImageLoadingListener(), false);
        }
    }

    @Override
    public int getItemCount() {
        // Built-in paint items first, then the passed list, matching the index mapping above.
        return FrameAssets.paintItems.size() + this.items.size();
    }

    /**
     * Holds the adapter_paint thumbnail view.
     */
    public class PaintViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        PaintViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
        }
    }
}

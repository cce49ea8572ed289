/*
 * Shows paint textures as one list in two parts: the built-in FrameAssets.paintImages URLs first,
 * then the PaintItem entries passed in. Each row requests a small preview through Universal Image
 * Loader and sets the bitmap only if the holder still shows the same position. A tap first runs a
 * blocking load of the full image, then passes the URL to the PaintSelectListener.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.listeners.PaintSelectListener;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PhotoAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * A raw list whose elements are cast to PaintItem. Position p reads items.get(p -
     * paintImages.size()).
     */
    private ArrayList items;
    private Context context;
    private PaintSelectListener listener;
    private DisplayImageOptions options;

    public PhotoAdapter(Context context, ArrayList items, PaintSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Shows a loading placeholder, a no-image drawable for empty or failed URIs, caches in
        // memory and on disk, honours EXIF orientation and decodes to ARGB_8888.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public PhotoHolder createHolder(ViewGroup viewGroup, int i) {
        return new PhotoHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_paint, viewGroup, false));
    }

    private void bindItem(PhotoHolder viewHolder, int i) {
        // The position is read at tap time, not taken from the captured i. With 5 built-in paints,
        // position 7 reads items.get(2).
        viewHolder.image.setOnClickListener(v -> {
            String url;
            if (viewHolder.getAdapterPosition() < FrameAssets.paintImages.size()) {
                url = (String) FrameAssets.paintImages.get(viewHolder.getAdapterPosition());
            } else {
                PaintCatalog.PaintGroup.PaintItem item = (PaintCatalog.PaintGroup.PaintItem) items.get(viewHolder.getAdapterPosition() - FrameAssets.paintImages.size());
                url = item.getUrl();
            }
            try {
                // Runs on the UI thread and blocks it until the load ends, and its bitmap is not
                // kept. Errors, including OutOfMemoryError, are only logged, and the listener
                // still gets the URL.
                ImageLoader.getInstance().loadImageSync(url);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onPaintSelected(url);
        });
        try {
            String url;
            // The same split as in the click handler, but using the bind position i.
            if (i < FrameAssets.paintImages.size()) {
                url = (String) FrameAssets.paintImages.get(i);
            } else {
                PaintCatalog.PaintGroup.PaintItem item = (PaintCatalog.PaintGroup.PaintItem) items.get(i - FrameAssets.paintImages.size());
                url = item.getUrl();
            }
            // A 50 by 50 target size makes the loader decode a reduced preview, not the full
            // image.
            ImageSize imageSize = new ImageSize(50, 50);
            // loadImage is not tied to this view, so the placeholder is set here. Without it, a
            // recycled holder would keep its old picture until the new bitmap arrives.
            viewHolder.image.setImageResource(R.drawable.img_loading);
            ImageLoader.getInstance().loadImage(url, imageSize, this.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // A recycled holder now bound to another row keeps that row's image.
                        if (viewHolder.getAdapterPosition() == i)
                            viewHolder.image.setImageBitmap(loadedImage);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((PhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count adds both lists, read each time it is called. With 5 built-ins and 3 items the
        // list has 8 rows.
        return (FrameAssets.paintImages.size() + this.items.size());
    }
}

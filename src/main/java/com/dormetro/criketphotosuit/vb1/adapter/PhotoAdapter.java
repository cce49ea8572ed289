package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.d.a.b.a.e_2;
import com.d.a.b.c_2;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.listener.PaintSelectListener;

import java.util.ArrayList;

/**
 * Shows the built-in paint images first, then the catalog items, as one continuous list.
 */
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

    private ArrayList items;
    private Context context;
    private PaintSelectListener listener;
    private c_2 options;

    public PhotoAdapter(Context context, ArrayList items, PaintSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.options = new c_2.a_2().a(R.drawable.img_loading).b(R.drawable.no_image).c(R.drawable.no_image).a(true).b(true).c(true).a(Bitmap.Config.ARGB_8888).a();
    }

    public PhotoHolder createHolder(ViewGroup viewGroup, int i) {
        return new PhotoHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_paint, viewGroup, false));
    }

    private void bindItem(PhotoHolder viewHolder, int i) {
        viewHolder.image.setOnClickListener(v -> {
            String url;
            // Inside the click handler the holder's current position is used rather than the bound
            // index, because the row may have moved since it was bound.
            if (viewHolder.e() < FrameAssets.paintImages.size()) {
                url = (String) FrameAssets.paintImages.get(viewHolder.e());
            } else {
                // Positions past the built-in images index into the catalog items after
                // subtracting the built-in count; for example, with 10 built-in images, position
                // 12 maps to items[2].
                PaintCatalog.PaintGroup.PaintItem item = (PaintCatalog.PaintGroup.PaintItem) items.get(viewHolder.e() - FrameAssets.paintImages.size());
                url = item.getUrl();
            }
            try {
                // The image is loaded synchronously here; a failure or out-of-memory error is only
                // logged, and the listener still receives the URL.
                com.d.a.b.d_2.a().a(url, true);
            } catch (OutOfMemoryError error) {
                com.google.a.a.a.a.a.a_2.a(error);
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            listener.onPaintSelected(url);
        });
        try {
            String url;
            if (i < FrameAssets.paintImages.size()) {
                url = (String) FrameAssets.paintImages.get(i);
            } else {
                PaintCatalog.PaintGroup.PaintItem item = (PaintCatalog.PaintGroup.PaintItem) items.get(i - FrameAssets.paintImages.size());
                url = item.getUrl();
            }
            // Loads a 50x50 image and sets it in the callback instead of binding the view
            // directly.
            e_2 imageSize = new e_2(50, 50);
            com.d.a.b.d_2.a().a(url, imageSize, this.options, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        viewHolder.image.setImageBitmap(loadedImage);
                    } catch (Exception e) {
                    }
                }
            }, false);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((PhotoHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // This count must match the split used when binding: built-in paint images followed by
        // catalog items.
        return (FrameAssets.paintImages.size() + this.items.size());
    }
}

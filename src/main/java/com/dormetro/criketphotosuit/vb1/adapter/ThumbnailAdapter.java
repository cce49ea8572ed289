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

import com.d.a.b.a.b_2;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog.FrameItem;
import com.dormetro.criketphotosuit.vb1.listener.FrameSelectListener;

import java.util.ArrayList;

/**
 * Frame thumbnails: built-in frame images first, then catalog frames. Tracks the selected frame
 * with a visible stroke background.
 */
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
    private FrameSelectListener listener;
    private c_2 options;
    private ImageView selectedView;
    private int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<FrameItem> items, FrameSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.options = new c_2.a_2().a(R.drawable.img_loading).b(R.drawable.no_image).c(R.drawable.no_image).a(true).b(true).c(true).a(Bitmap.Config.ARGB_8888).a();

    }

    public ThumbnailHolder createHolder(ViewGroup viewGroup, int i) {
        return new ThumbnailHolder(LayoutInflater.from(this.context).inflate(R.layout.suits_adapter_item, viewGroup, false));
    }

    private void bindItem(ThumbnailHolder viewHolder, int i) {
        viewHolder.getImage().setOnClickListener(v -> {
            String url;
            if (i < FrameAssets.frameImages.size()) {
                url = (String) FrameAssets.frameImages.get(i);
            } else {
                url = items.get(i - FrameAssets.frameImages.size()).getUrl();
            }
            Bitmap imageBitmap = null;
            try {
                // The selection stroke moves only when the synchronous load returns a bitmap. The
                // listener is called even when the load fails.
                imageBitmap = d_2.a().a(url, true);
            } catch (OutOfMemoryError error) {
                com.google.a.a.a.a.a.a_2.a(error);
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            if (imageBitmap != null) {
                if (selectedView != null) {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= 23)
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    else
                        drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);

                    if (Build.VERSION.SDK_INT < 16)
                        selectedView.setBackgroundDrawable(drawable);
                    else
                        selectedView.setBackground(drawable);
                }
                // The tapped view itself becomes the selected view, because findViewById on a view
                // with its own id returns that view.
                selectedView = (ImageView) v.findViewById(v.getId());
                // The current adapter position is stored so the highlight can be reapplied when
                // this row is rebound.
                selectedPosition = viewHolder.e();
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
            this.listener.onFrameSelected(viewHolder.e(), url, false);
        });

        // Each bind first resets the background to the invisible stroke, so a recycled view does
        // not keep another row's highlight.
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 23)
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible, null);
        else
            drawable = this.context.getResources().getDrawable(R.drawable.stroke_invisible);

        if (Build.VERSION.SDK_INT < 16)
            viewHolder.image.setBackgroundDrawable(drawable);
        else
            viewHolder.image.setBackground(drawable);

        // The highlight is restored only when a selection exists and this row's index matches the
        // stored position.
        if (selectedView != null && selectedPosition == i) {
            Drawable drawable1;
            if (Build.VERSION.SDK_INT >= 23)
                drawable1 = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
            else
                drawable1 = this.context.getResources().getDrawable(R.drawable.frame_stroke_visible);

            if (Build.VERSION.SDK_INT < 16)
                viewHolder.image.setBackgroundDrawable(drawable1);
            else
                viewHolder.image.setBackground(drawable1);
        }
        try {
            String url;
            // The URL is resolved from the holder's current position, using the same split as
            // getItemCount.
            if (viewHolder.e() < FrameAssets.frameImages.size()) {
                url = (String) FrameAssets.frameImages.get(viewHolder.e());
            } else {
                url = items.get(viewHolder.e() - FrameAssets.frameImages.size()).getUrl();
            }
            d_2.a().a(url, viewHolder.getImage(), this.options, new com.d.a.b.f.c_2() {
                @Override
                public void a(String imageUri, View view) {
                    try {
                        viewHolder.progress.setVisibility(ProgressBar.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(String imageUri, View view, b_2 failReason) {
                    try {
                        viewHolder.progress.setVisibility(ProgressBar.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        viewHolder.getProgress().setVisibility(ProgressBar.GONE);
                    } catch (Exception e) {
                    }
                }
            }, null, true);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ThumbnailHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is built-in frames plus catalog items; both index branches above depend on
        // this order.
        return FrameAssets.frameImages.size() + this.items.size();
    }
}

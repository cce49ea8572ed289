/*
 * Lists the filter effects of one group as round previews. Each preview is made by running that
 * effect's config string through a shared ImageGLSurfaceView and placing the result bitmap in the
 * row on the UI thread. The highlighted effect is kept in static fields shared by every instance,
 * so adapters for different groups show at most one highlight between them. A tap moves the
 * highlight and passes the adapter position to the EffectSelectListener.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.listeners.effects.EffectSelectListener;
import com.dormetro.criketphotosuit.vb1.utils.EffectHelper;
import com.dormetro.criketphotosuit.vb1.views.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public class EffectHolder extends RecyclerView.ViewHolder {

        private com.dormetro.criketphotosuit.vb1.views.CircleImageView image;

        EffectHolder(View itemView) {
            super(itemView);
            this.image = (com.dormetro.criketphotosuit.vb1.views.CircleImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Static, so the highlighted view is shared across group adapters and outlives any single
     * instance.
     */
    public static com.dormetro.criketphotosuit.vb1.views.CircleImageView selectedView = null;
    /**
     * selectedId is the row position, stored as the view id. selectedPosition holds a group index,
     * not a row.
     */
    public static int selectedId = 0, selectedPosition = 0;

    private Activity activity;
    private ImageGLSurfaceView glView;
    private EffectSelectListener callback;
    private int groupIndex;
    private ArrayList<Integer> indices;

    public EffectAdapter(Activity activity, int groupIndex, ImageGLSurfaceView glView, EffectSelectListener callback) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.glView = glView;
        this.callback = callback;
        // indices maps each row position of this group to an index into
        // EffectHelper.filterConfigs.
        this.indices = FrameAssets.effectGroups.get(this.groupIndex);
    }

    public EffectHolder createHolder(ViewGroup viewGroup, int i) {
        return new EffectHolder(LayoutInflater.from(this.activity).inflate(R.layout.sub_effects_adapter_item, viewGroup, false));
    }

    private void bindItem(EffectHolder viewHolder, int i) {
        // The fall-down animation replays on every bind, including each time a holder is rebound
        // while scrolling.
        Animation fallDown = AnimationUtils.loadAnimation(activity, R.anim.fall_down);
        viewHolder.itemView.startAnimation(fallDown);
        // The row position is stored as the view id so that the click handler can read it back
        // with getId.
        viewHolder.image.setId(i);
        // The border starts white. On API 23 and up the getColor overload that takes a theme is
        // used, and below that the one-argument form.
        if (Build.VERSION.SDK_INT >= 23)
            viewHolder.image.setBorderColor(this.activity.getResources().getColor(android.R.color.white, null));
        else
            viewHolder.image.setBorderColor(this.activity.getResources().getColor(android.R.color.white));

        // Row 0 is never highlighted on bind. Another row gets the stroke color only when it is
        // the stored row, a selection exists and this adapter's group is the stored group. Its
        // view then becomes selectedView, because the holder may differ from the one that was
        // tapped.
        if (i != 0 && selectedId == i && selectedView != null && selectedPosition == groupIndex) {
            if (Build.VERSION.SDK_INT >= 23)
                viewHolder.image.setBorderColor(this.activity.getResources().getColor(R.color.Stroke, null));
            else
                viewHolder.image.setBorderColor(this.activity.getResources().getColor(R.color.Stroke));

            selectedView = viewHolder.image;
        }
        viewHolder.image.setOnClickListener(v -> {
            // The previous highlight is cleared first, even if it belongs to another group's
            // adapter.
            if (selectedView != null) {
                if (Build.VERSION.SDK_INT >= 23)
                    selectedView.setBorderColor(this.activity.getResources().getColor(android.R.color.white, null));
                else
                    selectedView.setBorderColor(this.activity.getResources().getColor(android.R.color.white));
            }
            selectedId = v.getId();
            selectedPosition = groupIndex;
            // findViewById called on v with v's own id returns v, so selectedView is the tapped
            // image.
            selectedView = v.findViewById(selectedId);
            // Tapping row 0 leaves nothing highlighted and sets selectedView to null, but the
            // callback still fires.
            if (selectedId != 0) {
                if (Build.VERSION.SDK_INT >= 23)
                    selectedView.setBorderColor(this.activity.getResources().getColor(R.color.Stroke, null));
                else
                    selectedView.setBorderColor(this.activity.getResources().getColor(R.color.Stroke));
            } else
                selectedView = null;

            // The position is read when tapped, so it matches the row the holder shows at that
            // moment.
            callback.onEffectSelected(viewHolder.getAdapterPosition());
        });

        // i indexes indices, and the value found there indexes filterConfigs. With indices [4, 9],
        // row 1 uses filterConfigs[9].
        String source = EffectHelper.filterConfigs[indices.get(i)];
        // Filter changes are posted to the surface view, so each bind replaces the shared view's
        // filter in the order of the posts.
        this.glView.post(() -> {
            try {
                glView.setFilterWithConfig(source);
                // The result callback is wrapped in runOnUiThread so that the row's ImageView is
                // changed only on the UI thread.
                glView.getResultBitmap(result -> this.activity.runOnUiThread(() -> {

                    viewHolder.image.setImageDrawable(new BitmapDrawable(this.activity.getResources(), result));
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((EffectHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return this.indices.size();
    }
}

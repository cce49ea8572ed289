/*
 * Builds a horizontal row of shape thumbnails in code each time the view is created: a "none" text
 * item, then one image per entry of FrameAssets.shapes. A tapped shape is loaded synchronously,
 * and its bitmap and an enabled flag are written into static fields of ImageEditingActivity before
 * the host is told to refresh. The static selectedView tracks the marked item so only one is
 * highlighted at a time. The host gets callbacks only if it implements AdjustListener.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.activity.ImageEditingActivity;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "shape" panel: a row of shape masks, "none" first. A mask tap sets the editor's mask and
 * asks it to rebuild the masked photo; "none" asks it to drop the mask.
 */
public class AdjustFragment extends Fragment {

    /** The marked row item; the editor clears it when it resets. */
    @SuppressLint("StaticFieldLeak")
    public static View selectedView;

    /**
     * Null while detached or when the host does not implement AdjustListener. Every call checks it
     * first, so taps then only change the marking.
     */
    private AdjustListener listener;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    public AdjustFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AdjustListener) {
            listener = (AdjustListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        LinearLayout row = view.findViewById(R.id.shapeList);
        Context context = inflater.getContext();
        // Converts dp to pixels. At a density of 3.0 each item is 192 px square with 12 px
        // margins, and shape items also get 12 px padding.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        int margin = Math.round(4 * context.getResources().getDisplayMetrics().density);

        TextView none = new TextView(context);
        none.setText(R.string.frag_none);
        none.setTextColor(Color.WHITE);
        none.setGravity(Gravity.CENTER);
        none.setBackgroundResource(R.drawable.stroke_invisible);
        // The "none" item is never marked itself. It clears the current mark before the host
        // reset, so no shape stays highlighted once the mask is dropped.
        none.setOnClickListener(v -> {
            unmark();
            if (listener != null) {
                listener.resetEffect();
            }
        });
        row.addView(none, itemParams(size, margin));

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // Each thumbnail loads asynchronously with memory and disk caching. A tap then loads the
        // same URI again, synchronously, in applyMask.
        for (final String uri : FrameAssets.shapes) {
            ImageView item = new ImageView(context);
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.setBackgroundResource(R.drawable.stroke_invisible);
            item.setPadding(margin, margin, margin, margin);
            ImageLoader.getInstance().displayImage(uri, item, options);
            // uri is captured per loop iteration, so each item applies its own mask.
            item.setOnClickListener(v -> applyMask(uri, v));
            row.addView(item, itemParams(size, margin));
        }
        return view;
    }

    private LinearLayout.LayoutParams itemParams(int size, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * Runs on the main thread from a click, and loadImageSync blocks until the bitmap is decoded.
     */
    private void applyMask(String uri, View item) {
        Bitmap mask = null;
        try {
            // Out-of-memory and runtime failures are caught. An oversized or unreadable mask
            // therefore leaves the current mask and mark untouched and shows a toast instead of
            // crashing.
            mask = ImageLoader.getInstance().loadImageSync(uri);
        } catch (OutOfMemoryError | RuntimeException e) {
            e.printStackTrace();
        }
        if (mask == null) {
            // The fragment may already be detached when the load fails, so the toast is skipped
            // when there is no activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.frag_shape_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Both statics are set before the listener call so that refreshMaskedPreview can read the
        // new mask.
        ImageEditingActivity.maskBitmap = mask;
        ImageEditingActivity.maskEnabled = true;
        // unmark runs before the new highlight, so tapping the marked item again leaves it marked.
        unmark();
        item.setBackgroundResource(R.drawable.frame_stroke_visible);
        selectedView = item;
        if (listener != null) {
            listener.refreshMaskedPreview();
        }
    }

    /**
     * Because selectedView is static, it can still hold a row item from an earlier view of this
     * panel until this method or the editor clears it.
     */
    private void unmark() {
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.drawable.stroke_invisible);
        }
        selectedView = null;
    }

    /** Back may always close this panel. */
    public boolean canClose() {
        return true;
    }

    /**
     * Implemented by the host activity. refreshMaskedPreview follows a new mask, and resetEffect
     * follows the "none" item.
     */
    public interface AdjustListener {
        void refreshMaskedPreview();

        void resetEffect();
    }
}

package com.dormetro.criketphotosuit.vb1.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.activity.ImageEditingActivity;
import com.dormetro.criketphotosuit.vb1.adapter.EffectsAdapter;
import com.dormetro.criketphotosuit.vb1.listeners.effects.EffectSelectListener;
import com.dormetro.criketphotosuit.vb1.utils.EffectHelper;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The effects panel: the photo in the renderer with the EffectsAdapter list below it. Choosing
 * an effect sets its filter on the renderer; the tick writes the rendered photo to
 * ImageEditingActivity.scaledBitmap and asks the editor to rebuild (refreshEditor).
 */
public class SelectionState extends Fragment {

    /** The editor; set when the panel attaches, cleared by the editor's reset. */
    public static SelectionListener listener;
    /** The list's selection callback of the panel now open. */
    public static EffectSelectListener selectionCallback;
    /** The last chosen effect; EffectsAdapter marks it. */
    public static int selectedPosition = 0;

    /**
     * The renderer that shows the photo and each chosen effect's filter.
     */
    private ImageGLSurfaceView glView;
    /** The effect chosen since the panel opened, or -1: the photo already holds earlier ones. */
    private int chosenPosition = -1;
    /**
     * True from the tick until the rendered photo comes back; it blocks a second apply and stops
     * the panel from closing.
     */
    private boolean applying;

    public static SelectionState newInstance() {
        return new SelectionState();
    }

    public SelectionState() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            listener = (SelectionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        glView = view.findViewById(R.id.effectGlView);
        if (ImageEditingActivity.scaledBitmap != null) {
            glView.setImageBitmap(ImageEditingActivity.scaledBitmap);
        }

        // This static callback is replaced every time a panel view is built, so it points at the
        // newest panel.
        selectionCallback = this::selectEffect;
        RecyclerView recycler = view.findViewById(R.id.effectsRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new EffectsAdapter(getActivity(), glView, selectionCallback));

        view.findViewById(R.id.effectApply).setOnClickListener(v -> apply());
        return view;
    }

    private void selectEffect(int position) {
        // selectedPosition outlives this panel for the adapter's mark; chosenPosition counts only
        // since this panel opened.
        selectedPosition = position;
        chosenPosition = position;
        glView.setFilterWithConfig(EffectHelper.getFilterConfig(position));
    }

    /** Hands the rendered photo to the editor; with no effect chosen the photo stays as it is. */
    private void apply() {
        if (applying) {
            return;
        }
        // Nothing chosen since opening: scaledBitmap already holds the earlier effects, so the
        // editor only rebuilds.
        if (chosenPosition < 0) {
            if (listener != null) {
                listener.refreshEditor();
            }
            return;
        }
        // The activity is held before rendering because the fragment may be detached by the time
        // the bitmap arrives.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        applying = true;
        // the list's previews change the renderer's filter, so the chosen one is set again
        glView.setFilterWithConfig(EffectHelper.getFilterConfig(chosenPosition));
        glView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {
            // A null result keeps the old photo but still clears applying and refreshes the
            // editor, so the panel can close.
            if (bitmap != null) {
                ImageEditingActivity.scaledBitmap = bitmap;
            }
            applying = false;
            if (listener != null) {
                listener.refreshEditor();
            }
        }));
    }

    /** Back may close the panel unless the rendered photo is on its way to the editor. */
    public boolean canClose() {
        return !applying;
    }

    public interface SelectionListener {
        void refreshEditor();
    }
}

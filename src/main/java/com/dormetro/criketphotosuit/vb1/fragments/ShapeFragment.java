/*
 * Brightness and contrast adjustment panel for the photo the editor shares through
 * ImageEditingActivity.scaledBitmap. It keeps the photo from view creation as its baseline, and
 * both bars feed one listener that recomputes both settings from that baseline. Moves therefore
 * never stack, but the static field is overwritten on each move, so a view built again later
 * starts from the adjusted photo. The pixel work is the static adjust method, which other code can
 * call too. The tick changes no pixels and only tells the attached ShapeListener to rebuild.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.activity.ImageEditingActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The "adjust" panel: brightness (-100..100) and contrast (0..200 %) of the photo. Every change
 * is computed from the photo as it was when the panel opened and written to
 * ImageEditingActivity.scaledBitmap; the tick asks the editor to rebuild its photo layer.
 */
public class ShapeFragment extends Fragment {

    /** Bar positions: brightness = progress - 100, contrast = progress %. */
    private static final int BAR_MAX = 200;
    /**
     * Position 100 on both bars gives brightness 0 and contrast 1.0, so the photo opens unchanged.
     */
    private static final int BAR_NEUTRAL = 100;

    private ShapeListener listener;
    private Bitmap original;
    private ImageView preview;
    private DiscreteSeekBar brightnessSeek;
    private DiscreteSeekBar contrastSeek;

    public static ShapeFragment newInstance() {
        return new ShapeFragment();
    }

    public ShapeFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShapeListener) {
            listener = (ShapeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a tick after detaching does nothing.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape, container, false);
        // Captured once per view. It is the input for every later adjustment, while scaledBitmap
        // receives the output.
        original = ImageEditingActivity.scaledBitmap;
        preview = view.findViewById(R.id.shapePreview);
        preview.setImageBitmap(original);

        DiscreteSeekBar.OnProgressChangeListener onChange = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Either bar fires this, and both bars are read afresh, so one handler covers
                // both.
                applyAdjustments();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        };
        brightnessSeek = view.findViewById(R.id.brightnessSeek);
        brightnessSeek.setMax(BAR_MAX);
        brightnessSeek.setProgress(BAR_NEUTRAL);
        // The listener is attached after the start positions are set, so setting them runs no
        // adjustment.
        brightnessSeek.setOnProgressChangeListener(onChange);
        contrastSeek = view.findViewById(R.id.contrastSeek);
        contrastSeek.setMax(BAR_MAX);
        contrastSeek.setProgress(BAR_NEUTRAL);
        contrastSeek.setOnProgressChangeListener(onChange);

        view.findViewById(R.id.shapeApply).setOnClickListener(v -> {
            if (listener != null) {
                // scaledBitmap already holds the latest result, so the tick only signals the
                // editor.
                listener.restoreEditorState();
            }
        });
        return view;
    }

    private void applyAdjustments() {
        // With no photo there is nothing to adjust, and the bars move without effect.
        if (original == null) {
            return;
        }
        // Example: brightness bar 150 and contrast bar 150 give brightness +50 and contrast 1.5.
        Bitmap adjusted = adjust(original, brightnessSeek.getProgress() - BAR_NEUTRAL,
                contrastSeek.getProgress() / 100f);
        ImageEditingActivity.scaledBitmap = adjusted;
        preview.setImageBitmap(adjusted);
    }

    /**
     * A copy of source with brightness (-100..100, added as a share of full scale) and contrast
     * (a factor around mid grey) applied to red, green and blue; alpha is kept.
     */
    public static Bitmap adjust(Bitmap source, int brightness, float contrast) {
        // The 128 term keeps mid grey fixed under contrast. Example: contrast 1.5 and brightness 0
        // give offset -64, so 128 maps to 128 and 200 maps to 236. Brightness +50 adds 127.5 to
        // the offset.
        float offset = brightness * 255f / 100f + 128f * (1f - contrast);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        // A row-major 4×5 array: entries 0 to 4 make red, 5 to 9 green, 10 to 14 blue. The loop
        // below applies it by hand.
        float[] m = matrix.getArray();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // The unsigned shift gives alpha 0..255 with no sign extension.
            int a = color >>> 24;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            // The alpha columns are 0 in this matrix, so only the channel's own value and the
            // offset count.
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
        // A new bitmap, so source and the panel's baseline are left as they were.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        // Out-of-range values clamp before rounding. Example: 300 gives 255, -5 gives 0, 63.5
        // gives 64.
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    public interface ShapeListener {
        void restoreEditorState();
    }
}

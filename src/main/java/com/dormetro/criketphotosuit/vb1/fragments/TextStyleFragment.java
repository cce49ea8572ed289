/*
 * Pages of the text-style pager, plus static helpers that prepare the shared input field and its
 * keyboard. The style lives in static fields, so it outlasts any single page and is shared by
 * every page. Each page builder writes those fields and also restyles
 * TextStickerFragment.inputText at once when it exists. setupEditText reads the fields back, or
 * reads the sticker being edited.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.adapter.ColorAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.FontsAdapter;
import com.dormetro.criketphotosuit.vb1.sticker.TextSticker;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.util.ArrayList;

/**
 * One page of TextStickerFragment's pager; the page number comes from the pager item's arguments:
 * 0 keyboard (blank, the pager shows the soft keyboard), 1 fonts, 2 text colours, 3 text opacity,
 * background and shadow. The static fields hold the chosen style; TextStickerFragment reads them
 * when the tick adds or updates a text sticker. Every change is also shown on
 * TextStickerFragment.inputText, read at the time of the change.
 */
public class TextStyleFragment extends Fragment {

    /**
     * Page numbers in pager order, matched against the pager item's position.
     */
    public static final int PAGE_KEYBOARD = 0;
    public static final int PAGE_FONTS = 1;
    public static final int PAGE_COLORS = 2;
    public static final int PAGE_ADJUST = 3;

    /** Shadow set by the shadow switch; all zero means no shadow. */
    private static final float SHADOW_RADIUS = 4f;
    /**
     * Used for both dx and dy, so the shadow falls right and down.
     */
    private static final float SHADOW_OFFSET = 2f;

    /**
     * Changed only by the background checkbox. A background colour tap turns the checkbox on, and
     * its listener then sets this.
     */
    public static boolean backgroundEnabled = false;
    /** 0: backgroundValue is a colour; any other type: backgroundValue is a drawable resource id. */
    public static int backgroundType = 0;
    /**
     * Black is a colour value, which matches the default backgroundType 0.
     */
    public static int backgroundValue = Color.BLACK;
    /** Percent, 0..100. */
    public static int backgroundOpacity = 100;
    /**
     * All four shadow fields start at zero, so text has no shadow until the switch turns one on.
     */
    public static float shadowRadius = 0f;
    public static float shadowDx = 0f;
    public static float shadowDy = 0f;
    public static int shadowColor = Color.BLACK;
    /** 0: textColor is used for new stickers. */
    public static int textColorType = 0;
    public static int textColor = Color.WHITE;
    /** Percent, 0..100. */
    public static int textOpacity = 100;

    /** The colours offered for the text and for the background. */
    public static final ArrayList<Integer> colors = new ArrayList<>();

    static {
        int[] values = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
                0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
                0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};
        for (int value : values) {
            colors.add(value);
        }
    }

    public TextStyleFragment() {
        super();
    }

    /**
     * Sets the input field's behaviour and look. When a sticker is being edited
     * (TextStickerFragment.currentSticker) the field takes its text, font, colour and alpha, so
     * the tick writes them back; otherwise the field shows the chosen font, colour and opacity.
     */
    public static void setupEditText(EditText editText, Activity activity) {
        // With no field there is nothing to set up, so the call does nothing.
        if (editText == null) {
            return;
        }
        editText.setGravity(Gravity.CENTER);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done hides the keyboard and consumes the action. Other actions, or a null activity,
        // return false for default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && activity != null) {
                hideKeyboard((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE), editText);
                return true;
            }
            return false;
        });

        TextSticker sticker = TextStickerFragment.currentSticker;
        if (sticker != null) {
            String text = sticker.getText();
            editText.setText(text);
            // Puts the cursor after the sticker's text; skipped when the text is null.
            if (text != null) {
                editText.setSelection(text.length());
            }
            // A sticker without a typeface leaves the field's current one.
            if (sticker.getTypeface() != null) {
                editText.setTypeface(sticker.getTypeface());
            }
            applyTextColor(editText, sticker.getTextColor(), sticker.getTextAlpha());
        } else {
            if (TextStickerFragment.typeface != null) {
                editText.setTypeface(TextStickerFragment.typeface);
            }
            // Example: opacity 50 gives alpha 128, and 100 gives 255.
            applyTextColor(editText, textColor, percentToAlpha(textOpacity));
        }
        // The shadow comes from the static fields in both cases, never from the sticker.
        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        editText.requestFocus();
    }

    public static void showKeyboard(InputMethodManager imm, EditText editText) {
        if (editText == null) {
            return;
        }
        // The field takes focus first, so the keyboard goes to it.
        editText.requestFocus();
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(InputMethodManager imm, EditText editText) {
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The alpha goes into the text colour as well as the paint, because TextView sets the paint's
     * colour (and so its alpha) from the text colour on every draw.
     */
    static void applyTextColor(EditText editText, int color, int alpha) {
        // Keeps the RGB and replaces the top byte. Example: 0xFFFF0000 with alpha 128 gives
        // 0x80FF0000.
        int withAlpha = (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
        editText.setTextColor(withAlpha);
        editText.getPaint().setAlpha(alpha & 0xFF);
    }

    static int percentToAlpha(int percent) {
        // Rounds rather than truncates: 50 % is 127.5, which becomes 128.
        return Math.round(percent / 100.0f * 255);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing position fall back to the keyboard page.
        int position = args != null && FragmentPagerItem.hasPosition(args) ? FragmentPagerItem.getPosition(args) : PAGE_KEYBOARD;
        switch (position) {
            case PAGE_FONTS:
                return createFontsPage(inflater, container);
            case PAGE_COLORS:
                return createColorsPage(inflater, container);
            case PAGE_ADJUST:
                return createAdjustPage(inflater, container);
            // Any page number not matched above also gets the blank page.
            default:
                // the keyboard page stays blank; the pager callback shows the soft keyboard
                return new FrameLayout(inflater.getContext());
        }
    }

    private View createFontsPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_text_style_list, container, false);
        final RecyclerView recycler = view.findViewById(R.id.textStyleRecycler);
        // A copy of the font names; with no list, one blank row stands in so the default font row
        // still exists.
        final ArrayList<String> names = new ArrayList<>();
        if (TextStickerFragment.fontNames != null) {
            names.addAll(TextStickerFragment.fontNames);
        } else {
            names.add("");
        }
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(new FontsAdapter(getActivity(), names));
        // FontsAdapter has no click hook: each row gets its click when it joins the list
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Rows are reused, so the adapter position is looked up at click time and a row
                // always selects its current font.
                child.setOnClickListener(v -> {
                    int position = recycler.getChildAdapterPosition(v);
                    // NO_POSITION comes back while the row is leaving or the list is changing;
                    // that click is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        selectFont(names, position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // A detached row loses its click, so it can't act until it joins the list again.
                child.setOnClickListener(null);
            }
        });
        return view;
    }

    /**
     * Loads the font of a row the way FontsAdapter shows it: row 0 the default, then the
     * typeface assets, then the downloaded fonts.
     */
    private void selectFont(ArrayList<String> names, int position) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Typeface font = Typeface.DEFAULT;
        try {
            // Row 0 keeps Typeface.DEFAULT without loading anything.
            if (position != 0) {
                if (position < names.size()) {
                    font = Typeface.createFromAsset(activity.getAssets(), "typeface/" + names.get(position));
                } else {
                    // Example: row 6 reads the downloaded file name at index 2 of
                    // AppConfig.fontList.
                    font = Typeface.createFromFile(FileUtils.getFontsDirectory(activity).toString() + "/"
                            + AppConfig.fontList.getFileNames().get(position - 4));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, a bad index or an unreadable file, falls back
            // to the default font.
            font = Typeface.DEFAULT;
        }
        // Stored for new stickers, and shown on the input field when it exists.
        TextStickerFragment.typeface = font;
        if (TextStickerFragment.inputText != null) {
            TextStickerFragment.inputText.setTypeface(font);
        }
    }

    private View createColorsPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_text_style_colors, container, false);
        GridView grid = view.findViewById(R.id.textStyleGrid);
        final ColorAdapter adapter = new ColorAdapter(getActivity(), colors, 1);
        grid.setAdapter(adapter);
        // A colour that isn't in the list gives -1, and no cell is marked.
        int selected = colors.indexOf(textColor);
        if (textColorType == 0 && selected >= 0) {
            adapter.setSelectedPosition(selected);
        }
        grid.setOnItemClickListener((parent, v, position, id) -> {
            textColorType = 0;
            textColor = colors.get(position);
            EditText input = TextStickerFragment.inputText;
            if (input != null) {
                // Only the RGB changes; the field keeps the opacity it already shows.
                applyTextColor(input, textColor, Color.alpha(input.getCurrentTextColor()));
            }
            adapter.setSelectedPosition(position);
        });
        return view;
    }

    private View createAdjustPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_text_style_adjust, container, false);

        DiscreteSeekBar textOpacitySeek = view.findViewById(R.id.textOpacitySeek);
        textOpacitySeek.setMax(100);
        EditText input = TextStickerFragment.inputText;
        // Starts from the field's shown alpha when there is a field. Example: alpha 128 gives 128
        // × 100 / 255 ≈ 50.2, which rounds to 50.
        int startOpacity = input != null
                ? Math.round(Color.alpha(input.getCurrentTextColor()) * 100 / 255.0f) : textOpacity;
        textOpacitySeek.setProgress(startOpacity);
        textOpacitySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                textOpacity = value;
                EditText text = TextStickerFragment.inputText;
                if (text != null) {
                    // Keeps the field's current RGB and replaces only the alpha. Example: 50 gives
                    // 128.
                    applyTextColor(text, text.getCurrentTextColor(), percentToAlpha(value));
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        final CheckBox backgroundToggle = view.findViewById(R.id.backgroundToggle);
        backgroundToggle.setChecked(backgroundEnabled);
        // Only stores the flag; the input field shows no background here.
        backgroundToggle.setOnCheckedChangeListener((button, checked) -> backgroundEnabled = checked);

        GridView backgroundGrid = view.findViewById(R.id.backgroundColorGrid);
        final ColorAdapter backgroundAdapter = new ColorAdapter(getActivity(), colors, 1);
        backgroundGrid.setAdapter(backgroundAdapter);
        // A cell is marked only when the stored background is a colour that is in the list.
        if (backgroundType == 0 && colors.indexOf(backgroundValue) >= 0) {
            backgroundAdapter.setSelectedPosition(colors.indexOf(backgroundValue));
        }
        backgroundGrid.setOnItemClickListener((parent, v, position, id) -> {
            backgroundType = 0;
            backgroundValue = colors.get(position);
            backgroundAdapter.setSelectedPosition(position);
            // choosing a colour turns the background on
            backgroundToggle.setChecked(true);
        });

        DiscreteSeekBar backgroundOpacitySeek = view.findViewById(R.id.backgroundOpacitySeek);
        backgroundOpacitySeek.setMax(100);
        backgroundOpacitySeek.setProgress(backgroundOpacity);
        backgroundOpacitySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Stored for the sticker only; the input field does not show it.
                backgroundOpacity = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        CheckBox shadowToggle = view.findViewById(R.id.shadowToggle);
        // The switch shows on when a shadow radius is stored.
        shadowToggle.setChecked(shadowRadius > 0);
        shadowToggle.setOnCheckedChangeListener((button, checked) -> {
            shadowRadius = checked ? SHADOW_RADIUS : 0f;
            shadowDx = checked ? SHADOW_OFFSET : 0f;
            shadowDy = checked ? SHADOW_OFFSET : 0f;
            // The colour is always reset to black, whichever way the switch is set.
            shadowColor = Color.BLACK;
            EditText text = TextStickerFragment.inputText;
            if (text != null) {
                // Shown on the input field at once; off sets all zeros, which removes the shadow.
                text.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        });
        return view;
    }
}

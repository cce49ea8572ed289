/*
 * Builds the text-sticker panel, which holds an input field, a four-tab pager of TextStyleFragment
 * pages and a tick button that turns the typed text into a TextSticker on the StickerView it was
 * given. setupViews runs from onCreateView, so every view exists before a click can reach
 * applyText. The font list, the default typeface, the current sticker, the input field, the pager
 * and the input manager are held in static fields, so other classes can reach them. applyText
 * reads the background, shadow, colour and opacity settings from TextStyleFragment's static fields
 * when it runs. It edits currentSticker if one is set, otherwise it creates and adds a new
 * sticker, and then it sets StickerView.modified and calls TextInputListener.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.sticker.StickerView;
import com.dormetro.criketphotosuit.vb1.sticker.TextSticker;
import com.dormetro.criketphotosuit.vb1.views.CustomViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("StaticFieldLeak")
public class TextStickerFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt on each setupViews; index 0 is a blank entry, so real font file names start at index
     * 1.
     */
    public static ArrayList<String> fontNames;
    /**
     * The default font, loaded from the first asset font; applyText applies it only to newly
     * created stickers.
     */
    public static Typeface typeface;
    /**
     * When non-null, applyText edits this sticker instead of adding one; each newly added sticker
     * is stored here.
     */
    public static TextSticker currentSticker;
    /**
     * Static so that the keyboard show and hide calls in the page listener and other classes can
     * reach the field.
     */
    public static EditText inputText;
    private static CustomViewPager viewPager;
    private static InputMethodManager imm;
    private FragmentActivity activity;
    private TextInputListener listener;
    /**
     * The canvas that new stickers are added to, supplied by the constructor; applyText needs it,
     * so the no-arg constructor leaves this panel unable to apply text.
     */
    private StickerView stickerView;
    private TextSticker newSticker;
    /**
     * Sized to the measured text box in applyText and, for tiled backgrounds, drawn into a bitmap;
     * afterwards it is reset to wrap_content.
     */
    private View backgroundView;

    public TextStickerFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public TextStickerFragment(TextInputListener listener, StickerView stickerView) {
        this.listener = listener;
        this.stickerView = stickerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.text_sticker_view, container, false);
        activity = getActivity();
        setupViews(view);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Runs in this order: list the fonts, load the default typeface, set up the input field and
     * tick button, then the tabs and the pager.
     */
    private void setupViews(View view) {

        //get all typefaces
        AssetManager mgr = activity.getAssets();
        try {
            String[] typefaces = mgr.list("typeface");
            fontNames = new ArrayList<>();
            // For example, assets "a.ttf" and "b.ttf" give the list [blank, "a.ttf", "b.ttf"].
            fontNames.add("");
            if (typefaces.length != 0) {
                Collections.addAll(fontNames, typefaces);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Precondition: the typeface asset folder holds at least one file, because get(1) on a
        // list that holds only the blank entry throws IndexOutOfBoundsException.
        typeface = Typeface.createFromAsset(mgr, "typeface/" + fontNames.get(1));

        // Cached so the page listener can show or hide the keyboard without looking the service up
        // again.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputText = (EditText) view.findViewById(R.id.addTxtEditText);
        TextStyleFragment.setupEditText(inputText, activity);
        ImageView ivTick = (ImageView) view.findViewById(R.id.rightImg);
        ivTick.setOnClickListener(this);

        ViewGroup customTab = (ViewGroup) view.findViewById(R.id.tabTextSticker);
        View customTabView = LayoutInflater.from(activity).inflate(R.layout.viewpager_text_sticker, customTab, false);
        customTab.addView(customTabView);

        // No adapter is attached yet at this point; the same selection is repeated after
        // setAdapter below.
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPagerTextSticker);
        viewPager.setCurrentItem(1, true);
        viewPager.invalidate();
        SmartTabLayout customTabTextSticker = (SmartTabLayout) view.findViewById(R.id.viewpagertextsticker);
        // Leaves the listener added at the end of this method as the only one reacting to page
        // changes.
        viewPager.clearOnPageChangeListeners();

        backgroundView = view.findViewById(R.id.viewBG);

        LayoutInflater inflater = LayoutInflater.from(customTabTextSticker.getContext());
        // Maps tab positions to icons: 0 keyboard, 1 font style, 2 font colour, 3 adjust; any
        // other position throws, so the number of pages added below must stay four.
        customTabTextSticker.setCustomTabView((container, position, adapter) -> {
            ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
            switch (position) {
                case 0:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_btn));
                    break;
                case 1:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.font_style_btn));
                    break;
                case 2:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.font_color_btn));
                    break;
                case 3:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.adjust_btn));
                    break;
                default:
                    throw new IllegalStateException("Invalid position: " + position);
            }
            return icon;
        });

        // Four entries with the same title, one for each icon above; each is a TextStyleFragment
        // page.
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems pages = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems(activity);

        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text",
                TextStyleFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text",
                TextStyleFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text",
                TextStyleFragment.class));
        pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("Fragment_Text",
                TextStyleFragment.class));

        viewPager.setAdapter(new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), pages));
        customTabTextSticker.setViewPager(viewPager);
        // Starts on the font-style tab at index 1, so the keyboard is not shown until tab 0 is
        // selected.
        viewPager.setCurrentItem(1, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // the first tab is the keyboard tab
                if (position == 0) {
                    TextStyleFragment.showKeyboard(imm, inputText);
                } else {
                    TextStyleFragment.hideKeyboard(imm, inputText);

                }
            }
        });
    }

    /**
     * Reads the typed text and the measured size of the input field, sizes backgroundView to
     * match, and for non-empty text either restyles currentSticker or builds, adds and styles a
     * new TextSticker.
     */
    private void applyText() {
        String textToAdd = inputText.getText().toString();

        /** setting input text field and background view  layout parameters*/
        int textwidth = inputText.getMeasuredWidth();
        int textHeight = inputText.getMeasuredHeight();

        // The cast requires backgroundView to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();

        params.height = textHeight;
        params.width = textwidth;

        backgroundView.setLayoutParams(params);
        backgroundView.requestLayout();


        // With empty text no sticker changes, nothing is marked modified and the listener is not
        // called.
        if (!inputText.getText().toString().equals("")) {
            // When editing, the typeface and colour are copied from the input field; a new sticker
            // takes the default typeface and TextStyleFragment's colour instead.
            if (currentSticker != null) {
                currentSticker.setText(textToAdd);
                currentSticker.setTypeface(inputText.getTypeface());

                currentSticker.setTextColor(inputText.getCurrentTextColor());

                // Stays transparent unless TextStyleFragment.backgroundEnabled is set.
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);


                /** Applying background drawable to the  current sticker*/
                if (TextStyleFragment.backgroundEnabled) {
                    // Type 0 treats backgroundValue as a colour, applied to stroke_rect through
                    // LightingColorFilter as both multiply and add; any other type treats it as a
                    // drawable resource id that is tiled.
                    if (TextStyleFragment.backgroundType == 0) {

                        Drawable dr = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        dr.setColorFilter(new LightingColorFilter(TextStyleFragment.backgroundValue, TextStyleFragment.backgroundValue));
                        int width = dr.getIntrinsicWidth();
                        // createBitmap rejects zero sizes, and a drawable with no intrinsic size
                        // reports -1, so each dimension falls back to 1.
                        width = width > 0 ? width : 1;
                        int height = dr.getIntrinsicHeight();
                        height = height > 0 ? height : 1;

                        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas rectcanvas = new Canvas(resultBitmap);
                        dr.setBounds(0, 0, rectcanvas.getWidth(), rectcanvas.getHeight());
                        dr.draw(rectcanvas);
                        // Scales to the text box; the input field must already be measured, since
                        // a zero width or height makes createScaledBitmap throw.
                        Bitmap bitmap = Bitmap.createScaledBitmap(resultBitmap, textwidth, textHeight, true);

                        backgroundDrawable = new BitmapDrawable(getResources(), bitmap);

                        // Converts a percentage to alpha, for example 50 gives round(0.5 × 255) =
                        // round(127.5) = 128.
                        backgroundDrawable.setAlpha(Math.round((TextStyleFragment.backgroundOpacity / 100.0f) * 255));
                    } else {

                        // Tiles the resource bitmap across backgroundView, then renders the view
                        // into a bitmap of the text size.
                        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextStyleFragment.backgroundValue));
                        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        backgroundView.setBackgroundDrawable(background);


                        Bitmap bm = Bitmap.createBitmap(textwidth, textHeight, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bm);
                        // Lays the view out again at its current bounds before drawing it;
                        // anything beyond the text-sized bitmap is clipped.
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(c);

                        backgroundDrawable = new BitmapDrawable(getResources(), bm);
                        backgroundDrawable.setAlpha(Math.round((TextStyleFragment.backgroundOpacity / 100.0f) * 255));
                    }

                }

                currentSticker.setDrawable(backgroundDrawable);


                currentSticker.setShadowLayer(TextStyleFragment.shadowRadius, TextStyleFragment.shadowDx, TextStyleFragment.shadowDy, TextStyleFragment.shadowColor);

                // Takes the text alpha from the input field's paint, unlike the new-sticker path,
                // which uses TextStyleFragment.textOpacity.
                currentSticker.setTextAlpha(inputText.getPaint().getAlpha());


                // Called after the text attributes are set, then invalidate redraws the canvas.
                currentSticker.resizeText();
                stickerView.invalidate();
            } else {


                // Builds the background the same way as the editing branch above, for the sticker
                // about to be created.
                Drawable backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);

                /** Applying background drawable to the new sticker*/
                if (TextStyleFragment.backgroundEnabled) {
                    if (TextStyleFragment.backgroundType == 0) {

                        Drawable dr = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        dr.setColorFilter(new LightingColorFilter(TextStyleFragment.backgroundValue, TextStyleFragment.backgroundValue));

                        int width = dr.getIntrinsicWidth();
                        width = width > 0 ? width : 1;
                        int height = dr.getIntrinsicHeight();
                        height = height > 0 ? height : 1;

                        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas rectcanvas = new Canvas(resultBitmap);
                        dr.setBounds(0, 0, rectcanvas.getWidth(), rectcanvas.getHeight());
                        dr.draw(rectcanvas);
                        Bitmap background = Bitmap.createScaledBitmap(resultBitmap, textwidth, textHeight, true);

                        backgroundDrawable = new BitmapDrawable(getResources(), background);

                        backgroundDrawable.setAlpha(Math.round((TextStyleFragment.backgroundOpacity / 100.0f) * 255));
                    } else {

                        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), TextStyleFragment.backgroundValue));
                        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        backgroundView.setBackgroundDrawable(background);

                        Bitmap bm = Bitmap.createBitmap(textwidth, textHeight, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(bm);
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(c);

                        backgroundDrawable = new BitmapDrawable(getResources(), bm);
                        backgroundDrawable.setAlpha(Math.round((TextStyleFragment.backgroundOpacity / 100.0f) * 255));
                    }

                }

                // The sticker gets its background and text and is sized before being added; the
                // typeface, shadow, colour and alpha are applied after it is added.
                newSticker = new TextSticker(activity);

                newSticker.setDrawable(backgroundDrawable);

                newSticker.setText(textToAdd);


                newSticker.resizeText();
                stickerView.addSticker(newSticker);
                // Becomes the current sticker, so the next tick edits it instead of adding another
                // one.
                currentSticker = newSticker;


                if (typeface != null) {
                    currentSticker.setTypeface(typeface);
                }


                currentSticker.setShadowLayer(TextStyleFragment.shadowRadius, TextStyleFragment.shadowDx, TextStyleFragment.shadowDy, TextStyleFragment.shadowColor);

                // Only color type 0 sets a solid colour here; other types leave the sticker's
                // default colour.
                if (TextStyleFragment.textColorType == 0) {
                    currentSticker.setTextColor(TextStyleFragment.textColor);
                }

                // For example, a textOpacity of 100 gives 255 and 0 gives 0.
                currentSticker.setTextAlpha(Math.round(TextStyleFragment.textOpacity / 100.0f * 255));
                stickerView.invalidate();
            }
            // Set on both the editing path and the creation path.
            StickerView.modified = true;

            // Resets the size applied at the start of applyText.
            backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            backgroundView.requestLayout();


            // Called only for non-empty text; the listener is not null-checked, so the fragment
            // must be built with the listener constructor.
            listener.onTextApplied(inputText);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the tick button leads to applyText; other ids are ignored.
        switch (view.getId()) {
            case R.id.rightImg:
                applyText();
                break;

            default:
                break;
        }

    }


    /**
     * Receives the input field once its text has been applied to a sticker.
     */
    public interface TextInputListener {
        void onTextApplied(EditText editText);
    }
}

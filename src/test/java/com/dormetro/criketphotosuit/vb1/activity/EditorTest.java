/*
 * Robolectric tests for the photo editor that work it as a user would, through the rows of its
 * bottom toolbar and the views of the panels those rows open. Each test calls open, which puts a
 * photo in ImageDownloader.pickedBitmap before the activity is built, then idles the main looper
 * and lays the window out at 720x1280. The helpers tap, pick and click lay the window out again
 * after every step, so rows a RecyclerView has just scrolled to get a view holder and newly opened
 * panels get a size. The editor keeps state in statics, so setUp clears them before each test. The
 * tests read results back from those statics, the shown bitmaps and the number of panels in
 * source_fragment.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.storage.StickerDao;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.fragments.AdjustFragment;
import com.dormetro.criketphotosuit.vb1.fragments.SelectionState;
import com.dormetro.criketphotosuit.vb1.fragments.TextStickerFragment;
import com.dormetro.criketphotosuit.vb1.fragments.TextStyleFragment;
import com.dormetro.criketphotosuit.vb1.sticker.Sticker;
import com.dormetro.criketphotosuit.vb1.sticker.StickerView;
import com.dormetro.criketphotosuit.vb1.sticker.TextSticker;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's toolbar jobs, each from the editor opened as the gallery opens it (a photo in
 * pickedBitmap), tapping the toolbar's rows and the panels' views. Layers, paint, blur and saving are
 * in EditorLayersTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Adapter positions of the rows in recyclerViewBottom, passed to tap. noPhotoYetAndBackOrder
     * loops from RESET to WALLPAPER, so the positions in that range must stay consecutive.
     */
    static final int CHANGE = 0, RESET = 1, ADJUST = 2, SUIT = 3, EFFECT = 4, SHAPE = 5, PAINT = 6, OVERLAY = 7, BG = 8,
            PHOTO_BORDER = 9, BG_BORDER = 10, STICKER = 11, TEXT = 12, BLUR = 13, SAVE = 14, SHARE = 15, WALLPAPER = 16,
            ALBUM = 17;

    ImageEditingActivity editor;

    @Before
    public void setUp() {
        // Without this, a flag or selection left by the previous test (a mask, a picked effect, a
        // text sticker being edited) would change what this test sees.
        resetStatics();
    }

    /** The editor's statics that outlive one test. */
    static void resetStatics() {
        TestSupport.forgetFileProviderRoots();
        ImageEditingActivity.maskEnabled = false;
        ImageEditingActivity.maskBitmap = null;
        ImageEditingActivity.blurMode = false;
        AdjustFragment.selectedView = null;
        // Effect selection starts at row 0 so the adjust test can expect exactly 1 after picking
        // row 1, and still 1 after the locked row is refused.
        SelectionState.selectedPosition = 0;
        TextStickerFragment.currentSticker = null;
    }

    /** A small photo, red on the left and blue on the right, handed over as the gallery does. */
    static ImageEditingActivity open(boolean withPhoto) {
        // With no photo the editor shows relNoImage, and its toolbar rows only show a toast.
        Bitmap photo = null;
        if (withPhoto) {
            // The left half (x below 60) stays red and the loop paints the right half blue, so a
            // sample at a quarter of the width reads the red half.
            photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(200, 40, 40));
            for (int y = 0; y < 160; y++) {
                for (int x = 60; x < 120; x++) {
                    photo.setPixel(x, y, Color.rgb(40, 40, 200));
                }
            }
        }
        // Set before the activity is built, because the editor takes the photo from this static
        // while it is set up.
        ImageDownloader.pickedBitmap = photo;
        // setup() takes the activity through create, start and resume before any taps.
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    static void layout(Activity activity) {
        // Posted work runs first, so views it adds or changes are part of the layout below.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // An exact measure is needed because a RecyclerView only binds the rows it lays out, and
        // findViewHolderForAdapterPosition returns null for the rest.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps the toolbar item at position. */
    static void tap(Activity activity, int position) {
        RecyclerView bar = activity.findViewById(R.id.recyclerViewBottom);
        // Scrolling alone binds nothing until the next layout, so without the layout in between
        // the holder lookup below would be null and the call would throw.
        bar.scrollToPosition(position);
        layout(activity);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click may open a panel or change visibilities, and later lookups need those views
        // measured.
        layout(activity);
    }

    /** Taps the row at position in an inline panel's list (its image view). */
    static void pick(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        layout(activity);
        // The click goes to the row's R.id.imageView, not to the row itself, which is where the
        // panel rows take their taps.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        layout(activity);
    }

    static void back(Activity activity) {
        activity.onBackPressed();
        layout(activity);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        layout(activity);
    }

    /** Drags a seek bar to about value and lets go; returns where it stopped. */
    static int drag(DiscreteSeekBar bar, int value) {
        // The track is taken to run from one thumb radius (8dp) in from each end, and value is
        // mapped linearly along it. For example, with width 720, density 1 and max 100, value 50
        // gives x = 8 + 704 * 50 / 100 = 360. The mapping is only approximate, so the caller gets
        // back the progress the bar actually settled on.
        float thumbRadius = 8 * bar.getResources().getDisplayMetrics().density;
        float x = thumbRadius + (bar.getWidth() - 2 * thumbRadius) * value / bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        return bar.getProgress();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and event times are both now, so the bar sees each event as new, and the event
        // is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Answers Yes on the latest dialog. */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails here if no dialog is on screen, before the button lookup.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted, so its effects can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap shown(Activity activity, int imageViewId) {
        // Throws ClassCastException if the image view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int fragments(Activity activity) {
        // Each open panel is a child of source_fragment, so 0 means no panel and 1 means one
        // panel.
        return ((ViewGroup) activity.findViewById(R.id.source_fragment)).getChildCount();
    }

    static void tapAt(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The next activity the screen starts, once other threads have handed it back. */
    static Intent started(Activity activity) {
        // A one-slot array lets the lambda store the intent it found, and waitFor keeps polling
        // until an intent shows up.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void resetAlbumAndChangePhoto() {
        editor = open(true);
        tap(editor, OVERLAY);
        pick(editor, R.id.recyclerViewOverlay, 0);
        assertTrue(visible(editor, R.id.imgViewOverlay));
        back(editor);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        tap(editor, SUIT);
        pick(editor, R.id.recyclerViewSuit, 0);
        assertEquals(1, stickers.getStickerCount());
        back(editor);

        // Reset has to undo everything set up above: the suit sticker, the overlay, the overlay
        // opacity and the blur radius.
        tap(editor, RESET);
        assertEquals(0, stickers.getStickerCount());
        assertFalse(visible(editor, R.id.imgViewOverlay));
        // the opacity bar reads inverted: the default opacity 110 stands at 255 - 110
        assertEquals(255 - 110, ((DiscreteSeekBar) editor.findViewById(R.id.seekImgOpacity)).getProgress());
        assertEquals(150, ImageEditingActivity.blurRadius);
        // the default background is back, and a new overlay goes to the overlay layer again
        Bitmap background = shown(editor, R.id.imgViewFrame);
        tap(editor, OVERLAY);
        pick(editor, R.id.recyclerViewOverlay, 1);
        assertTrue(visible(editor, R.id.imgViewOverlay));
        assertEquals(background, shown(editor, R.id.imgViewFrame));
        back(editor);

        // ALBUM opens the album screen without finishing the editor.
        tap(editor, ALBUM);
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewAlbumActivity.class.getName(), album.getComponent().getClassName());

        // With storage granted, CHANGE sends the user to the gallery picker and finishes the
        // editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(editor, CHANGE);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(PicsSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void adjustShapeAndEffectsRebuildThePhoto() {
        editor = open(true);
        Bitmap before = ImageEditingActivity.scaledBitmap;
        // A quarter of the width across and half the height down falls in the red half of the
        // photo from open.
        int red = Color.red(before.getPixel(before.getWidth() / 4, before.getHeight() / 2));

        tap(editor, ADJUST);
        assertEquals(1, fragments(editor));
        ((DiscreteSeekBar) editor.findViewById(R.id.brightnessSeek)).setProgress(150);
        Bitmap brighter = ImageEditingActivity.scaledBitmap;
        int bright = brighter.getPixel(brighter.getWidth() / 4, brighter.getHeight() / 2);
        assertTrue(Color.red(bright) > red);
        ((DiscreteSeekBar) editor.findViewById(R.id.contrastSeek)).setProgress(150);
        Bitmap contrasted = ImageEditingActivity.scaledBitmap;
        // more contrast pulls the dark green channel further from mid grey
        assertTrue(Color.green(contrasted.getPixel(contrasted.getWidth() / 4, contrasted.getHeight() / 2))
                < Color.green(bright));
        click(editor, R.id.shapeApply);
        assertEquals(0, fragments(editor));
        Bitmap photo = shown(editor, R.id.myTouchView1);
        // Apply closes the panel, and the shown photo equals the contrasted bitmap passed through
        // applyLevel at 150.
        assertTrue(photo.sameAs(ImageDownloader.applyLevel(contrasted, 150)));

        tap(editor, SHAPE);
        ViewGroup shapes = editor.findViewById(R.id.shapeList);
        shapes.getChildAt(3).performClick(); // shape3: opaque only in its middle
        layout(editor);
        assertTrue(ImageEditingActivity.maskEnabled);
        assertEquals(0, fragments(editor));
        photo = shown(editor, R.id.myTouchView1);
        // A tenth of the way in from the left lies outside the middle of shape3, so the mask
        // leaves that pixel fully transparent.
        assertEquals(0, Color.alpha(photo.getPixel(photo.getWidth() / 10, photo.getHeight() / 2)));
        tap(editor, SHAPE);
        ((ViewGroup) editor.findViewById(R.id.shapeList)).getChildAt(0).performClick();
        layout(editor);
        assertFalse(ImageEditingActivity.maskEnabled);
        back(editor);
        assertEquals(0, fragments(editor));
        photo = shown(editor, R.id.myTouchView1);
        assertNotEquals(0, Color.alpha(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
        assertEquals(150, ImageEditingActivity.blurRadius);

        Bitmap scaled = ImageEditingActivity.scaledBitmap;
        tap(editor, EFFECT);
        RecyclerView effects = editor.findViewById(R.id.effectsRecycler);
        // each row's image takes its position as id
        effects.findViewHolderForAdapterPosition(1).itemView.findViewById(1).performClick();
        assertEquals(1, SelectionState.selectedPosition);
        click(editor, R.id.effectApply);
        // Applying an effect swaps in a new scaledBitmap object instead of drawing onto the old
        // one.
        assertNotSame(scaled, ImageEditingActivity.scaledBitmap);
        assertEquals(0, fragments(editor));

        // a locked effect asks for a video; the ad never rewards, so it stays locked and unpicked
        tap(editor, EFFECT);
        effects = editor.findViewById(R.id.effectsRecycler);
        RecyclerView.ViewHolder locked = effects.findViewHolderForAdapterPosition(2);
        locked.itemView.findViewById(2).performClick();
        confirm();
        // The lock icon still shows after the confirm.
        assertEquals(View.VISIBLE, locked.itemView.findViewById(R.id.imgLock).getVisibility());
        assertEquals(1, SelectionState.selectedPosition);
    }

    @Test
    public void suitStickerAndTextStickers() {
        editor = open(true);
        // Puts one sticker in the store, so the sticker panel has a row 0 to pick.
        new StickerDao().insert(editor, 5, "assets://suits/suit2.png");
        StickerView stickers = editor.findViewById(R.id.stickerView);
        tap(editor, SUIT);
        pick(editor, R.id.recyclerViewSuit, 0);
        assertEquals(1, stickers.getStickerCount());
        // Picking a suit hides the suit panel, and back is still pressed to leave the suit mode.
        assertFalse(visible(editor, R.id.layout_suit));
        back(editor);

        tap(editor, STICKER);
        pick(editor, R.id.recyclerViewSticker, 0);
        Sticker sticker = stickers.getHandlingSticker();
        // The suit sticker is still there, so picking a sticker makes two.
        assertEquals(2, stickers.getStickerCount());
        assertEquals(240 + 100, sticker.getWidth());
        // the alpha icon (bottom left corner) shows the colour and opacity bars for the handled sticker
        float[] corners = sticker.getMappedBoundPoints();
        tapAt(stickers, corners[4], corners[5]);
        assertTrue(visible(editor, R.id.layoutSeekBars));
        assertEquals(255, sticker.getOpacity());
        ((ColorSeekBar) editor.findViewById(R.id.sticker_seekBar1)).setColorBarPosition(40);
        assertEquals(40, sticker.getColorBarPosition());
        assertNotNull(sticker.getDrawable().getColorFilter());
        ((DiscreteSeekBar) editor.findViewById(R.id.sticker_seekBar2)).setProgress(60);
        assertEquals(60, sticker.getOpacity());
        assertEquals(60, sticker.getDrawable().getAlpha());
        back(editor);

        tap(editor, TEXT);
        // inputText is static, so the test fills in the open text panel directly, and rightImg
        // confirms it.
        TextStickerFragment.inputText.setText("Hi");
        click(editor, R.id.rightImg);
        assertEquals(0, fragments(editor));
        TextSticker text = (TextSticker) stickers.getHandlingSticker();
        assertEquals("Hi", text.getText());
        PointF middle = text.getMappedCenterPoint();
        // Two taps on the text sticker's centre count as a double-tap, which reopens the text
        // panel filled with that sticker's text.
        tapAt(stickers, middle.x, middle.y);
        tapAt(stickers, middle.x, middle.y);
        layout(editor);
        assertEquals(1, fragments(editor));
        assertEquals("Hi", TextStickerFragment.inputText.getText().toString());
        TextStickerFragment.inputText.setText("Hello");
        click(editor, R.id.rightImg);
        assertEquals("Hello", text.getText());
        // Editing changes the existing text sticker in place: the count is still suit, sticker and
        // text.
        assertEquals(3, stickers.getStickerCount());

        // a second opening shows its pages and colours the new sticker; a double-tap edits only the tapped one
        int hiColour = text.getTextColor();
        tap(editor, TEXT);
        TextStickerFragment.inputText.setText("SIX & OUT");
        GridView colours = editor.findViewById(R.id.textStyleGrid);
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        click(editor, R.id.rightImg);
        TextSticker six = (TextSticker) stickers.getHandlingSticker();
        assertEquals((int) TextStyleFragment.colors.get(3), six.getTextColor());
        // Moving six 200 down means the taps at middle land on the first text sticker alone.
        six.getMatrix().postTranslate(0, 200);
        tapAt(stickers, middle.x, middle.y);
        tapAt(stickers, middle.x, middle.y);
        layout(editor);
        assertEquals("Hello", TextStickerFragment.inputText.getText().toString());
        TextStickerFragment.inputText.setText("Howzat!");
        click(editor, R.id.rightImg);
        assertEquals("Howzat!", text.getText());
        // Editing the first text sticker again keeps its own colour, not the colour picked for
        // six.
        assertEquals(hiColour, text.getTextColor());
        assertEquals("SIX & OUT", six.getText());
        assertEquals(4, stickers.getStickerCount());
        // With six gone, a single tap at middle followed by a second of looper time leaves two
        // stickers, and the first text sticker is no longer among them.
        stickers.remove(six);
        tapAt(stickers, middle.x, middle.y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, stickers.getStickerCount());
        assertFalse(stickers.getStickers().contains(text));
    }

    @Test
    public void aRecreatedEditorRestoresNoPanelAndWorks() {
        // A blank bitmap is enough here, since only panel counts are checked.
        ImageDownloader.pickedBitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        ActivityController<ImageEditingActivity> controller = Robolectric.buildActivity(ImageEditingActivity.class).setup();
        editor = controller.get();
        layout(editor);
        tap(editor, TEXT);
        assertEquals(1, fragments(editor));
        // The recreated activity is a new instance, so editor has to be fetched from the
        // controller again.
        controller.recreate();
        editor = controller.get();
        layout(editor);
        assertEquals(0, fragments(editor));
        // the recreated editor is set up afresh, so its toolbar opens the panel again
        tap(editor, TEXT);
        assertEquals(1, fragments(editor));
    }

    @Test
    public void noPhotoYetAndBackOrder() {
        editor = open(false);
        assertTrue(visible(editor, R.id.relNoImage));
        // Every row from RESET to WALLPAPER shows one toast while there is no photo, so after row
        // i exactly i toasts have been shown (RESET = 1 gives 1). CHANGE and ALBUM are left out of
        // the loop.
        for (int i = RESET; i <= WALLPAPER; i++) {
            tap(editor, i);
            assertEquals(i, ShadowToast.shownToastCount());
            assertEquals("Pl's Select Image.", ShadowToast.getTextOfLatestToast());
        }

        // A second editor with a photo, to check the order in which back closes things.
        editor = open(true);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        tap(editor, SUIT);
        pick(editor, R.id.recyclerViewSuit, 0);
        back(editor);
        // Back after picking a suit leaves no sticker being handled.
        assertNull(stickers.getHandlingSticker());
        tap(editor, SHAPE);
        tap(editor, OVERLAY);
        PointF middle = stickers.getStickers().get(0).getMappedCenterPoint();
        // With the overlay panel open, tapping the suit sticker opens a panel on top, so
        // source_fragment holds one child.
        tapAt(stickers, middle.x, middle.y);
        assertEquals(1, fragments(editor));
        // Back then peels off one layer at a time: the panel, then the overlay layout, then the
        // sticker handling, and finally a confirm dialog whose Yes finishes the editor.
        back(editor);
        assertEquals(0, fragments(editor));
        assertTrue(visible(editor, R.id.layoutOverlay));
        back(editor);
        assertFalse(visible(editor, R.id.layoutOverlay));
        assertNotNull(stickers.getHandlingSticker());
        back(editor);
        assertNull(stickers.getHandlingSticker());
        back(editor);
        confirm();
        assertTrue(editor.isFinishing());
    }
}

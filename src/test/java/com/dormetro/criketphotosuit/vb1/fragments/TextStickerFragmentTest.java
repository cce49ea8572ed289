/*
 * Hosts TextStickerFragment in a vertical layout under a 150-pixel-tall StickerView, as the editor
 * does, and drives it through its own views: the tick button, the font list and the colour grid.
 * setUp resets the static fields of TextStickerFragment and TextStyleFragment before each run, so
 * each test starts from the same values whatever an earlier test left in them. The callback given
 * to the fragment appends to the applied list, so its size counts the EditText values the fragment
 * passed back.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.sticker.StickerView;
import com.dormetro.criketphotosuit.vb1.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The text panel hosted as the editor hosts it: a container beside a StickerView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerFragmentTest {

    private AppCompatActivity activity;
    private StickerView stickerView;
    /**
     * The test reads only the size of this list, never the EditText values in it.
     */
    private final List<EditText> applied = new ArrayList<>();

    @Before
    public void setUp() {
        TextStickerFragment.currentSticker = null;
        TextStickerFragment.typeface = null;
        TextStyleFragment.textColorType = 0;
        TextStyleFragment.textColor = Color.WHITE;
        TextStyleFragment.textOpacity = 100;
        TextStyleFragment.backgroundEnabled = false;
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below attaches to a live host.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        stickerView = new StickerView(activity);
        // -1 is MATCH_PARENT: the sticker canvas fills the width and is 150 pixels tall.
        root.addView(stickerView, new LinearLayout.LayoutParams(-1, 150));
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because FragmentTransaction.add finds its container by id.
        container.setId(View.generateViewId());
        // Zero height with weight 1 lets the container take all the height left under the
        // 150-pixel canvas.
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1f));
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), new TextStickerFragment(applied::add, stickerView)).commit();
        // commit() is asynchronous; idling the main looper for a second runs the transaction and
        // the layout work it posts, so the fragment's views exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fonts are compared by the measured width of a fixed string at size 40, since the sticker's
     * typeface need not be the same object as one loaded here; widths within 0.01 pixels count as
     * the same font.
     */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Hello there");
    }

    @Test
    public void tickAddsATextStickerWithTheChosenFontAndColourAndNoneForEmptyText() {
        View tick = activity.findViewById(R.id.rightImg);
        // Empty text first: the tick must add no sticker and must not call the callback.
        TextStickerFragment.inputText.setText("");
        tick.performClick();
        assertEquals(0, stickerView.getStickerCount());
        assertTrue(applied.isEmpty());

        ArrayList<String> fonts = TextStickerFragment.fontNames;
        Typeface chosen = Typeface.createFromAsset(activity.getAssets(), "typeface/" + fonts.get(2));
        // Guards the test: font 2 must measure differently from the fragment's current font, or
        // the equality check below would pass even if the pick had no effect.
        assertNotEquals(width(TextStickerFragment.typeface), width(chosen), 0.01f);
        RecyclerView fontList = activity.findViewById(R.id.textStyleRecycler);
        // findViewHolderForAdapterPosition returns null for a list that has not been laid out, so
        // this relies on the idle in setUp.
        fontList.findViewHolderForAdapterPosition(2).itemView.performClick();
        GridView colours = activity.findViewById(R.id.textStyleGrid);
        // Position and id 3 pick the fourth colour, checked below against
        // TextStyleFragment.colors.get(3).
        colours.performItemClick(colours.getChildAt(3), 3, 3);

        TextStickerFragment.inputText.setText("Hello");
        tick.performClick();
        assertEquals(1, stickerView.getStickerCount());
        TextSticker sticker = (TextSticker) stickerView.getStickers().get(0);
        assertEquals("Hello", sticker.getText());
        assertEquals(width(chosen), width(sticker.getTypeface()), 0.01f);
        // The cast unboxes the Integer so both arguments are ints and assertEquals compares the
        // colour values as numbers.
        assertEquals((int) TextStyleFragment.colors.get(3), sticker.getTextColor());
        assertEquals(1, applied.size());
    }
}

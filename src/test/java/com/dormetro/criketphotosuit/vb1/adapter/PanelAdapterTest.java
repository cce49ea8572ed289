/*
 * Robolectric tests for the editor's panel adapters. In each test, rows are stored through a DAO,
 * read back with loadAll and handed to an adapter, which lists them after its bundled FrameAssets
 * rows. tapLast sets the adapter on a shared RecyclerView, taps the last row and returns the
 * newest entry the listener recorded in heard. The content server is started for every test so
 * that stored URLs resolve to served images. The positions these listeners report differ from
 * adapter positions: most report 3 for the second stored row, while ThumbnailAdapter reports 4.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.storage.BgBorderDao;
import com.dormetro.criketphotosuit.storage.FrameDao;
import com.dormetro.criketphotosuit.storage.OverlayDao;
import com.dormetro.criketphotosuit.storage.PaintDao;
import com.dormetro.criketphotosuit.storage.PhotoBorderDao;
import com.dormetro.criketphotosuit.storage.SuitDao;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The editor's inline panels: bundled rows first, then the rows stored by the pickers' DAOs. */
@RunWith(RobolectricTestRunner.class)
public class PanelAdapterTest {

    /**
     * Base URL on the content server; stored rows point at images under it.
     */
    private static final String FILES = "http://content.example/files/";
    private HttpServer server;
    private Activity activity;
    private RecyclerView recycler;
    /**
     * Each listener adds "position url", or "position retake" for paints; tapLast removes the
     * newest entry.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startContent(TestSupport.CONTENT_DATA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recycler);
    }

    @After
    public void tearDown() {
        TestSupport.stopContent(server);
    }

    /** Checks the count, then taps the last row (the second stored one) and returns what the listener heard. */
    private String tapLast(RecyclerView.Adapter<?> adapter, int bundled) {
        // Bundled rows plus the two rows each test stores.
        assertEquals(bundled + 2, adapter.getItemCount());
        recycler.setAdapter(adapter);
        // Gives the RecyclerView time to lay out, bind and load images before a row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index bundled + 1 is the second stored row, the last in the list.
        recycler.findViewHolderForAdapterPosition(bundled + 1).itemView.findViewById(R.id.imageView).performClick();
        return heard.remove(heard.size() - 1);
    }

    @Test
    public void aStoredRowReportsItsUrl() {
        String first = FILES + "frames/frame101.png";
        String second = FILES + "frames/frame102.png";
        // Every DAO gets ids 1 and 2 with two different URLs, so the second stored row is told
        // apart by its URL.
        new BgBorderDao().insert(activity, 1, first);
        new BgBorderDao().insert(activity, 2, second);
        new OverlayDao().insert(activity, 1, first);
        new OverlayDao().insert(activity, 2, second);
        new FrameDao().insert(activity, 1, first);
        new FrameDao().insert(activity, 2, second);
        new SuitDao().insert(activity, 1, first);
        new SuitDao().insert(activity, 2, second);
        new PhotoBorderDao().insert(activity, 1, first);
        new PhotoBorderDao().insert(activity, 2, second);

        ArrayList<CustomFrames.CustomFrame> bgBorders = new BgBorderDao().loadAll(activity);
        FramesAdapter frames = new FramesAdapter(activity, bgBorders, (p, url, retake) -> heard.add(p + " " + url));
        assertEquals("3 " + second, tapLast(frames, FrameAssets.frames.size()));
        // a row put in before the tapped one: moved without a rebind, that row still reports its own frame
        bgBorders.add(0, bgBorders.get(0));
        frames.notifyItemInserted(FrameAssets.frames.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recycler.findViewHolderForAdapterPosition(FrameAssets.frames.size() + 2).itemView.findViewById(R.id.imageView).performClick();
        assertEquals("4 " + second, heard.remove(heard.size() - 1));
        assertEquals("3 " + second, tapLast(new FrameAdapter(activity, new OverlayDao().loadAll(activity),
                (p, url, retake) -> heard.add(p + " " + url)), FrameAssets.frameUrls.size()));
        assertEquals("4 " + second, tapLast(new ThumbnailAdapter(activity, new FrameDao().loadAll(activity),
                (p, url, retake) -> heard.add(p + " " + url)), FrameAssets.frameImages.size()));
        assertEquals("3 " + second, tapLast(new SuitAdapter(activity, new SuitDao().loadAll(activity),
                (p, url) -> heard.add(p + " " + url)), FrameAssets.suitImages.size()));
        assertEquals("3 " + second, tapLast(new FrameGridAdapter(activity, new PhotoBorderDao().loadAll(activity),
                (p, url, retake) -> heard.add(p + " " + url)), FrameAssets.gridFrameUrls.size()));
    }

    @Test
    public void aStoredPaintRowReportsItsImages() {
        for (int id : new int[]{101, 102}) {
            String dir = FILES + "paints/paint" + id + "/";
            // Paint rows store a thumbnail URL and a comma-joined list of image URLs, here two per
            // set.
            new PaintDao().insert(activity, id, dir + "thumb.png", dir + "p1.png," + dir + "p2.png");
        }
        List<ArrayList<Bitmap>> delivered = new ArrayList<>();
        String heardRow = tapLast(new PaintAdapter(activity, new PaintDao().loadAll(activity), (p, bitmaps, retake) -> {
            heard.add(p + " " + retake);
            delivered.add(bitmaps);
        }), FrameAssets.paintItems.size());
        // A stored row reports retake as false.
        assertEquals("3 false", heardRow);
        // the served images are 24 pixels wide, the bundled ones 16
        assertEquals(2, delivered.get(0).size());
        assertEquals(24, delivered.get(0).get(0).getWidth());
    }

    @Test
    public void aPaintRowScrolledAwayAndBackLeavesOneHighlighted() {
        // Twelve rows alternate between the two served sets (id % 2), enough that scrolling to the
        // end and back recycles view holders.
        for (int id = 101; id <= 112; id++) {
            String dir = FILES + "paints/paint" + (101 + id % 2) + "/";
            new PaintDao().insert(activity, id, dir + "thumb.png", dir + "p1.png," + dir + "p2.png");
        }
        PaintAdapter adapter = new PaintAdapter(activity, new PaintDao().loadAll(activity), (p, bitmaps, retake) -> {
        });
        recycler.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping row 0, scrolling away and back, then tapping row 1 checks that a recycled holder
        // doesn't keep the old highlight.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();

        // Drawables loaded from the same resource share one ConstantState, so comparing by
        // identity finds the rows whose background is the highlight stroke.
        Drawable.ConstantState stroke = activity.getDrawable(R.drawable.frame_stroke_visible).getConstantState();
        int highlighted = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.imageView).getBackground().getConstantState() == stroke) {
                highlighted++;
            }
        }
        // Exactly one visible row may carry the highlight after the second tap.
        assertEquals(1, highlighted);
    }
}

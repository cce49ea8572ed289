/*
 * Robolectric tests for FrameFragment and PaintFragment, the download pickers. The catalogs are
 * parsed from the content directory's JSON with Gson, and the images come from the local content
 * server. pickFirst adds a picker to a fresh container, taps its first grid row and answers the
 * confirm dialog. Each test then polls until the listener or a toast reports back, because
 * downloads finish in the background. The negative button delivers the image without storing it,
 * and the positive button stores a DAO row and reports a panel position.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.storage.FrameDao;
import com.dormetro.criketphotosuit.storage.PaintDao;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download pickers, fed the content stand-in's catalogs and images. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private HttpServer server;
    private AppCompatActivity activity;
    /**
     * Each listener adds one entry per delivery; tests poll its size to know a download finished.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startContent(TestSupport.CONTENT_DATA);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopContent(server);
    }

    /**
     * Reads the same JSON file the server serves, so the test knows the expected ids and URLs.
     */
    private static <T> T catalog(String name, Class<T> type) throws IOException {
        String json = new String(Files.readAllBytes(new File(TestSupport.CONTENT_DATA, name).toPath()), "UTF-8");
        return new Gson().fromJson(json, type);
    }

    /** Shows the picker, taps its first row and answers the confirm dialog with the button. */
    private void pickFirst(Fragment picker, int button) {
        FrameLayout container = new FrameLayout(activity);
        // The container takes the id the pickers are added into, so add() finds it in the
        // activity's content view.
        container.setId(R.id.source_fragment);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, picker).commit();
        // Idling runs the commit and lets the fragment build its grid before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = activity.findViewById(R.id.stickerRecyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap opens the confirm dialog, which is the latest dialog shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(button).performClick();
    }

    private FrameFragment framePicker(FrameCatalog frames) {
        // The listener records the position, URL and retake flag for each delivered frame.
        return new FrameFragment((position, url, retake) -> heard.add(position + " " + url + " " + retake), frames, true);
    }

    @Test
    public void keepStoresTheRowAndNoOnlyDelivers() throws IOException {
        FrameCatalog frames = catalog("Frames.json", FrameCatalog.class);
        String url = frames.getItems().get(0).getUrl();
        // The negative answer delivers at position 0 with retake true and stores no row.
        pickFirst(framePicker(frames), DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> !heard.isEmpty());
        assertEquals("0 " + url + " true", heard.get(0));
        assertEquals(0, new FrameDao().loadAll(activity).size());

        pickFirst(framePicker(frames), DialogInterface.BUTTON_POSITIVE);
        // The second delivery shows the positive download finished.
        TestSupport.waitFor(() -> heard.size() == 2);
        // the stored row follows the three bundled backgrounds in the panel
        assertEquals("3 " + url + " true", heard.get(1));
        // The stored row carries the catalog item's id and URL.
        FrameCatalog.FrameItem row = new FrameDao().loadAll(activity).get(0);
        assertEquals(frames.getItems().get(0).getFrameId(), row.getFrameId());
        assertEquals(url, row.getUrl());
    }

    @Test
    public void failedDownloadShowsTheSaveError() throws IOException {
        FrameCatalog frames = catalog("Frames.json", FrameCatalog.class);
        // Pointing the first item at a file the server lacks makes its download fail.
        frames.getItems().get(0).setUrl("http://content.example/files/frames/missing.png");
        pickFirst(framePicker(frames), DialogInterface.BUTTON_POSITIVE);
        String error = activity.getString(R.string.save_error);
        // The failure surfaces only as the save-error toast; the test polls for it because the
        // download runs in the background.
        TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is delivered and nothing is stored after a failed download.
        assertTrue(heard.isEmpty());
        assertEquals(0, new FrameDao().loadAll(activity).size());
    }

    @Test
    public void paintKeepDeliversEveryImageOfTheSet() throws IOException {
        PaintCatalog paints = catalog("Paint.json", PaintCatalog.class);
        List<ArrayList<Bitmap>> delivered = new ArrayList<>();
        pickFirst(new PaintFragment((position, bitmaps, retake) -> {
            heard.add(position + " " + retake);
            delivered.add(bitmaps);
        }, paints, false), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> !heard.isEmpty());
        // A kept paint set is delivered at position 2 with retake true.
        assertEquals("2 true", heard.get(0));
        assertEquals(2, delivered.get(0).size());
        // Both images of the set arrive, and the 24-pixel width shows they are the served images.
        assertEquals(24, delivered.get(0).get(1).getWidth());
        // The stored row keeps the catalog's image URL list unchanged.
        assertEquals(paints.getItems().get(0).getImageUrls(), new PaintDao().loadAll(activity).get(0).getImageUrls());
    }
}

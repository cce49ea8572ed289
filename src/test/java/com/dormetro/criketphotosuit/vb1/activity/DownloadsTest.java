/*
 * Drives the editor's seven download categories through their real buttons and checks storage, the
 * applied layer, the panel list, the dialogs and the ad steps. Each Category row records the
 * button, toolbar position, panel, picker fragment, dialog prefix, ad network, whether the panel
 * reopens, the step that shows a full-screen ad, and two functions: one counts stored rows and one
 * snapshots the layer an item changes. setUp resets the static ad counters and full-screen app
 * list, gives the editor a picked bitmap, points the proxy at the content server and builds the
 * editor. tearDown stops the server. Tests wait with TestSupport.waitFor until the picker is
 * present and OkHttp has no running call, then force a 720x1280 layout so RecyclerView holders
 * exist before they are clicked.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.storage.BgBorderDao;
import com.dormetro.criketphotosuit.storage.FrameDao;
import com.dormetro.criketphotosuit.storage.OverlayDao;
import com.dormetro.criketphotosuit.storage.PaintDao;
import com.dormetro.criketphotosuit.storage.PhotoBorderDao;
import com.dormetro.criketphotosuit.storage.StickerDao;
import com.dormetro.criketphotosuit.storage.SuitDao;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.ApiClient;
import com.dormetro.criketphotosuit.vb1.data.model.AppListModel;
import com.dormetro.criketphotosuit.vb1.fragments.BgBorderFragment;
import com.dormetro.criketphotosuit.vb1.fragments.FrameFragment;
import com.dormetro.criketphotosuit.vb1.fragments.OverlayFragment;
import com.dormetro.criketphotosuit.vb1.fragments.PaintFragment;
import com.dormetro.criketphotosuit.vb1.fragments.PhotoBorderFragment;
import com.dormetro.criketphotosuit.vb1.fragments.StickerFragment;
import com.dormetro.criketphotosuit.vb1.fragments.StickerGridFragment;
import com.dormetro.criketphotosuit.vb1.sticker.StickerView;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.dormetro.criketphotosuit.vb1.views.PaintView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's seven "more" buttons, their pickers, and the ad step before each picker. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** A download category as the editor wires it. */
    private static final class Category {
        /**
         * more is the button's view id, toolbar is the bottom bar's adapter position that opens
         * the category, and panel is the RecyclerView that lists stored items.
         */
        final int more, toolbar, panel;
        /**
         * The fragment class expected in the source_fragment container once the picker opens.
         */
        final Class<?> picker;
        /**
         * The start of the message in the category's dialogs. It is also used to label failing
         * asserts.
         */
        final String dialog;
        /**
         * adMob picks the counter a tap advances: adMobCycleIndex over 4 steps, or else
         * adCycleIndex over 6. reopensPanel tells whether the panel is shown again after an item
         * is applied, or must be reopened from the toolbar.
         */
        final boolean adMob, reopensPanel;
        /**
         * The cycle step at which a full-screen ad activity is started for result. -1 never
         * matches, because steps count up from 0.
         */
        final int fullScreenStep;
        /**
         * rows counts the category's stored rows through its DAO.
         */
        final ToIntFunction<Context> rows;
        /**
         * layer returns a value that changes when an item is applied: a sticker count, an image's
         * bitmap or drawable, or the paint view's mode.
         */
        final Function<ImageEditingActivity, Object> layer;

        Category(int more, int toolbar, int panel, Class<?> picker, String dialog, boolean adMob,
                 boolean reopensPanel, int fullScreenStep, ToIntFunction<Context> rows,
                 Function<ImageEditingActivity, Object> layer) {
            this.more = more;
            this.toolbar = toolbar;
            this.panel = panel;
            this.picker = picker;
            this.dialog = dialog;
            this.adMob = adMob;
            this.reopensPanel = reopensPanel;
            this.fullScreenStep = fullScreenStep;
            this.rows = rows;
            this.layer = layer;
        }
    }

    /**
     * Order matters: storedCatalogIdsAreSentSoTheCatalogLeavesThemOut picks index 6 (stickers) and
     * index 0 (suits).
     */
    private static final Category[] CATEGORIES = {
            new Category(R.id.moreSuitView, 3, R.id.recyclerViewSuit, StickerGridFragment.class, "Suits",
                    true, false, -1, context -> new SuitDao().loadAll(context).size(), DownloadsTest::stickers),
            new Category(R.id.moreBgView, 8, R.id.recyclerViewBG, FrameFragment.class, "Frames",
                    true, true, -1, context -> new FrameDao().loadAll(context).size(), editor -> image(editor, R.id.imgViewFrame)),
            new Category(R.id.morePaintView, 6, R.id.recyclerViewPaint, PaintFragment.class, "Paints",
                    false, true, 5, context -> new PaintDao().loadAll(context).size(),
                    editor -> ((PaintView) editor.findViewById(R.id.paintView)).mode),
            new Category(R.id.moreOverlayView, 7, R.id.recyclerViewOverlay, OverlayFragment.class, "Overlay",
                    false, true, 5, context -> new OverlayDao().loadAll(context).size(), editor -> image(editor, R.id.imgViewOverlay)),
            new Category(R.id.morePhotoBorderView, 9, R.id.recyclerViewPhotoBorder, PhotoBorderFragment.class,
                    "Photo Borders", false, true, 5, context -> new PhotoBorderDao().loadAll(context).size(),
                    editor -> image(editor, R.id.myTouchView1)),
            new Category(R.id.moreBgBorderView, 10, R.id.recyclerViewBgBorder, BgBorderFragment.class,
                    "BG Borders", false, true, 2, context -> new BgBorderDao().loadAll(context).size(),
                    editor -> image(editor, R.id.imgViewFrame)),
            new Category(R.id.moreStickerView, 11, R.id.recyclerViewSticker, StickerFragment.class, "Stickers",
                    false, false, 2, context -> new StickerDao().loadAll(context).size(), DownloadsTest::stickers),
    };

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private android.app.Application app;
    private HttpServer server;
    private ImageEditingActivity editor;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The ad counters and full-screen list are static, so each test starts every cycle at step
        // 0 with no full-screen apps, whatever ran before.
        AdManager.adCycleIndex = 0;
        AdManager.adMobCycleIndex = 0;
        AdManager.facebookCycleIndex = 0;
        AppConfig.fullScreenApps = null;
        // The picked photo has to be set before the editor is built below. A 60x80 bitmap keeps
        // the image work small.
        ImageDownloader.pickedBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // The server starts before the editor is built, so any request made during setup already
        // goes through the proxy.
        server = TestSupport.startContent(TestSupport.CONTENT_DATA);
        editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopContent(server);
    }

    @Test
    public void eachMoreButtonDownloadsKeepsAppliesAndListsAnItem() {
        // All categories run in turn on one editor. Each DAO has its own rows, so every stored
        // count is still expected to be exactly 1.
        for (Category c : CATEGORIES) {
            toolbar(c.toolbar);
            // The list size and layer value are taken before the download, so the asserts below
            // can check that both changed.
            int listed = panel(c).getAdapter().getItemCount();
            Object layer = c.layer.apply(editor);
            editor.findViewById(c.more).performClick();
            // The second tap comes before any waiting. The assert below expects it to be ignored,
            // leaving exactly one fragment.
            editor.findViewById(c.more).performClick();
            RecyclerView grid = awaitPicker(c);
            assertEquals(c.dialog + " repeat tap ignored", 1, editor.getSupportFragmentManager().getFragments().size());

            // Tapping the first catalog item opens an AlertDialog, and its positive button
            // confirms the download.
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The picker closes only after the download has been stored and applied, so the checks
            // below wait for that.
            TestSupport.waitFor(() -> picker() == null);

            assertEquals(c.dialog + " stored", 1, c.rows.applyAsInt(app));
            // assertNotEquals uses equals, so a new bitmap object, a changed sticker count or a
            // different paint mode all pass.
            assertNotEquals(c.dialog + " applied", layer, c.layer.apply(editor));
            // A reopened panel must be laid out before isShown reflects it. Other categories
            // reopen their panel through the toolbar before it is counted.
            if (c.reopensPanel) {
                layout();
                assertTrue(c.dialog + " panel shown", panel(c).isShown());
            } else {
                toolbar(c.toolbar);
            }
            assertEquals(c.dialog + " listed", listed + 1, panel(c).getAdapter().getItemCount());
        }
    }

    @Test
    public void storedCatalogIdsAreSentSoTheCatalogLeavesThemOut() {
        // With ids 101 and 102 already stored, each picker is expected to list 2 items, the count
        // asserted below.
        new StickerDao().insert(app, 101, "http://content.example/files/normalstickers/sticker101.png");
        new SuitDao().insert(app, 102, "http://content.example/files/stickers/suits/suit102.png");
        for (Category c : new Category[] {CATEGORIES[6], CATEGORIES[0]}) {
            editor.findViewById(c.more).performClick();
            assertEquals(c.dialog, 2, awaitPicker(c).getAdapter().getItemCount());
            // Back removes the picker. The wait makes sure it is gone before the next category's
            // button is tapped.
            editor.onBackPressed();
            TestSupport.waitFor(() -> picker() == null);
        }
    }

    @Test
    public void emptyCatalogFailedRequestAndOfflineLeaveTheButtonsWorking() throws IOException {
        // The default server is replaced by one whose seven category files hold empty lists.
        TestSupport.stopContent(server);
        File empty = temp.newFolder();
        // Each file has all three list keys empty, so whichever key a category reads, it parses to
        // no items.
        for (String name : new String[] {"Suit", "Frames", "Paint", "Overlay", "NormalSticker", "PhotoBorder", "BGBorder"}) {
            Files.writeString(new File(empty, name + ".json").toPath(),
                    "{\"items\": [], \"photoBorders\": [], \"bgBorders\": []}");
        }
        server = TestSupport.startContent(empty);
        // First phase: the catalog request succeeds but returns nothing.
        eachButtonShowsItsDialogTwice();

        TestSupport.stopContent(server);
        // Clearing server makes tearDown's stopContent skip stop() but still clear the proxy
        // properties.
        server = null;
        // Closing the socket frees its port, so connections through the proxy are refused, as long
        // as nothing else takes the port in the meantime.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Second phase: the request itself fails. Each button must still show its dialog on both
        // taps.
        eachButtonShowsItsDialogTwice();

        // With no active network, each tap must show exactly one no-internet toast and open
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Category c : CATEGORIES) {
            int toasts = ShadowToast.shownToastCount();
            editor.findViewById(c.more).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(editor.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
        }
        // Runs anything the offline taps posted before checking that no picker appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker());
    }

    /** A second tap after the dialog sends a new request: the first failure freed the button. */
    private void eachButtonShowsItsDialogTwice() {
        for (Category c : CATEGORIES) {
            for (int tap = 0; tap < 2; tap++) {
                // The current dialog is kept so the wait ends only when a new one is shown.
                Dialog before = ShadowDialog.getLatestDialog();
                editor.findViewById(c.more).performClick();
                TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
                TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                // The dialog's message must begin with the category's prefix, for both the empty
                // catalog and the failed request.
                assertTrue(c.dialog, message.getText().toString().startsWith(c.dialog));
            }
        }
        assertNull(picker());
    }

    @Test
    public void everyAdStepOfTheCyclesStillOpensThePicker() throws IOException {
        // The full-screen app list comes from the same data the content server serves, so
        // full-screen steps have apps to show.
        try (FileReader json = new FileReader(new File(TestSupport.CONTENT_DATA, "AppData.json"))) {
            AppConfig.fullScreenApps = new Gson().fromJson(json, AppListModel.class).getFullScreenApps();
        }
        for (Category c : CATEGORIES) {
            // AdMob categories cycle over 4 steps and the others over 6. Each step is forced by
            // setting the counter directly before the tap.
            int steps = c.adMob ? 4 : 6;
            for (int step = 0; step < steps; step++) {
                if (c.adMob) {
                    AdManager.adMobCycleIndex = step;
                } else {
                    AdManager.adCycleIndex = step;
                }
                editor.findViewById(c.more).performClick();
                // Waits for either outcome: the picker appears directly, or an activity is started
                // for result. Peeking leaves that intent queued.
                TestSupport.waitFor(() -> picker() != null || shadowOf(editor).peekNextStartedActivityForResult() != null);
                // Getting it consumes the intent. It is null when the tap went straight to the
                // picker.
                ShadowActivity.IntentForResult ad = shadowOf(editor).getNextStartedActivityForResult();
                // An ad activity is expected exactly at the category's full-screen step. For
                // example, Paints at step 5 expects one, and steps 0 to 4 do not.
                assertEquals(c.dialog + " " + step, step == c.fullScreenStep, ad != null);
                if (ad != null) {
                    // The ad activity is built from the captured intent, closed, and its result
                    // code is handed back to the editor, which should then open the picker.
                    FullScreenAdActivity screen = Robolectric.buildActivity(FullScreenAdActivity.class, ad.intent).setup().get();
                    screen.findViewById(R.id.btnClose).performClick();
                    shadowOf(editor).receiveResult(ad.intent, shadowOf(screen).getResultCode(), null);
                }
                awaitPicker(c);
                // The counter must advance by one modulo steps. For example, step 5 of 6 wraps to
                // 0.
                assertEquals((step + 1) % steps, c.adMob ? AdManager.adMobCycleIndex : AdManager.adCycleIndex);
                editor.onBackPressed();
                TestSupport.waitFor(() -> picker() == null);
            }
        }
    }

    @Test
    public void saveAtTheFacebookStepOpensPhotoSaveAfterTheAdFails() {
        // Saving needs both storage permissions granted, or the photo-save screen is not reached.
        shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the Facebook counter at 4, tapping toolbar position 14 must still reach
        // PhotoSaveActivity, and the counter must read 0 afterwards.
        AdManager.facebookCycleIndex = 4;
        toolbar(14);
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, AdManager.facebookCycleIndex);
    }

    /**
     * Picker fragments are placed in the source_fragment container. This returns null when none is
     * shown.
     */
    private Fragment picker() {
        return editor.getSupportFragmentManager().findFragmentById(R.id.source_fragment);
    }

    private RecyclerView panel(Category c) {
        return editor.findViewById(c.panel);
    }

    private static Object stickers(ImageEditingActivity editor) {
        // The count is boxed to an Integer, so the assertNotEquals in the main test compares it by
        // value.
        return ((StickerView) editor.findViewById(R.id.stickerView)).getStickerCount();
    }

    private static Object image(ImageEditingActivity editor, int id) {
        Drawable drawable = ((ImageView) editor.findViewById(id)).getDrawable();
        // The bitmap is returned when there is one, so applying a new image counts as a change
        // even if the drawable's class stays the same. Otherwise the drawable itself is returned,
        // possibly null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : drawable;
    }

    /** Taps the bottom toolbar's entry at position. */
    private void toolbar(int position) {
        RecyclerView bar = editor.findViewById(R.id.recyclerViewBottom);
        // findViewHolderForAdapterPosition returns null for positions without a bound holder, so
        // the entry is scrolled to and laid out before it is clicked.
        bar.scrollToPosition(position);
        layout();
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A second layout after the click lets the visibility changes it causes apply before
        // callers check panels.
        layout();
    }

    private void layout() {
        // Idling first runs posted work. Measuring and laying out at 720x1280 afterwards makes
        // RecyclerViews create their holders and makes isShown reflect the latest changes.
        shadowOf(Looper.getMainLooper()).idle();
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Waits until the category's picker is shown and no request is in flight; returns its laid-out grid. */
    private RecyclerView awaitPicker(Category c) {
        // The API client's call factory is cast to OkHttpClient, so its dispatcher can report how
        // many calls are running.
        OkHttpClient http = (OkHttpClient) ApiClient.getInstance().callFactory();
        // Both conditions must hold: the right picker is present and no call is in flight, so the
        // grid's catalog data has arrived.
        TestSupport.waitFor(() -> c.picker.isInstance(picker()) && http.dispatcher().runningCallsCount() == 0);
        layout();
        // The catalog grid inside the picker's view, already laid out by the call above.
        return picker().getView().findViewById(R.id.stickerRecyclerView);
    }
}

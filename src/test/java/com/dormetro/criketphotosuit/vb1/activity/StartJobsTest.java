/*
 * Robolectric tests that drive the app from SplashActivity to the home screen and the screens it
 * opens. Each test starts the local HTTP content server, or points the HTTP proxy at a closed port
 * so every fetch fails. It then waits for the splash to start FirstActivity and builds that
 * activity from the captured intent. Static state in AppConfig, UpdateState and AdManager is
 * cleared before each test because the splash writes it and later activities read it. served()
 * lets a test change one field of AppData.json without copying the image files. Image checks
 * compare decoded bitmaps with the served files, pixel by pixel.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.UpdateState;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs, each run from the app's start: the splash against the content stand-in, then
 * the home screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    /**
     * Directory of served image files: servedImage decodes expected bitmaps from here, and
     * served() links each variant directory back to it.
     */
    private static final File FILES = new File(TestSupport.CONTENT_DATA, "files");

    /**
     * Holds the variant data directories made by served(); JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null when start is called with null, because no server is started in that case.
     */
    private HttpServer server;
    /**
     * Kept so tests can read the extras the splash put on it, and can build a second FirstActivity
     * from the same intent.
     */
    private Intent homeIntent;
    /**
     * Kept so a test can drive the home activity's lifecycle, as the pause/resume test does.
     */
    private ActivityController<FirstActivity> homeController;

    /**
     * Runs before each test because these statics outlive an activity and would otherwise carry
     * one test's loaded data or dialog flag into the next.
     */
    @Before
    public void reset() {
        AppConfig.appData = null;
        AppConfig.fullScreenApps = null;
        UpdateState.dialogShown = false;
        // Reset to 0 along with the other statics, since every test shares the same JVM.
        AdManager.adSlotFive = 0;
    }

    @After
    public void stop() {
        TestSupport.stopContent(server);
    }

    /** Launches the splash against dataDir (null: the stand-in is down) and opens the home it starts. */
    private FirstActivity start(File dataDir) throws IOException {
        // With a data directory, the content server serves it; with null, the network is made to
        // fail instead.
        if (dataDir != null) {
            server = TestSupport.startContent(dataDir);
        } else {
            // The socket only reserves a free port number; try-with-resources closes it, so
            // connections sent through the proxy on that port are refused and the splash's fetch
            // fails. These proxy properties are set and never cleared here.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
        }
        // setup() runs create, start and resume; the splash then loads content in the background
        // and starts the home activity later.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Polls until the splash has started an activity; the one-element array lets the lambda
        // hand the captured intent back out.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(FirstActivity.class.getName(), next[0].getComponent().getClassName());
        homeIntent = next[0];
        // Built from the splash's own intent so extras such as isUpdateAvailable reach the home
        // screen as they would on a device.
        homeController = Robolectric.buildActivity(FirstActivity.class, homeIntent).setup();
        return homeController.get();
    }

    /** A copy of the served data whose AppData.json has the regex `from` replaced by `to`. */
    private File served(String from, String to) throws IOException {
        File dir = tmp.newFolder();
        // The link makes the variant serve the same image files as the real data, so only
        // AppData.json differs.
        Files.createSymbolicLink(new File(dir, "files").toPath(), FILES.getAbsoluteFile().toPath());
        Path appData = new File(TestSupport.CONTENT_DATA, "AppData.json").toPath();
        String json = new String(Files.readAllBytes(appData), "UTF-8");
        String changed = json.replaceAll(from, to);
        // Fails the test if the regex matched nothing; otherwise a test would silently run against
        // unchanged data.
        assertFalse(changed.equals(json));
        Files.write(new File(dir, "AppData.json").toPath(), changed.getBytes("UTF-8"));
        return dir;
    }

    /**
     * decodeFile returns null for a missing file, and sameAs(null) is false, so shows() then
     * reports no match.
     */
    private static Bitmap servedImage(String path) {
        return BitmapFactory.decodeFile(new File(FILES, path).getPath());
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        // A drawable that isn't a BitmapDrawable yields null, which shows() treats as a mismatch.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean shows(Drawable drawable, String path) {
        Bitmap bitmap = bitmapOf(drawable);
        // sameAs needs equal size, config and pixels, so the check holds only when the exact
        // served image was decoded and set.
        return bitmap != null && bitmap.sameAs(servedImage(path));
    }

    /** Robolectric's ViewAnimator shadow keeps its own displayed index, so the image is sought among the children. */
    private static boolean switcherShows(ImageSwitcher switcher, String path) {
        // Checks every child rather than the current one, because Robolectric's displayed index
        // may not match the child holding the new image.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            if (shows(((ImageView) switcher.getChildAt(i)).getDrawable(), path)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fixed 720x1280 measure and layout pass makes a RecyclerView create and bind its rows;
     * without it findViewHolderForAdapterPosition returns null.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * Consumes the intent, so each call sees the next activity start in order.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Checks that the activity started a view intent for exactly this URL string.
     */
    private static void assertOpens(Activity activity, String url) {
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static String store(String pkg) {
        return "market://details?id=" + pkg;
    }

    @Test
    public void launchShowsServedPromoRotatesItAndFillsTheAdSlot() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);

        // The splash parsed the served AppData.json into AppConfig before it started the home
        // screen.
        assertNotNull(AppConfig.appData);
        assertEquals("Score Board", AppConfig.fullScreenApps.get(0).getName());
        // The served version is not newer, so the splash adds no update extra.
        assertFalse(homeIntent.hasExtra("isUpdateAvailable"));
        ImageSwitcher promo = home.findViewById(R.id.promo_button_image);
        assertEquals("Cricket Stickers", text(home, R.id.promo_button_text));
        assertTrue(switcherShows(promo, "promo-assets/icons/promo1.png"));

        // Advancing the main looper's clock by 4 seconds runs the promo rotation once, moving from
        // the first promo to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Team Frames", text(home, R.id.promo_button_text));
        assertTrue(switcherShows(promo, "promo-assets/icons/promo2.png"));

        // Facebook native, Facebook banner and AdMob banner all fail; the StartApp banner ends the chain.
        ViewGroup slot = home.findViewById(R.id.nativeView);
        // The slot stays visible because the last fallback in the ad chain fills it.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(slot.getChildCount() - 1) instanceof Banner);
        // No dialog appears when no update is available.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aQuickReturnToHomeKeepsOnePromoRotation() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);
        // One rotation first, so the later check tells a single further step apart from extra
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Team Frames", text(home, R.id.promo_button_text));

        // A pause and resume must not leave a second rotation timer running; after another 4
        // seconds the text must be exactly one step past Team Frames.
        homeController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Cricket Stickers", text(home, R.id.promo_button_text));
    }

    @Test
    public void launchWithTheStandInDownShowsMoreApps() throws IOException {
        // With the proxy port closed, the content fetch fails and the home screen falls back to
        // its built-in more-apps state.
        FirstActivity home = start(null);

        assertNull(AppConfig.appData);
        assertEquals(home.getString(R.string.more_apps), text(home, R.id.promo_button_text));
        // The promo row is hidden and the more-apps row shown in its place.
        assertEquals(View.GONE, home.findViewById(R.id.llPromo).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llMore).getVisibility());
    }

    @Test
    public void newerServedVersionAsksOnceToUpdateAndUpdateOpensTheStorePage() throws IOException {
        // Raising the served versionCode from 1 to 2 makes the splash set isUpdateAvailable on the
        // home intent.
        FirstActivity home = start(served("\"versionCode\": 1", "\"versionCode\": 2"));

        assertTrue(homeIntent.getBooleanExtra("isUpdateAvailable", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The static flag records that the update prompt was shown.
        assertTrue(UpdateState.dialogShown);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the store intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(home, store(home.getPackageName()));

        // A second home screen from the same intent shows no further prompt, because
        // UpdateState.dialogShown is already true; the count of shown dialogs stays at one.
        Robolectric.buildActivity(FirstActivity.class, homeIntent).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void promoAndPrivacyOpenTheServedLinks() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);

        // The promo row first opens the first promo app's store page; after one 4-second rotation,
        // the same row opens the second app.
        home.findViewById(R.id.layoutPromo).performClick();
        assertOpens(home, store("com.vendor.example.cricketstickers"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.findViewById(R.id.llPromo).performClick();
        assertOpens(home, store("com.vendor.example.teamframes"));
        home.findViewById(R.id.text_privacy).performClick();
        // The privacy text opens the policy link given in the served data.
        assertOpens(home, "http://content.example/files/privacy.html");
    }

    @Test
    public void withoutPromoAppsOrPolicyMoreOpensMoreAppsAndPrivacySaysNotAvailable() throws IOException {
        // With (?s), "." also matches newlines, and the lazy .*? stops at the first "feedItems".
        // The promo and policy arrays are replaced by empty ones and the feed is kept. This relies
        // on promoApps coming before feedItems in the JSON.
        FirstActivity home = start(served("(?s)\"promoApps\".*?\"feedItems\"",
                "\"promoApps\": [], \"privacyPolicies\": [], \"feedItems\""));

        assertEquals(home.getString(R.string.more_apps), text(home, R.id.promo_button_text));
        home.findViewById(R.id.btnMore).performClick();
        // With no promo apps, the more button opens the fixed developer page.
        assertOpens(home, "https://play.google.com/store/apps/developer?id=AnyMoreApps");
        home.findViewById(R.id.text_privacy).performClick();
        assertEquals("Privacy Policy Not Available Right Now", ShadowToast.getTextOfLatestToast());
        // A missing policy gives only a toast and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineTheLinksAndAppHubShowTheNoInternetToast() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        for (int id : new int[] {R.id.layoutPromo, R.id.text_privacy, R.id.linearAppHub}) {
            // Cleared on each pass so every click's own toast is checked, not an earlier one.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals(home.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
        }
        // None of the three clicks started an activity while offline.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void appHubListsTheFeedWithAppRowsAndAdRows() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);
        home.findViewById(R.id.linearAppHub).performClick();
        // The hub is built from the intent the home screen started, then laid out so its rows
        // exist.
        AppsHubActivity hub = Robolectric.buildActivity(AppsHubActivity.class, nextStarted(home)).setup().get();
        layOut(hub);
        RecyclerView list = hub.findViewById(R.id.recyclerAppsHub);

        // Four rows in all: the served feed's app rows with ad rows mixed in among them.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cricket Stickers", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());
        ImageView icon = row.findViewById(R.id.imageAppIcon);
        // Icons load in the background, so the test waits until the served feed icon is set.
        TestSupport.waitFor(() -> shows(icon.getDrawable(), "apps.vendor/feed1.png"));
        row.performClick();
        assertOpens(hub, "https://play.google.com/store/apps/details?id=com.vendor.example.cricketstickers");

        // The ad row: the Facebook native ad fails and its banner fallback takes the slot.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup adRow = (ViewGroup) list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.id.nativeView, adRow.getId());
        assertTrue(adRow.getChildAt(0) instanceof AdView);

        // offline the slot is hidden; bound again online it shows its ad
        ConnectivityManager manager = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored afterwards.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Notifying and laying out again rebinds the rows, and binding is where the ad row decides
        // its visibility from the connection state.
        list.getAdapter().notifyDataSetChanged();
        layOut(hub);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(online);
        list.getAdapter().notifyDataSetChanged();
        layOut(hub);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());
    }

    @Test
    public void appHubListsAFeedItemOfAnotherTypeAsAnAppRow() throws IOException {
        // Changing Score Board's feed type from 1 to 3 checks that an unfamiliar type still binds
        // as an app row, at position 3.
        FirstActivity home = start(served("\"type\": 1, \"title\": \"Score Board\"", "\"type\": 3, \"title\": \"Score Board\""));
        home.findViewById(R.id.linearAppHub).performClick();
        AppsHubActivity hub = Robolectric.buildActivity(AppsHubActivity.class, nextStarted(home)).setup().get();
        layOut(hub);
        RecyclerView list = hub.findViewById(R.id.recyclerAppsHub);
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Score Board", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());
    }

    @Test
    public void myAlbumListsSavedPhotosNewestFirstAndOpensOne() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);
        home.findViewById(R.id.linearMyAlbum).performClick();
        Intent albumIntent = nextStarted(home);
        // Built before any photo is saved, so the album shows its empty text.
        ViewAlbumActivity empty = Robolectric.buildActivity(ViewAlbumActivity.class, albumIntent).setup().get();
        TextView emptyText = empty.findViewById(R.id.textAlbumEmpty);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        assertEquals(empty.getString(R.string.album_empty), emptyText.getText().toString());

        File dir = FileUtils.getSaveDirectory(RuntimeEnvironment.getApplication());
        File older = save(new File(dir, "IMG_1.jpg"), Color.RED);
        // Dating the older file a minute back makes the newest-first order certain; otherwise both
        // files could share a modified time.
        older.setLastModified(System.currentTimeMillis() - 60000);
        save(new File(dir, "IMG_2.png"), Color.BLUE);
        // A new activity is built because the album reads the directory when it is set up.
        ViewAlbumActivity album = Robolectric.buildActivity(ViewAlbumActivity.class, albumIntent).setup().get();
        layOut(album);
        RecyclerView list = album.findViewById(R.id.recyclerAlbum);
        assertEquals(View.GONE, album.findViewById(R.id.textAlbumEmpty).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 must be the newer, blue photo, which the opened photo screen then shows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhotoSaveActivity photo = Robolectric.buildActivity(PhotoSaveActivity.class, nextStarted(album)).setup().get();
        Bitmap shown = bitmapOf(((ImageView) photo.findViewById(R.id.imageSaved)).getDrawable());
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
    }

    private static File save(File file, int color) throws IOException {
        // A solid 32x32 image, so any pixel tells which file was opened; both files are written as
        // PNG data whatever their extension.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void fullScreenAdShowsTheNextAppReturnsTheCodeAndOpensItsStorePage() throws IOException {
        FirstActivity home = start(TestSupport.CONTENT_DATA);
        // The result code is passed in so the ad screen can hand it back when it closes.
        Intent intent = new Intent(home, FullScreenAdActivity.class).putExtra("resultCode", 400);

        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
        assertEquals("Score Board", text(ad, R.id.txtAppName));
        assertEquals("4.7", text(ad, R.id.txtRating));
        assertEquals("50,000+", text(ad, R.id.txtInstalls));
        assertEquals("Keep the score of your games", text(ad, R.id.txtDescription1));
        // The served description is split at the period, so the second part keeps its leading
        // space.
        assertEquals(" Works offline", text(ad, R.id.txtDescription2));
        // The icon and banner are set as backgrounds once their downloads finish, so the test
        // waits for both to match the served images.
        TestSupport.waitFor(() -> shows(ad.findViewById(R.id.imgAppIcon).getBackground(), "promo-assets/icons/full1.png")
                && shows(ad.findViewById(R.id.imgAppBanner).getBackground(), "promo-assets/banners/full1.png"));
        ad.findViewById(R.id.btnClose).performClick();
        assertTrue(ad.isFinishing());
        // Closing finishes with the code that was passed in and opens no store page.
        assertEquals(400, shadowOf(ad).getResultCode());
        assertNull(shadowOf(ad).getNextStartedActivity());

        // A second launch with the same intent shows the next app in the full-screen list, Bat
        // Hero after Score Board.
        FullScreenAdActivity next = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
        assertEquals("Bat Hero", text(next, R.id.txtAppName));
        next.findViewById(R.id.imgAppBanner).performClick();
        // Tapping the banner opens that app's store page and still sets the passed result code.
        assertOpens(next, store("com.vendor.example.bathero"));
        assertEquals(400, shadowOf(next).getResultCode());
    }

    @Test
    public void fullScreenAdShowsAOneSentenceDescription() throws IOException {
        // A single sentence ending in a period replaces the two-sentence description.
        FirstActivity home = start(served("Keep the score of your games\\. Works offline", "Turn it square on a dusty pitch."));
        Intent intent = new Intent(home, FullScreenAdActivity.class).putExtra("resultCode", 400);

        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
        // The trailing period is dropped, and with nothing after it the second description line is
        // hidden.
        assertEquals("Turn it square on a dusty pitch", text(ad, R.id.txtDescription1));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.txtDescription1).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.txtDescription2).getVisibility());
    }
}

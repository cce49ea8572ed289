/*
 * Robolectric tests that follow a photo from the home screen (FirstActivity) into the editor,
 * either through the gallery (PicsSelectActivity) or the camera and crop, and check what lands in
 * the ImageDownloader statics. DeviceMedia is registered under the media store authority, so the
 * gallery's queries read the rows written by putPhotosOnDevice, with real image files behind them.
 * Activities that are started are not launched by themselves: assertStarted takes the next started
 * intent, and the test builds the activity from it. Thumbnails and folder loading finish off the
 * main thread, so the row and image checks wait with TestSupport.waitFor.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.dormetro.criketphotosuit.TestSupport;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos come in from the home screen's picker, through the gallery or the camera, and
 * reach the editor as ImageDownloader.pickedBitmap. Real pixels are needed (thumbnails, decoding).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIntakeTest {
    /**
     * Both storage permissions, granted up front by the tests that are not about the permission
     * request.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    private FirstActivity home;
    private ActivityController<FirstActivity> homeController;

    @Before
    public void setUp() {
        TestSupport.forgetFileProviderRoots();
        // Cleared so that the assertNull checks in the camera and broken-photo tests see only what
        // the current test set.
        ImageDownloader.pickedBitmap = null;
        ImageDownloader.sourceImage = null;
        ImageDownloader.currentImage = null;
        app = RuntimeEnvironment.getApplication();
        // The app's content resolver queries for MediaStore images are served by DeviceMedia for
        // the rest of the test.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // The controller is kept so the camera test can recreate home the way the system would.
        homeController = Robolectric.buildActivity(FirstActivity.class).setup();
        home = homeController.get();
    }

    @Test
    public void galleryListsPhotoFoldersAndOpensThePickedPhoto() throws IOException {
        putPhotosOnDevice();
        shadowOf(app).grantPermissions(STORAGE);
        PicsSelectActivity pics = openGallery();

        RecyclerView folders = pics.findViewById(R.id.recyclerFolders);
        RecyclerView photos = pics.findViewById(R.id.recyclerPhotos);
        // Sorted ignoring case ("beach" before "Camera"); the first is selected, thumbnails are each folder's first photo.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertFolderRow(folders, 0, "beach", true, Color.RED);
        assertFolderRow(folders, 1, "Camera", false, Color.BLUE);
        assertEquals(2, photos.getAdapter().getItemCount());

        // Tapping Camera reloads the photo list off the main thread, so the test waits until the
        // adapter and the laid-out rows both show its single photo.
        row(folders, 1).findViewById(R.id.clickableView).performClick();
        TestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 1 && photos.getChildCount() == 1);
        assertFalse(((CheckBox) row(folders, 0).findViewById(R.id.cbSelect)).isChecked());
        assertTrue(((CheckBox) row(folders, 1).findViewById(R.id.cbSelect)).isChecked());

        ImageView thumb = row(photos, 0).findViewById(R.id.imageView1);
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
        row(photos, 0).findViewById(R.id.clickableView).performClick();
        // The 40x80 photo fitted inside the 320x470 screen.
        Bitmap picked = ImageDownloader.pickedBitmap;
        // The 40x80 photo is scaled by 470 / 80 = 5.875 to fill the height, which gives a width of
        // 40 * 5.875 = 235.
        assertEquals(235, picked.getWidth());
        assertEquals(470, picked.getHeight());
        assertColor(Color.BLUE, picked.getPixel(100, 200));
        assertStarted(pics, ImageEditingActivity.class);
    }

    @Test
    public void galleryAsksForStorageThenSaysWhenThereAreNoPhotos() {
        // No permission has been granted yet, so choosing the gallery asks for storage instead of
        // opening it.
        home.findViewById(R.id.btnPhotoEditor).performClick();
        home.findViewById(R.id.select_dialog_button_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Every requested permission is answered as granted, and the result is passed to home by
        // hand, as the system would.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        PicsSelectActivity pics = Robolectric.buildActivity(PicsSelectActivity.class,
                assertStarted(home, PicsSelectActivity.class)).setup().get();

        TextView none = pics.findViewById(R.id.textNoPhotos);
        // No rows were put in DeviceMedia, so the gallery shows its no-photos text.
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(pics.getString(R.string.no_photos_found), none.getText().toString());
    }

    @Test
    public void brokenPhotoGivesImageCorruptedToast() throws IOException {
        putPhotosOnDevice();
        shadowOf(app).grantPermissions(STORAGE);
        PicsSelectActivity pics = openGallery();
        RecyclerView photos = pics.findViewById(R.id.recyclerPhotos);

        // Row 1 in the beach folder is broken.jpg, which holds text bytes, so its thumbnail load
        // fails.
        ImageView thumb = row(photos, 1).findViewById(R.id.imageView1);
        // Glide gave up on the thumbnail (its request is the view's tag), so the tap is refused.
        TestSupport.waitFor(() -> ((Request) thumb.getTag()).isFailed());
        row(photos, 1).findViewById(R.id.clickableView).performClick();
        assertEquals(pics.getString(R.string.image_corrupted), ShadowToast.getTextOfLatestToast());
        // The refused tap picks nothing and starts nothing.
        assertNull(ImageDownloader.pickedBitmap);
        assertNull(shadowOf(pics).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoGoesThroughCropIntoEditor() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        home.findViewById(R.id.btnBlurShape).performClick();
        home.findViewById(R.id.select_dialog_button_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // The camera is started for a result with request code 205, and that code is what the
        // result is matched against later.
        assertEquals(205, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera gets the file through the app's provider, not as a plain file uri
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // The provider uri's last path segment names the file in the app's external Pictures
        // directory, and the file exists before the camera writes to it.
        File shot = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(shot.exists());

        // The camera writes its photo into the file and answers OK, to a home the system has
        // recreated meanwhile; the crop stand-in then runs.
        writeImage(shot, Color.GREEN, 300, 200, Bitmap.CompressFormat.JPEG);
        homeController.recreate();
        home = homeController.get();
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // Building the crop activity with the crop intent and feeding its result code and intent
        // back to home completes the round trip.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap source = ImageDownloader.sourceImage;
        assertEquals(300, source.getWidth());
        assertEquals(200, source.getHeight());
        assertColor(Color.GREEN, source.getPixel(150, 100));
        // Once decoded into sourceImage, the camera file has been deleted.
        assertFalse(shot.exists());
        CutPasteActivity cutPaste = Robolectric.buildActivity(CutPasteActivity.class,
                assertStarted(home, CutPasteActivity.class)).setup().get();
        // CutPasteActivity passes the same bitmap object on as pickedBitmap before starting the
        // editor.
        assertSame(source, ImageDownloader.pickedBitmap);
        assertStarted(cutPaste, ImageEditingActivity.class);
    }

    @Test
    public void cancelledCameraLeavesHomeAsItWas() {
        shadowOf(app).grantPermissions(STORAGE);
        home.findViewById(R.id.btnPhotoEditor).performClick();
        home.findViewById(R.id.select_dialog_button_camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // On a cancelled camera result nothing is started, no image is set, the picker stays open
        // and home does not finish.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ImageDownloader.sourceImage);
        assertNull(ImageDownloader.pickedBitmap);
        assertEquals(View.VISIBLE, home.findViewById(R.id.select_image_container).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backClosesThePickerBeforeLeavingHome() {
        View picker = home.findViewById(R.id.select_image_container);
        // btnBWShape opens the same picker container as the other photo buttons.
        home.findViewById(R.id.btnBWShape).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The first back only hides the picker, and the second one finishes home.
        home.onBackPressed();
        assertEquals(View.GONE, picker.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private PicsSelectActivity openGallery() {
        home.findViewById(R.id.btnPhotoEditor).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.select_image_container).getVisibility());
        home.findViewById(R.id.select_dialog_button_gallery).performClick();
        // The gallery intent is consumed here, so later assertStarted calls see only intents
        // started after it.
        return Robolectric.buildActivity(PicsSelectActivity.class,
                assertStarted(home, PicsSelectActivity.class)).setup().get();
    }

    /** Two folders on the device's storage, registered in the media store newest first. */
    private void putPhotosOnDevice() throws IOException {
        // Two folders: Camera holds one blue JPEG, and beach holds a red PNG plus broken.jpg,
        // which holds text instead of image bytes.
        File storage = Environment.getExternalStorageDirectory();
        File cam = writeImage(new File(storage, "DCIM/Camera/cam1.jpg"), Color.BLUE, 40, 80, Bitmap.CompressFormat.JPEG);
        File sand = writeImage(new File(storage, "Pictures/beach/sand.png"), Color.RED, 64, 48, Bitmap.CompressFormat.PNG);
        File broken = new File(storage, "Pictures/beach/broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // Inserted as broken, sand, cam; DeviceMedia puts each new row first, so queries return
        // cam, sand, broken. That makes sand the first photo in beach, and so beach's red
        // thumbnail.
        for (File photo : new File[]{broken, sand, cam}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo.getPath());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, photo.getParentFile().getName());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /**
     * Stand-in for the device's media store: image rows (insert; query newest first).
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Rows kept newest first, for the life of this provider.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Putting each row at the front is what makes queries newest first.
            rows.add(0, values);
            // The id is the row count after the insert, so the first insert gets 1 and the third
            // gets 3.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored: every row is returned, in list
            // order, with columns taken from the projection. A column a row lacks reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File writeImage(File file, int color, int w, int h, Bitmap.CompressFormat format) throws IOException {
        // Parent folders are created first, so a FileOutputStream under new DCIM and Pictures
        // folders can open.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG error small enough for assertColor's tolerance.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private static void assertFolderRow(RecyclerView folders, int position, String name, boolean checked, int color) {
        View row = row(folders, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals(checked, ((CheckBox) row.findViewById(R.id.cbSelect)).isChecked());
        ImageView thumb = row.findViewById(R.id.imageView1);
        TestSupport.waitFor(() -> thumb.getDrawable() != null);
        Drawable drawable = thumb.getDrawable();
        // A cross-fading load shows a TransitionDrawable, whose layer 1 is the image being faded
        // in.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Drawing into an 8x8 bitmap and sampling the centre checks the colour whatever the
        // drawable's own size or scaling.
        Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(drawn));
        assertColor(color, drawn.getPixel(4, 4));
    }

    /** Same colour within JPEG's error. */
    private static void assertColor(int expected, int actual) {
        // Shifts of 0, 8 and 16 compare the blue, green and red channels, each within 8; alpha is
        // not compared. For example, expected red 0xff against an actual 0xfa differs by 5 and
        // passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    private static View row(RecyclerView recycler, int position) {
        // Waits until the row has been bound, since folder and photo lists fill in after loading.
        TestSupport.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Takes the next started intent off the activity's record, so each started activity can be
        // asserted only once; it is returned so the caller can build that screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}

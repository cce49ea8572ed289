/*
 * Home screen from which the user picks an editing mode and a source image, or opens the app hub,
 * album, promoted apps or privacy policy. A mode button shows the camera/gallery chooser and
 * records the mode in the static editMode for later screens. A camera capture is written to a
 * file, sent to the cropper, and the cropped result is compressed into ImageDownloader's shared
 * bitmaps before CutPasteActivity starts. While the screen is resumed, a Handler chain cycles
 * through the promoted apps in AppConfig.appData, and onPause and onResume stop and restart it.
 * onStart fills the ad container when online and onStop empties it.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.adsconfig.AppController;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.UpdateState;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.dormetro.criketphotosuit.vb1.utils.LinkOpener;
import com.dormetro.criketphotosuit.vb1.utils.PermissionHelper;
import com.dormetro.criketphotosuit.vb1.views.CircleImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

@SuppressLint("StaticFieldLeak")
public class FirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode chosen by the last mode button, static so screens started later can read it; it stays
     * null until one of those buttons is clicked.
     */
    public static EditMode editMode;

    private FrameLayout imageSelectContainer;
    private RelativeLayout snackBarLayout;
    private AlertDialog updateDialog;
    private ImageView cameraButton;
    private ImageView galleryButton;

    private Animation slideInLeftAnim;
    private Animation slideInRightAnim;

    /**
     * File uri of the image file handed to the camera, set in openCamera and restored in onCreate;
     * the capture and crop results both read it.
     */
    private Uri cameraImageUri;
    /**
     * Set to this in onCreate and used as the context by the rotator, the click lambdas and the ad
     * loaders.
     */
    private static Activity activity;
    /**
     * Static, so onStart looks it up again each time the screen becomes visible.
     */
    private static RelativeLayout nativeAdContainer;

    private ImageSwitcher promoImageSwitcher;
    private TextView promoTextView;

    /**
     * Position in the promo app list that is currently shown; clicks on the promo area open the
     * store page of the app at this position.
     */
    private int promoIndex = 0;
    /**
     * Cleared in onPause and set again in onResume; the rotator checks it before each swap.
     */
    private boolean isPromoRunning = true;

    private Handler handler = new Handler();
    // Rotates the promo image and title every four seconds.
    private Runnable promoRotator = new Runnable() {
        @Override
        public void run() {

            // onPause also clears isPromoRunning, so a paused screen never rotates.
            if (isPromoRunning) {
                promoIndex += 1;
                // Wraps at the list size: with three apps the index goes 0, 1, 2, 0.
                if (promoIndex == AppConfig.appData.getPromoApps().size()) {
                    promoIndex = 0;
                }
                String imageUrl = "http://promo-assets.example/" + AppConfig.appData.getPromoApps().get(promoIndex).getIconPath();
                try {
                    // The icon is fetched synchronously on the handler's thread; on any error,
                    // including running out of memory, the trace is printed, the old image stays,
                    // and the title still changes below.
                    promoImageSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(), ImageLoader.getInstance().loadImageSync(imageUrl)));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String promoText = AppConfig.appData.getPromoApps().get(promoIndex).getName();
                promoTextView.setText(promoText);
                // Reschedules itself on handler, so the removeCallbacks calls in onPause and
                // onResume cancel this chain and only one chain ever runs.
                handler.postDelayed(this, 4000);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Each onStart shows the container first; the offline branch or a failed ad chain
            // hides it again.
            nativeAdContainer = findViewById(R.id.nativeView);
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (ConnectionUtils.isOnline()) {
                loadAds(true, false, false);
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Empties the container so the next onStart does not add a second ad beside the old
            // one; exceptions here, such as a container that was never found, are ignored.
            nativeAdContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera's result, which may reach a recreated screen.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file uri so a capture result that reaches a recreated screen can
        // still find the file.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_first);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                boolean isUpdateAvailable = extras.getBoolean("isUpdateAvailable", false);
                // UpdateState.dialogShown is a static flag set once the dialog is shown, so within
                // one process the prompt appears at most once even if this screen is created
                // again.
                if (isUpdateAvailable && !UpdateState.dialogShown) {
                    showUpdateDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be assigned before the animations, listeners and promo setup below, which all use
        // it as their context.
        activity = this;

        slideInLeftAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        slideInRightAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);

        cameraButton = (ImageView) findViewById(R.id.select_dialog_button_camera);
        cameraButton.setOnClickListener(this);

        galleryButton = (ImageView) findViewById(R.id.select_dialog_button_gallery);
        galleryButton.setOnClickListener(this);

        imageSelectContainer = (FrameLayout) findViewById(R.id.select_image_container);
        findViewById(R.id.text_privacy).setOnClickListener(this);

        snackBarLayout = (RelativeLayout) findViewById(R.id.relSnackBar);

        findViewById(R.id.linearStart).setOnClickListener(this);
        findViewById(R.id.linearBlurShape).setOnClickListener(this);
        findViewById(R.id.linearAppHub).setOnClickListener(this);
        findViewById(R.id.linearMyAlbum).setOnClickListener(this);
        findViewById(R.id.linearBWShape).setOnClickListener(this);
        findViewById(R.id.btnPhotoEditor).setOnClickListener(this);
        findViewById(R.id.btnBlurShape).setOnClickListener(this);
        findViewById(R.id.btnAppHub).setOnClickListener(this);
        findViewById(R.id.btnMyAlbum).setOnClickListener(this);
        findViewById(R.id.layoutPromo).setOnClickListener(this);
        findViewById(R.id.btnBWShape).setOnClickListener(this);

        RelativeLayout llPromo = (RelativeLayout) findViewById(R.id.llPromo);
        llPromo.setOnClickListener(this);

        promoTextView = (TextView) findViewById(R.id.promo_button_text);

        LinearLayout llMore = (LinearLayout) findViewById(R.id.llMore);
        llMore.setOnClickListener(this);
        findViewById(R.id.btnMore).setOnClickListener(this);
        promoImageSwitcher = (ImageSwitcher) findViewById(R.id.promo_button_image);
        // With no promo data the rotating promo is replaced by a plain More apps entry; onResume
        // uses the same test and schedules no rotation in that case.
        if (AppConfig.appData == null || AppConfig.appData.getPromoApps() == null || AppConfig.appData.getPromoApps().size() == 0) {
            llPromo.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);
            promoTextView.setText(getString(R.string.more_apps));
        } else {
            // The switcher builds its child views through this factory, so it must be set before
            // the first setImageDrawable call.
            promoImageSwitcher.setFactory(() -> {
                final CircleImageView imageView = new CircleImageView(new ContextThemeWrapper(activity, null), null, 0);
                imageView.setClickable(false);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            });

            // Shows the app at promoIndex, which is 0 on a fresh screen, with the same fixed base
            // URL the rotator uses.
            String imageUrl = "http://promo-assets.example/" + AppConfig.appData.getPromoApps().get(promoIndex).getIconPath();

            try {
                promoImageSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(), ImageLoader.getInstance().loadImageSync(imageUrl)));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These animations run each time the rotator swaps to the next promo image.
            Animation promoOut = AnimationUtils.loadAnimation(this, R.anim.promo_scale_down);
            Animation promoIn = AnimationUtils.loadAnimation(this, R.anim.promo_scale_up);
            promoImageSwitcher.setOutAnimation(promoOut);
            promoImageSwitcher.setInAnimation(promoIn);
            final String promoText = AppConfig.appData.getPromoApps().get(promoIndex).getName();
            promoTextView.setText(promoText);

        }
    }


    /**
     * Editing modes a user can start from this screen; the value is kept in editMode.
     */
    public enum EditMode {
        PhotoEdit,
        BLUR,
        SHAPE,
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the chooser when the user comes back, so the main menu shows rather than the
        // camera/gallery buttons.
        if (imageSelectContainer.getVisibility() == View.VISIBLE) {
            imageSelectContainer.setVisibility(View.GONE);
        }


        if (AppConfig.appData != null) {
            if (AppConfig.appData.getPromoApps() != null && AppConfig.appData.getPromoApps().size() != 0) {
                if (handler != null) {
                    // Cancels the pending rotator and every other queued message before
                    // rescheduling, so repeated resumes never leave two chains running; the first
                    // swap after resuming comes four seconds later.
                    handler.removeCallbacks(promoRotator);
                    handler.removeCallbacksAndMessages(null);
                    isPromoRunning = true;
                    handler.postDelayed(promoRotator, 4000);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (AppConfig.appData != null) {
            if (AppConfig.appData.getPromoApps() != null && AppConfig.appData.getPromoApps().size() != 0) {
                if (handler != null) {
                    // Stopping the handler messages and clearing the flag together leaves no
                    // rotation running on a paused screen.
                    handler.removeCallbacks(promoRotator);
                    handler.removeCallbacksAndMessages(null);
                    isPromoRunning = false;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each menu entry has a button and a surrounding layout, and both ids go to the same case.
        switch (v.getId()) {
            case R.id.btnPhotoEditor:
            case R.id.linearStart:

                // Shows the camera/gallery chooser above the menu with its two buttons sliding in
                // from opposite sides; the mode is stored for the screens that follow.
                imageSelectContainer.setVisibility(View.VISIBLE);
                imageSelectContainer.bringToFront();
                cameraButton.startAnimation(slideInLeftAnim);
                galleryButton.startAnimation(slideInRightAnim);
                editMode = EditMode.PhotoEdit;
                break;
            case R.id.btnBlurShape:
            case R.id.linearBlurShape:

                imageSelectContainer.setVisibility(View.VISIBLE);
                imageSelectContainer.bringToFront();
                cameraButton.startAnimation(slideInLeftAnim);
                galleryButton.startAnimation(slideInRightAnim);
                editMode = EditMode.BLUR;
                break;
            case R.id.btnBWShape:
            case R.id.linearBWShape:

                imageSelectContainer.setVisibility(View.VISIBLE);
                imageSelectContainer.bringToFront();
                cameraButton.startAnimation(slideInLeftAnim);
                galleryButton.startAnimation(slideInRightAnim);
                editMode = EditMode.SHAPE;
                break;
            case R.id.btnAppHub:
            case R.id.linearAppHub:
                if (ConnectionUtils.isOnline()) {
                    // Opens the hub only when online; otherwise a long toast is shown.
                    startActivityForResult(new Intent(activity, AppsHubActivity.class), 600);
                } else {
                    Toast.makeText(activity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnMyAlbum:
            case R.id.linearMyAlbum:
                startActivity(new Intent(activity, ViewAlbumActivity.class));
                break;
            case R.id.layoutPromo:
            case R.id.btnMore:
            case R.id.llPromo:
            case R.id.llMore:

                // When no promo list exists the general more-apps page opens; otherwise the store
                // page of the app currently shown at promoIndex.
                if (ConnectionUtils.isOnline()) {
                    if (AppConfig.appData == null
                            || AppConfig.appData.getPromoApps() == null
                            || AppConfig.appData.getPromoApps().size() == 0) {
                        LinkOpener.openMoreApps(activity);
                    } else {
                        LinkOpener.openStorePage(activity, AppConfig.appData.getPromoApps().get(promoIndex).getPackageName());
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_dialog_button_camera:
                // The helper runs the lambda only once the permission is available, using
                // snackBarLayout to show the rationale.
                PermissionHelper.requestPermission(activity, snackBarLayout,
                        getString(R.string.permission_read_external_storage_rationale), () -> {
                            //noinspection ConstantConditions
                            openCamera();
                        });

                break;
            case R.id.select_dialog_button_gallery:
                PermissionHelper.requestPermission(activity, snackBarLayout,
                        getString(R.string.permission_read_external_storage_rationale), () -> {
                            //noinspection ConstantConditions
                            AppController.getInstance().resetSelection();
                            Intent intent = new Intent(activity, PicsSelectActivity.class);
                            startActivity(intent);
                        });
                break;
            case R.id.text_privacy:
                if (ConnectionUtils.isOnline()) {
                    // Only the first privacy policy entry is used; a missing list or an empty url
                    // shows a toast instead.
                    if (AppConfig.appData == null || AppConfig.appData.getPrivacyPolicies() == null ||
                            AppConfig.appData.getPrivacyPolicies().size() == 0 || TextUtils.isEmpty(AppConfig.appData.getPrivacyPolicies().get(0).getUrl())) {
                        Toast.makeText(this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appData.getPrivacyPolicies().get(0).getUrl())));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // First the crop screen's result; 205 below is the camera capture, which is then
                // passed on to the crop screen.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    Uri selectedUri;
                    CropImage.ActivityResult result;
                    // The cropper packs its result into the returned intent; getActivityResult
                    // unpacks it to reach the cropped file uri.
                    result = CropImage.getActivityResult(data);
                    //noinspection ConstantConditions
                    selectedUri = result.getUri();
                    try {
                        // The cropped file is compressed into a bitmap that becomes both the
                        // source and the current image, the shared state the next screen reads.
                        ImageDownloader.sourceImage = new id.zelory.compressor.Compressor(activity).compressToBitmap(new File(selectedUri.getPath()));
                        ImageDownloader.currentImage = ImageDownloader.sourceImage;
                        // The temporary camera file is deleted once the cropped image has been
                        // decoded; cameraImageUri is set through openCamera and kept across recreation.
                        if (new File(cameraImageUri.getPath()).exists()) {
                            new File(cameraImageUri.getPath()).delete();
                        }
                        startActivity(new Intent(activity, CutPasteActivity.class));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case 205:
                    // The captured file is opened in the cropper with guidelines on; its result
                    // returns to this method under the cropper's own request code.
                    CropImage.activity(cameraImageUri).
                            setGuidelines(CropImageView.Guidelines.ON).
                            start(this);

                    break;
            }

        }
    }

    private void openCamera() {
        Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file means the capture file could not be created, and a generic error toast is
        // shown instead of opening the camera.
        File imageFile = FileUtils.createImageFile(activity);
        if (imageFile != null) {
            // The camera writes the full image to this file, so the result intent carries no data
            // and the saved uri is used instead. From API 24 the camera gets the file through the
            // app's provider, with write access.
            if (Build.VERSION.SDK_INT >= 24) {
                iCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                        getPackageName() + ".provider", imageFile));
                iCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                iCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            // Stored as a plain file uri even on newer APIs, because the later steps build a File
            // from its path.
            cameraImageUri = Uri.fromFile(imageFile);
            startActivityForResult(iCamera, 205);
        } else {
            Toast.makeText(activity, getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {

        // Back closes the chooser first; only a second press leaves the screen.
        if (imageSelectContainer.getVisibility() == View.VISIBLE) {
            imageSelectContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the update prompt: Update opens this package's store page, No Thanks only closes it,
     * and both dismiss through the stored updateDialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialogInterface, i) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            LinkOpener.openStorePage(activity, getPackageName());
        });
        builder.setNegativeButton("No Thanks", (dialogInterface, i) -> {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }

        });

        try {
            updateDialog = builder.create();
            // The flag is set only after show is called, so a dialog that fails to build leaves
            // the prompt free to appear again.
            runOnUiThread(() -> {
                if (updateDialog != null) {
                    updateDialog.show();
                    UpdateState.dialogShown = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Each ad source that fails to load falls back to the next one.
    private void loadAds(boolean isFbNative, boolean isFb, boolean isAdMobBanner) {

        try {
            if (isFbNative) {
                // Starts with the native ad, which AdManager places into the container itself; an
                // error moves on to the banner.
                AdManager.getInstance(activity).showNativeAd(activity, nativeAdContainer, new NativeAdListener() {

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        loadAds(false, true, false);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                    }
                });

            } else if (isFb) {
                // The banner view is added to the container at once, and its error callback moves
                // on to the AdMob banner.
                nativeAdContainer.addView(
                        AdManager.getInstance(activity).createFacebookBanner(activity, new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError error) {
                                loadAds(false, false, true);
                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }
                        }));

            } else if (isAdMobBanner) {
                nativeAdContainer.addView(
                        AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int error) {
                                loadAds(false, false, false);
                            }
                        }));
            } else {
                // Last fallback, reached after the AdMob banner fails; it is added without a
                // failure callback.
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(
                        AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        } catch (Exception e) {
            // Any exception along the chain hides the container so no empty space is left.
            nativeAdContainer.setVisibility(View.GONE);
        }
    }
}

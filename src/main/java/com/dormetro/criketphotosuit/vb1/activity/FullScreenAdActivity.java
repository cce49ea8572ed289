/*
 * Shows one promoted app full screen, chosen from AppConfig.fullScreenApps through the shared
 * counter AdManager.adSlotFive, which advances on every creation so later screens show the next
 * app. The icon and banner load asynchronously through Universal Image Loader into view
 * backgrounds, while name, rating, installs and description come straight from the same AppInfo.
 * Closing, or tapping content to open the store page, finishes with the resultCode given in the
 * intent extras, so the caller receives back the code it supplied.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.AppListModel;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.LinkOpener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView appIconView;
    private ImageView appBannerView;
    /**
     * Read from the extras, 0 when absent, and returned unchanged whichever way the screen closes.
     */
    private int resultCode;
    /**
     * The app shown on this screen; taps on content open its store page.
     */
    private AppListModel.AppInfo appInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                setResult(resultCode);
                finish();
                break;
            case R.id.rootView:
            case R.id.imgAppIcon:
            case R.id.imgAppBanner:
            case R.id.txtAppName:
            case R.id.txtRating:
            case R.id.txtInstalls:
            case R.id.txtDescription1:
            case R.id.txtDescription2:
                // Without a package name a tap does nothing and the screen stays open.
                if (appInfo != null && appInfo.getPackageName() != null) {
                    LinkOpener.openStorePage(activity, appInfo.getPackageName());
                    setResult(resultCode);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        // Shared by the icon and banner loads: placeholders while loading and on failure, memory
        // and disk caching, and EXIF orientation applied.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_full)
                .showImageForEmptyUri(R.drawable.no_image_full)
                .showImageOnFail(R.drawable.no_image_full)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();


        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                resultCode = extras.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cycles through the full-screen apps, wrapping around at the end.
        appInfo = AppConfig.fullScreenApps.get(AdManager.adSlotFive);
        AdManager.adSlotFive++;
        // With three apps and the counter at 2, this screen shows index 2, the counter becomes 3,
        // which is past the last index, and it resets to 0.
        if (AdManager.adSlotFive > (AppConfig.fullScreenApps.size() - 1)) {
            AdManager.adSlotFive = 0;
        }

        findViewById(R.id.rootView).setOnClickListener(this);
        appIconView = findViewById(R.id.imgAppIcon);
        appIconView.setOnClickListener(this);
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        appBannerView = findViewById(R.id.imgAppBanner);
        appBannerView.setOnClickListener(this);
        TextView txtRating = findViewById(R.id.txtRating);
        txtRating.setOnClickListener(this);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        txtInstalls.setOnClickListener(this);
        TextView txtDescription1 = findViewById(R.id.txtDescription1);
        txtDescription1.setOnClickListener(this);
        TextView txtDescription2 = findViewById(R.id.txtDescription2);
        txtDescription2.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnClose)).setOnClickListener(this);
        if (appInfo != null) {
            // An empty icon path skips the load, leaving the view as the layout defines it.
            if (!appInfo.getIconPath().isEmpty()) {
                String iconUrl = "http://promo-assets.example/" + appInfo.getIconPath();
                try {
                    ImageLoader.getInstance().loadImage(iconUrl, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            try {
                                // setBackground only exists from API 16, so older devices use the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < 16) {
                                    //noinspection deprecation
                                    appIconView.setBackgroundDrawable(
                                            new BitmapDrawable(
                                                    getResources(), loadedImage));
                                } else {
                                    appIconView.
                                            setBackground(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {
                        }
                    });
                } catch (OutOfMemoryError | Exception e) {
                }

            }
            // An empty name leaves the layout's text in place.
            if (!appInfo.getName().isEmpty()) {
                txtAppName.setText(appInfo.getName());
            }

            // Loaded the same way as the icon, into the banner view's background.
            if (!appInfo.getBannerPath().isEmpty()) {
                String bannerUrl = "http://promo-assets.example/" + appInfo.getBannerPath();
                try {
                    ImageLoader.getInstance().loadImage(bannerUrl, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            try {
                                if (Build.VERSION.SDK_INT < 16) {
                                    //noinspection deprecation
                                    appBannerView.setBackgroundDrawable(
                                            new BitmapDrawable(
                                                    getResources(), loadedImage));
                                } else {
                                    appBannerView.
                                            setBackground(new BitmapDrawable(getResources(),
                                                    loadedImage));
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {

                        }
                    });
                } catch (OutOfMemoryError | Exception e) {
                }

            }
            // Rating and installs are shown as given, with no check for empty values.
            txtRating.setText(appInfo.getRating());
            txtInstalls.setText(appInfo.getInstalls());

            // The description is split at full stops. One sentence shows on the first line alone.
            // Otherwise only the first two pieces are used, so "A. B. C" shows "A" and " B".
            final String[] strings = appInfo.getDescription().split("\\.");
            if (strings.length == 1) {
                txtDescription1.setText(strings[0]);
                txtDescription2.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < strings.length; i++) {
                    if (i == 0) {
                        if (!strings[0].isEmpty()) {
                            txtDescription1.setText(strings[0]);
                        } else {
                            // A description starting with a full stop, such as ".B", splits into
                            // "" and "B", so the first line is hidden.
                            txtDescription1.setVisibility(View.GONE);
                        }
                    } else {
                        // For "A..B" the split gives "A", "" and "B", so the second piece is empty
                        // and the second line is hidden.
                        if (!strings[1].isEmpty()) {
                            txtDescription2.setText(strings[1]);
                        } else {
                            txtDescription2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}

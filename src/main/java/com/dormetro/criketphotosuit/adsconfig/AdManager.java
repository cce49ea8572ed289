/*
 * Wraps three ad networks, Facebook Audience Network, Google AdMob and StartApp, behind one
 * singleton that builds, loads and shows banners, native ads, interstitials, rewarded video and
 * splash screens. getInstance must run first: it creates the instance and preloads the static
 * AdMob interstitial and rewarded video that showAdMobInterstitial and showAdMobRewardedVideo
 * read, so calling those two earlier would dereference a null field. Several methods create an ad,
 * wrap the caller's listener in one that forwards its callbacks, and start loading at once. The
 * AdMob interstitial, the AdMob rewarded video and a listened Facebook interstitial are reloaded
 * after each close, so a later show can find a loaded ad. Banners are returned for the caller to
 * place, while the two native methods insert their views into the given container themselves.
 */
package com.dormetro.criketphotosuit.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dormetro.criketphotosuit.vb1.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppressed StaticFieldLeak lint check concerns the static fields below, which hold ad
 * objects built from the Activity given to the first getInstance call.
 */
@SuppressLint("StaticFieldLeak")
public class AdManager extends AdConfigBase {
    /**
     * Lazily created singleton, assigned only inside getInstance.
     */
    private static AdManager instance;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * AdMob interstitial shared by every showAdMobInterstitial call; it is null until getInstance
     * has run, and it is reloaded after each close or each show attempt that finds it not ready.
     */
    private static InterstitialAd adMobInterstitial;
    /**
     * Rewarded video object obtained from MobileAds; it is null until getInstance has run and is
     * reloaded the same way as the interstitial.
     */
    private static RewardedVideoAd adMobRewardedVideo;

    public static int adSlotOne;
    public static int adSlotTwo;
    public static int adSlotThree;
    public static int adSlotFour;
    public static int adSlotFive;
    /**
     * Steps of the editor's interstitial cycles: pickers (0..5), suits and frames (0..3), save (0..4).
     */
    public static int adCycleIndex;
    public static int adMobCycleIndex;
    public static int facebookCycleIndex;

    /**
     * Loads a Facebook native ad and, once it arrives, inflates native_ad_unit into container,
     * fills it from the ad and registers it for clicks. The caller's listener hears only onError
     * and onAdLoaded; click, impression and media callbacks stop here.
     */
    public void showNativeAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        final NativeAd nativeAd = new NativeAd(context, "FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // An exception thrown by the caller's listener is swallowed, so it does not escape
                // the SDK callback.
                try {
                    listener.onError(ad, adError);
                } catch (Exception ignored) {
                }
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

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try {

                    // When the loaded ad is not this nativeAd, the caller is notified early.
                    // Rendering still continues with nativeAd's own data, so the caller can
                    // receive onAdLoaded twice.
                    if (nativeAd != ad) {
                        listener.onAdLoaded(ad);
                    }

                    // Clears any earlier view registration before registerViewForInteraction below
                    // binds this ad to the new views.
                    nativeAd.unregisterView();

                    LayoutInflater inflater = LayoutInflater.from(context);

                    // attachToRoot is false, so inflate returns the unit itself, which is then
                    // added explicitly; each successful load appends another unit to container
                    // rather than replacing the previous one.
                    View adView = inflater.inflate(R.layout.native_ad_unit, container, false);
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);

                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    // Index 0 places the AdChoices icon before any existing child of its
                    // container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the icon, media and call-to-action views react to taps; the title and
                    // body text do not.
                    nativeAd.registerViewForInteraction(container, nativeAdMedia, nativeAdIcon, clickableViews);

                    nativeAd.downloadMedia();
                    // Reached only when every step above succeeded; an exception from a missing
                    // view id or from the SDK is swallowed by the catch, and the caller then gets
                    // no onAdLoaded unless the early call above fired.
                    listener.onAdLoaded(ad);
                } catch (Exception ignored) {

                }
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Same flow as showNativeAd but for the smaller native banner format: it inflates
     * native_banner_ad_unit, has no media view or body text, and registers adView rather than
     * container.
     */
    public void showNativeBannerAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, "FB_NATIVE_BANNER_PLACEMENT_ID");

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                try {
                    listener.onError(ad, adError);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try {
                    if (nativeBannerAd != ad) {
                        listener.onAdLoaded(ad);
                    }

                    nativeBannerAd.unregisterView();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View adView = inflater.inflate(R.layout.native_banner_ad_unit, container, false);
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);

                    // Create native UI using the ad metadata.
                    RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView adIconView = adView.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text
                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    // You can use the following to specify the clickable areas.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the title and the call to action are clickable; adIconView is passed as
                    // the view that shows the ad's icon.
                    nativeBannerAd.registerViewForInteraction(adView, adIconView, clickableViews);

                    nativeBannerAd.downloadMedia();

                    listener.onAdLoaded(ad);
                } catch (Exception ignored) {
                }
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

        // Request an ad
        nativeBannerAd.loadAd();
    }

    /**
     * Starts loading a new Facebook interstitial with no listener and returns it; the caller
     * attaches one with setFacebookInterstitialListener and shows it. Each call creates a separate
     * ad object, independent of the static facebookInterstitial.
     */
    public com.facebook.ads.InterstitialAd createFacebookInterstitial(final Activity activity) {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        return interstitialAd;
    }

    /**
     * Forwards every interstitial callback to listener and returns the same ad, so the call can be
     * chained after createFacebookInterstitial. Unlike the native ad wrappers, exceptions thrown
     * by listener are not caught here.
     */
    public com.facebook.ads.InterstitialAd setFacebookInterstitialListener(final com.facebook.ads.InterstitialAd interstitialAd, final InterstitialAdListener listener) {
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // After each dismissal the ad is loaded again before the caller is notified,
                // so the same interstitial can be shown repeatedly.
                interstitialAd.loadAd();
                listener.onInterstitialDismissed(ad);
            }
        });
        return interstitialAd;
    }

    /**
     * Creates a Facebook banner 50 high, forwards its four callbacks to listener and starts
     * loading before returning; nothing appears until the caller adds the view to a layout and the
     * load completes.
     */
    public com.facebook.ads.AdView createFacebookBanner(final Context context, final com.facebook.ads.AdListener listener) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
        adView.loadAd();
        return adView;
    }

    public com.facebook.ads.AdView createFacebookLargeBanner(final Context context, final com.facebook.ads.AdListener listener) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "FB_LARGE_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
        // This is the same flow as createFacebookBanner, but with RECTANGLE_HEIGHT_250 for BANNER_HEIGHT_50.
        adView.loadAd();
        return adView;
    }

    /**
     * Builds a standard AdMob banner and loads it with a default AdRequest; size and unit id are
     * set first because the AdMob SDK requires both before the first load.
     */
    public AdView createAdMobBanner(final Context context, final AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");

        // All seven callbacks are forwarded unchanged to listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                listener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Shows the shared interstitial if it is ready; otherwise it starts a fresh load and reports
     * failure immediately, so the caller can carry on without waiting.
     */
    public void showAdMobInterstitial(final AdListener listener) {
        if (adMobInterstitial.isLoaded()) {
            // The wrapper is attached just before show, so this call's listener hears this
            // display; on close the ad is reloaded first and the caller is told afterwards.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    listener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    listener.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    listener.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    listener.onAdLoaded();
                }
            });
            adMobInterstitial.show();
        } else {
            // The failure is reported synchronously with the fixed code 1 rather than coming from
            // the SDK; this new load reports to whichever listener the last successful show
            // attached, if there was one.
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            listener.onAdFailedToLoad(1);
        }
    }

    /**
     * Shows the AdMob interstitial with this listener, so it hears the close or the failure.
     */
    public void setAdMobInterstitialListener(final AdListener listener) {
        showAdMobInterstitial(listener);
    }

    /**
     * Shows the shared rewarded video if it is loaded; otherwise it starts a load and reports
     * failure with code 1 straight away. In both branches the wrapper for listener is attached
     * afterwards, so callbacks arriving after this method returns go to this call's listener,
     * while the immediate failure goes to listener directly.
     */
    public void showAdMobRewardedVideo(final RewardedVideoAdListener listener) {
        if (adMobRewardedVideo.isLoaded()) {
            adMobRewardedVideo.show();
        } else {
            adMobRewardedVideo.loadAd("ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            listener.onRewardedVideoAdFailedToLoad(1);
        }

        adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloading on close lets the next showAdMobRewardedVideo find a loaded ad.
                adMobRewardedVideo.loadAd("ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                listener.onRewarded(rewardItem);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                listener.onRewardedVideoAdFailedToLoad(i);
            }

            @Override
            public void onRewardedVideoCompleted() {
                listener.onRewardedVideoCompleted();
            }
        });
    }

    /**
     * Initialises the StartApp SDK with this app's developer and app ids; call it before the
     * StartApp methods below.
     */
    public void initStartApp(Activity activity) {
        StartAppSDK.init(activity, "STARTAPP_DEVELOPER_ID", "STARTAPP_APP_ID", false);
    }

    /**
     * Returns a StartApp banner for the caller to add to a layout; its receive, failure and click
     * callbacks are empty, so the caller cannot observe whether it loaded.
     */
    public Banner createStartAppBanner(Activity activity) {
        return new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {

            }

            @Override
            public void onFailedToReceiveAd(View banner) {

            }

            @Override
            public void onClick(View banner) {

            }

        });
    }

    /**
     * Creates a new StartAppAd on each call, loads it in the requested mode and shows it as soon
     * as it arrives, forwarding display events to listener.
     */
    public void showStartAppAd(Activity activity, StartAppAd.AdMode adMode, final AdDisplayListener listener) {
        // startAppAd and adDisplayListener are never reassigned, so the anonymous load listener
        // below can capture them.
        StartAppAd startAppAd = new StartAppAd(activity);
        AdDisplayListener adDisplayListener = new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                listener.adHidden(ad);
            }

            @Override
            public void adDisplayed(Ad ad) {
                listener.adDisplayed(ad);
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                listener.adNotDisplayed(ad);
            }

            @Override
            public void adClicked(Ad ad) {
                listener.adClicked(ad);
            }
        };

        // The new StartAppAd is shown once its load has come in; a failed load counts as not
        // displayed.
        AdEventListener loadListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(adDisplayListener);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                adDisplayListener.adNotDisplayed(ad);
            }
        };
        // A FULLPAGE load also serves as the fallback for any mode that is not listed.
        switch (adMode) {
            // Each listed mode is passed to loadAd unchanged.
            case VIDEO:
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO, loadListener);
                break;
            case AUTOMATIC:
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, loadListener);
                break;
            case OFFERWALL:
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, loadListener);
                break;
            case FULLPAGE:
            default:
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, loadListener);
                break;
        }

    }

    /**
     * Shows the StartApp splash screen with the app's own activity_splash layout as its content;
     * bundle is passed through from the caller's activity.
     */
    public void showStartAppSplash(Activity activity, Bundle bundle) {
        StartAppAd.showSplash(activity, bundle,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.activity_splash)
        );
    }

    /**
     * Returns the singleton and creates it on the first call. That first call registers a Facebook
     * test device and starts loading a Facebook interstitial, the AdMob interstitial and the AdMob
     * rewarded video, so they can be ready before their first show. Later calls skip all of this
     * and ignore activity, which keeps the ads bound to the first Activity passed.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager();
            AdSettings.addTestDevice("TEST_DEVICE_ID_HASH");
            facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, "FB_INTERSTITIAL_PLACEMENT_ID");
            facebookInterstitial.loadAd();
            adMobInterstitial = new InterstitialAd(activity);
            // The unit id is set before the first loadAd, as the AdMob SDK requires.
            adMobInterstitial.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
            // MobileAds supplies the app's single rewarded video object, which is kept here in a
            // static field.
            adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
            adMobRewardedVideo.loadAd("ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());

        }
        return instance;
    }
}

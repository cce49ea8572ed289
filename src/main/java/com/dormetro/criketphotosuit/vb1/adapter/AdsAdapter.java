/*
 * Shows a list built from the loaded feed, where each row is either a tappable app entry (icon,
 * title and divider) or a slot filled with a banner or native ad. Every row is read straight from
 * AppConfig.appData, so row count, view type and bound content all come from the same feed list.
 * Ad slots share the static AdManager.adSlotOne counter, which the constructor resets and loadAd
 * advances, so consecutive native rows cycle through the Facebook, AdMob and StartApp branches. A
 * failed ad either falls back to another network or hides the slot.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.android.gms.ads.AdListener;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.AppListModel;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.LinkOpener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Rows come from the feed items in AppConfig.appData. Type 1 is an app link row and any other
 * type hosts an ad. With no feed loaded there are no rows.
 */
public class AdsAdapter extends RecyclerView.Adapter {


    /**
     * Used to inflate rows, to build ad views through AdManager and to open item links.
     */
    private Activity activity;
    /**
     * One set of image options is shared by every app icon: placeholders while loading and on an
     * empty or failed URL, plus memory and disk caching.
     */
    private DisplayImageOptions displayOptions;

    public AdsAdapter(Activity activity) {
        this.activity = activity;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Restarts the network rotation, so the first native row shown by a new adapter takes the
        // Facebook case.
        AdManager.adSlotOne = 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 gets the app row layout and type 2 the ad container; any other value falls
        // through to the app row layout below.
        switch (viewType) {
            case 1:
                return new AppAdHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads, parent, false));
            case 2:
                return new NativeAdHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads_native, parent, false));
        }

        return new AppAdHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_close_ads, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With no feed, getItemCount returns 0, so the fallback type 1 is not reached through
        // normal binding.
        if (AppConfig.appData != null && AppConfig.appData.getFeedItems() != null)
            return AppConfig.appData.getFeedItems().get(position).getType();
        else
            return 1;
    }

    // Each native slot rotates to the next ad network
    private void loadAd(final NativeAdHolder holder) {
        // When offline, no ad is requested and the slot is collapsed.
        if (ConnectionUtils.isOnline()) {
            // Holders are recycled, so an ad view from an earlier row is removed before a new one
            // is added, and visibility is restored in case an earlier failure set it to GONE.
            holder.nativeContainer.removeAllViews();
            holder.nativeContainer.setVisibility(View.VISIBLE);
            try {
                // Example: three native rows bound in order with the counter at 1 get Facebook
                // (counter becomes 2), AdMob (becomes 3) and StartApp (reset to 1); a fourth row
                // gets Facebook again.
                switch (AdManager.adSlotOne) {
                    case 1:
                        AdManager.adSlotOne++;
                        AdManager.getInstance(activity).showNativeAd(activity, holder.nativeContainer, new com.facebook.ads.NativeAdListener() {
                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                                // If the native ad fails, a Facebook banner is put in the same
                                // container instead; if that banner fails as well, the slot is
                                // hidden.
                                holder.nativeContainer.addView(AdManager.getInstance(activity).createFacebookBanner(activity, new com.facebook.ads.AdListener() {
                                    @Override
                                    public void onError(com.facebook.ads.Ad bannerAd, com.facebook.ads.AdError bannerError) {
                                        holder.nativeContainer.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad bannerAd) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad bannerAd) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad bannerAd) {

                                    }
                                }));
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
                        break;
                    case 2:
                        AdManager.adSlotOne++;
                        // On an AdMob failure loadAd runs again for the same holder; the counter
                        // is already 3 by then, so the default branch adds a StartApp banner in
                        // its place.
                        holder.nativeContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                loadAd(holder);
                            }
                        }));
                        break;
                    default:
                        // Resetting to 1 lets the next native row start the cycle again.
                        AdManager.adSlotOne = 1;
                        holder.nativeContainer.setVisibility(View.VISIBLE);
                        holder.nativeContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
                        break;
                }
            } catch (Exception ex) {
                // Any exception while building an ad view collapses the slot rather than letting
                // it reach the bind call.
                holder.nativeContainer.setVisibility(View.GONE);
            }
        } else holder.nativeContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // With no feed loaded nothing is bound.
        if (AppConfig.appData != null && AppConfig.appData.getFeedItems() != null) {
            AppListModel.FeedItem item = AppConfig.appData.getFeedItems().get(position);
            if (item.getType() == 2) {
                // onCreateViewHolder built a NativeAdHolder only for type 2.
                loadAd((NativeAdHolder) holder);
            } else {
                // The click uses the item captured at bind time and opens its link.
                holder.itemView.setOnClickListener(v -> LinkOpener.openLink(activity, item.getLink()));
                try {
                    // The icon URL is a fixed host prefix followed by the item's relative image
                    // path.
                    String path = "http://apps.vendor.example/" + AppConfig.appData.getFeedItems().get(holder.getAdapterPosition()).getImageUrl();
                    ImageLoader.getInstance().displayImage(path, ((AppAdHolder) holder).appIcon, displayOptions, new SimpleImageLoadingListener() {
                    }, null);
                } catch (OutOfMemoryError err) {
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ((AppAdHolder) holder).appName.setText(AppConfig.appData.getFeedItems().get(holder.getAdapterPosition()).getTitle());
                // Only the last row hides its divider; all others show it, which has to be set on
                // every bind because holders are reused.
                if (position == AppConfig.appData.getFeedItems().size() - 1) {
                    ((AppAdHolder) holder).divider.setVisibility(View.GONE);
                } else {
                    ((AppAdHolder) holder).divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the feed size, or 0 when no feed or feed list is loaded.
        if (AppConfig.appData != null && AppConfig.appData.getFeedItems() != null)
            return AppConfig.appData.getFeedItems().size();
        else return 0;
    }

    /**
     * Views of an app row, looked up once from the inflated layout.
     */
    static class AppAdHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon;
        private TextView appName;
        private View divider;

        AppAdHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.imageAppIcon);
            appName = (TextView) itemView.findViewById(R.id.txtAppName);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * The single container that loadAd empties and fills with whichever ad view it creates.
     */
    static class NativeAdHolder extends RecyclerView.ViewHolder {

        private RelativeLayout nativeContainer;

        NativeAdHolder(View itemView) {
            super(itemView);
            nativeContainer = (RelativeLayout) itemView.findViewById(R.id.nativeView);
        }
    }


}

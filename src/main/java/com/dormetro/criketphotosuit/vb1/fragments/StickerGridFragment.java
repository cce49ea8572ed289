/*
 * Shows a two-column grid of sticker images loaded from a fixed base URL and, when one is tapped,
 * asks whether to save it, downloads it and passes its URL to an ImageResultListener. The catalog
 * and listener come in through the constructor. onViewCreated builds the grid and attaches an
 * adapter only when the catalog has items. onStart fills a banner area when online and tries one
 * ad provider after another on failure, and onStop empties that area. The inner StickerAdapter
 * binds each cell through ImageLoader with a progress bar, and its saveImage step can record the
 * sticker in SuitDao before notifying the listener.
 */
package com.dormetro.criketphotosuit.vb1.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.storage.SuitDao;
import com.dormetro.criketphotosuit.vb1.data.model.StickerCatalog;
import com.dormetro.criketphotosuit.vb1.listeners.ImageResultListener;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.utils.ConfirmDialog;
import com.dormetro.criketphotosuit.vb1.utils.DialogUtils;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;

import java.util.ArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class StickerGridFragment extends Fragment {
    /**
     * Source of the grid cells; when it is null or has no items, no adapter is set and the grid
     * stays empty.
     */
    private StickerCatalog stickers;
    /**
     * Gets position 0 and the sticker URL after a successful save; it is null-checked before each
     * call.
     */
    private ImageResultListener listener;
    /**
     * Captured in onCreateView; it serves as the context for the adapter, the ad banners and the
     * confirm dialog.
     */
    private FragmentActivity activity;
    private boolean useCache;
    /**
     * Found in onViewCreated; onStart adds a banner to it and onStop removes all of its children,
     * so each start begins from an empty container.
     */
    private RelativeLayout adContainer;

    /**
     * The framework uses this constructor when it recreates the fragment; such an instance has no
     * catalog and no listener, so it shows an empty grid and a save notifies no one.
     */
    public StickerGridFragment() {
        super();
    }

    /**
     * This constructor keeps its arguments only in fields. The editor that shows this fragment
     * restores no panel when it is recreated, so no copy is made without them.
     */
    @SuppressLint("ValidFragment")
    public StickerGridFragment(ImageResultListener listener, StickerCatalog stickers, boolean useCache) {
        this.listener = listener;
        this.stickers = stickers;
        this.useCache = useCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached before onViewCreated runs, because the adapter built there uses it as its
        // context.
        activity = getActivity();
        View view;
        view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView stickerRecyclerView = (RecyclerView) view.findViewById(R.id.stickerRecyclerView);

        // An add duration of 1 ms makes new cells appear almost at once; any exception here is
        // swallowed and the layout manager below is still set.
        try {
            DefaultItemAnimator animator = new DefaultItemAnimator();
            animator.setAddDuration(1);
            stickerRecyclerView.setItemAnimator(animator);
        } catch (Exception e) {

        }
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);

        stickerRecyclerView.setLayoutManager(manager);

        adContainer = (RelativeLayout) view.findViewById(R.id.adView);

        // With zero items the RecyclerView keeps no adapter, so getItemCount is only ever called
        // on a non-empty list.
        if (stickers != null && stickers.getItems() != null && stickers.getItems().size() != 0)
            stickerRecyclerView.setAdapter(new StickerAdapter(activity, stickers.getItems()));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Made visible first so that a GONE set by an earlier offline start does not stay; it
            // is hidden again when offline, and any exception is swallowed.
            adContainer.setVisibility(View.VISIBLE);
            if (ConnectionUtils.isOnline()) {
                showAd(true, false);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ad providers are tried in a chain: AdMob first; a failed AdMob load calls showAd(false,
     * true) for Facebook; a Facebook error calls showAd(false, false), which adds a StartApp
     * banner.
     */
    private void showAd(boolean isAdMob, boolean isFbAd) {
        try {
            if (isAdMob) {
                adContainer.addView(AdManager.getInstance(activity).createAdMobBanner(activity, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        showAd(false, true);
                    }

                }));
            } else if (isFbAd) {
                adContainer.addView(AdManager.getInstance(activity).createFacebookBanner(activity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        showAd(false, false);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                }));
            } else {
                adContainer.addView(AdManager.getInstance(activity).createStartAppBanner(activity));
            }
        } catch (Exception e) {
            // Any exception while creating or adding a banner hides the whole ad area.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with onStart, which adds a new banner on each start.
            adContainer.removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * Binds each catalog item to a cell; the list is held as passed in, and the display options
     * are built once per adapter.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        private ArrayList<StickerCatalog.StickerItem> items;

        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        StickerAdapter(Context context, ArrayList<StickerCatalog.StickerItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            // Shows a loading placeholder, uses no_image for an empty or failed URI, caches in
            // memory and on disk, respects EXIF orientation and decodes to ARGB_8888.
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_shape2, viewGroup, false));
        }


        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            // The image path is appended directly to the base URL; saveImage builds the URL the
            // same way, so the saved URL matches the displayed one.
            String url = "http://stickers.example/" + items.get(position).getImagePath();
            // The progress bar is shown when loading starts and hidden on completion or failure;
            // each toggle swallows its own exceptions, and no progress listener is passed.
            ImageLoader.getInstance().displayImage(url, holder.imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {

                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }, null);

            // The position is read again with getAdapterPosition when a choice is made, because
            // the position captured at bind time can be stale once the list changes.
            holder.itemView.setOnClickListener(view -> {
                                // The positive choice saves with keepInCollection true, which also
                                // records the sticker through SuitDao. The negative choice only
                                // downloads and passes the URL on. Neutral does nothing.
                                DialogUtils.showConfirmDialog(activity, getString(R.string.confirm_save_title), new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        saveImage(holder.getAdapterPosition(), true);
                                    }

                                    @Override
                                    public void onCancel() {
                                        saveImage(holder.getAdapterPosition(), false);
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                            }

            );
        }

        /**
         * Blocks the screen with a progress dialog, downloads the image and, on a non-null bitmap,
         * optionally inserts the sticker id and URL through SuitDao, then dismisses the dialog and
         * notifies the listener; on a download failure it dismisses the dialog and shows a toast.
         */
        private void saveImage(final int position, final boolean keepInCollection) {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            // Only the download callbacks dismiss the dialog; the user cannot cancel it while the
            // download is running.
            dialog.setCancelable(false);
            dialog.setMessage("Saving Image ...");
            dialog.show();
            final StickerCatalog.StickerItem stickerItem = items.get(position);
            String url = "http://stickers.example/" + stickerItem.getImagePath();

            ImageDownloader.download(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (keepInCollection) {
                                SuitDao dao = new SuitDao();
                                dao.insert(getContext(), stickerItem.getId(), url);
                            }
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onImageResult(0, url);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        dialog.dismiss();
                        // Any exception while showing the error toast is swallowed.
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }

                }
            }, true);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the image view and progress bar of the adapter_shape2 layout so binding does not
         * look them up again.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private ProgressBar progressBar;

            StickerViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                this.progressBar = (ProgressBar) this.itemView.findViewById(R.id.progressBar);
            }

        }
    }
}

/*
 * Lists photo effects as round thumbnails, each rendered by running its filter on the shared
 * ImageGLSurfaceView, and reports taps to an EffectSelectListener. The highlighted thumbnail is
 * kept in static fields shared by every instance, with the chosen index taken from SelectionState.
 * Effects at positions 2, 4 and 6 start locked: tapping a locked one opens a confirm dialog, then
 * an AdMob rewarded video, and only a granted reward clears the lock in memory and in
 * SharedPreferences, so it stays cleared for later instances.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.fragments.SelectionState;
import com.dormetro.criketphotosuit.vb1.listeners.effects.EffectSelectListener;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.utils.ConfirmDialog;
import com.dormetro.criketphotosuit.vb1.utils.EffectHelper;
import com.dormetro.criketphotosuit.vb1.views.CircleImageView;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectHolder> {

    /**
     * Static, so the highlighted thumbnail is shared across adapter instances; bind and click both
     * reassign it.
     */
    public static CircleImageView selectedView;
    public static CircleImageView previewView;
    /**
     * Holds the last clicked view id, which bindEffect sets to the row position.
     */
    private static int selectedId = 0;
    private final SharedPreferences prefs;
    private Activity activity;
    private ImageGLSurfaceView filterView;
    private EffectSelectListener selectionListener;
    private int lastPosition = 0;
    /**
     * Each flag is true while its effect is locked; they start from the stored preferences,
     * default to locked, and only unlockEffect clears them.
     */
    private boolean lock1Enabled, lock2Enabled, lock3Enabled;

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EffectsAdapter(Activity activity, ImageGLSurfaceView filterView, EffectSelectListener selectionListener) {
        this.activity = activity;
        this.filterView = filterView;
        this.selectionListener = selectionListener;
        // The same preference file and keys are written back by unlockEffect, which is how an
        // unlock outlives the adapter.
        prefs = activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);

        lock1Enabled = prefs.getBoolean("AppPrefsLock1", true);
        lock2Enabled = prefs.getBoolean("AppPrefsLock2", true);
        lock3Enabled = prefs.getBoolean("AppPrefsLock3", true);
    }

    public EffectHolder createHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(activity).inflate(R.layout.effects_adapter_item, parent, false));
    }

    private void bindEffect(final EffectHolder holder, final int position) {
        // The slide direction depends on whether this row is past the last bound one; e.g. going
        // from row 3 to row 5 uses left_to_right, and going back to row 2 uses right_to_left.
        Animation anim = AnimationUtils.loadAnimation(activity, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
        holder.itemView.startAnimation(anim);
        lastPosition = holder.getAdapterPosition();

        // The view id is set to the position so the click handler can read the index back through
        // getId.
        holder.imageView.setId(position);

        // The border is reset to white first because a recycled holder may still show the
        // highlight from another row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.imageView.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
        } else {
            holder.imageView.setBorderColor(activity.getResources().getColor(android.R.color.white));
        }

        // The highlight is restored for the row matching SelectionState, but never for row 0, and
        // selectedView moves to this holder's view.
        if (SelectionState.selectedPosition == position && selectedView != null && position != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.imageView.setBorderColor(activity.getResources().getColor(R.color.Stroke, null));
            } else {
                holder.imageView.setBorderColor(activity.getResources().getColor(R.color.Stroke));
            }
            selectedView = holder.imageView;
        }

        // Effects 2, 4 and 6 stay locked until a rewarded video has been watched
        if ((lock1Enabled && position == 2) || (lock2Enabled && position == 4) || (lock3Enabled && position == 6))
            holder.lockIcon.setVisibility(View.VISIBLE);
        else
            holder.lockIcon.setVisibility(View.GONE);

        // Tapping the lock icon starts the same unlock flow as tapping a locked thumbnail.
        holder.lockIcon.setOnClickListener(v -> showUnlockDialog(holder.lockIcon, holder.getAdapterPosition()));

        holder.imageView.setOnClickListener(view -> {
            // The lock check uses the position captured at bind time; a locked effect opens the
            // unlock dialog instead of being selected.
            if ((lock1Enabled && position == 2)
                    || (lock2Enabled && position == 4)
                    || (lock3Enabled && position == 6)) {
                showUnlockDialog(holder.lockIcon, holder.getAdapterPosition());
            } else {
                // Before a new selection, the previous thumbnail's border goes back to white.
                if (selectedView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
                    } else {
                        selectedView.setBorderColor(activity.getResources().getColor(android.R.color.white));
                    }
                }

                // Looking up the clicked view by its own id returns that view; selecting row 0
                // clears selectedView so no thumbnail counts as highlighted.
                selectedId = view.getId();
                selectedView = ((CircleImageView) view.findViewById(selectedId));
                if (selectedId == 0) {
                    selectedView = null;
                }

                // The listener gets the holder's current adapter position.
                selectionListener.onEffectSelected(holder.getAdapterPosition());
            }
        });

        // Thumbnail rendering is queued on the shared filter view: it applies this row's filter
        // config, then delivers the result bitmap and switches to the UI thread to set it. Any
        // exception leaves the thumbnail as it was.
        filterView.post(() -> {
            try {
                filterView.setFilterWithConfig(EffectHelper.getFilterConfig(holder.getAdapterPosition()));
                filterView.getResultBitmap(bitmap -> activity.runOnUiThread(() -> {
                    holder.imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                }));
            } catch (Exception ex) {
            }
        });

        // EffectHelper.names needs an entry for every position counted by getItemCount.
        holder.nameText.setText(EffectHelper.names[position]);
    }

    /**
     * Only the confirm button moves on to the rewarded video; cancelling or dismissing leaves the
     * effect locked.
     */
    private void showUnlockDialog(ImageView lockIcon, int effectPosition) {
        new ConfirmDialog(activity).show("OOPS...Effect is Locked", "You Need to Show Video Ad In Order to Unlock This Effect. Do You Wants to Show Ad?", "Yes", "No", true, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                showRewardAd(lockIcon, effectPosition);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Without a connection no video is requested and a long toast is shown instead.
     */
    private void showRewardAd(ImageView lockIcon, int effectPosition) {
        if (ConnectionUtils.isOnline()) {

            AdManager.getInstance(activity).showAdMobRewardedVideo(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Only a granted reward unlocks the effect; closing the video without one
                    // leaves the lock.
                    unlockEffect(lockIcon, effectPosition);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // A video that fails to load only shows a short error toast, and the lock
                    // stays.
                    Toast.makeText(activity, activity.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Position 2 maps to AppPrefsLock1, 4 to AppPrefsLock2 and 6 to AppPrefsLock3. apply writes in
     * the background; for any other position the icon is hidden but nothing is stored.
     */
    private void unlockEffect(ImageView lockIcon, int effectPosition) {
        lockIcon.setVisibility(View.GONE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (effectPosition) {
            case 2:
                lock1Enabled = false;
                editor.putBoolean("AppPrefsLock1", false);
                break;
            case 4:
                lock2Enabled = false;
                editor.putBoolean("AppPrefsLock2", false);
                break;
            case 6:
                lock3Enabled = false;
                editor.putBoolean("AppPrefsLock3", false);
                break;
        }
        editor.apply();
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, final int position) {
        bindEffect(holder, position);
    }

    @Override
    public int getItemCount() {
        // The number of effects comes from FrameAssets.effects.
        return FrameAssets.effects.size();
    }


    /**
     * The lock icon starts hidden; bindEffect shows it only for locked positions.
     */
    public class EffectHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageView;
        private TextView nameText;
        private ImageView lockIcon;

        EffectHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.imageView);
            {
                lockIcon = (ImageView) itemView.findViewById(R.id.imgLock);
                lockIcon.setVisibility(View.GONE);
            }
            nameText = (TextView) itemView.findViewById(R.id.txt_text);
        }
    }

}

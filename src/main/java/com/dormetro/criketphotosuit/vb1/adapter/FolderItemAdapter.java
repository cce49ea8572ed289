/*
 * Shows image thumbnails for the folder currently selected in the shared AppController. The
 * adapter keeps no list of its own: the count and each item are read from the controller on every
 * call, so the rows follow whatever folder is selected at that moment. Glide loads each row's
 * image from the item's path. A tap is refused with a toast when the row has no image. Otherwise
 * the item goes to the controller's selectItem, the row is refreshed, and the optional click
 * listener is told.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dormetro.criketphotosuit.adsconfig.AppController;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.listeners.ItemClickListener;
import com.dormetro.criketphotosuit.vb1.data.model.FolderItem;

public class FolderItemAdapter extends RecyclerView.Adapter<FolderItemAdapter.FolderViewHolder> {

    /**
     * Glide request manager bound to the constructor's context, used to load every row's image.
     */
    private final com.bumptech.glide.RequestManager requestManager;
    private final LayoutInflater inflater;
    private ItemClickListener<Object> listener;
    /**
     * Singleton controller that answers both getItemCount and getItem, so both always look at the
     * same selected folder.
     */
    private final AppController appController = AppController.getInstance();

    public FolderItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is computed fresh from the selected folder. After the selection changes, the
        // adapter must be notified before RecyclerView will use the new count.
        return this.appController.getFolderItems(this.appController.getSelectedFolder()).size();
    }

    private FolderItem getItem(int position) {
        // Uses the same folder lookup as getItemCount, so position must stay below that count; the
        // element is cast to FolderItem.
        return (FolderItem) this.appController.getFolderItems(this.appController.getSelectedFolder()).get(position);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        final FolderItem item = getItem(position);
        this.requestManager.load(item.getPath()).into(holder.image);

        holder.clickableView.setOnClickListener(view -> {
            // A null drawable means no image has been set on the view yet, so the item is not
            // selected and the listener is not called.
            if (holder.image.getDrawable() == null) {
                Toast.makeText(appController, R.string.image_corrupted, Toast.LENGTH_LONG).show();
                return;
            }
            // Clears the item's own selected flag before handing it to the controller. The row is
            // then rebound at the holder's current position, which may differ from the bound
            // position if rows have moved.
            item.setSelected(false);
            appController.selectItem(item);
            notifyItemChanged(holder.getAdapterPosition());
            // The listener is optional; without one the tap only updates the controller and the
            // row.
            if (FolderItemAdapter.this.listener != null) {
                listener.onItemClick(view, item);
            }
        });
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = this.inflater.inflate(R.layout.items_by_folder, parent, false);
        return new FolderViewHolder(root);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        final View root;
        final ImageView image;
        final View clickableView;

        FolderViewHolder(View root) {
            super(root);
            this.root = root;
            this.image = root.findViewById(R.id.imageView1);
            this.clickableView = root.findViewById(R.id.clickableView);
        }
    }
}

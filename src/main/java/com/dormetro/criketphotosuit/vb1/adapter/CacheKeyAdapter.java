/*
 * Shows one row per folder key from the shared AppController folder map, sorted by name without
 * regard to case. Each row shows the title of the folder's first item and a thumbnail of it loaded
 * with Glide. The selected folder is stored in AppController, not in the adapter. The constructor
 * picks the first sorted key, each bind checks a row's box only when its key equals the stored
 * one, and a tap stores the new key, tells the listener and rebinds every row.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dormetro.criketphotosuit.adsconfig.AppController;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.model.FolderItem;
import com.dormetro.criketphotosuit.vb1.listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class CacheKeyAdapter extends RecyclerView.Adapter {
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    private ArrayList<String> keys;
    private final AppController appController = AppController.getInstance();
    private ItemClickListener<Object> listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((CacheKeyHolder) holder, position);
    }

    public CacheKeyAdapter(Context context) {
        try {
            // Keys are copied out of the map's key set into a list so they can be sorted and read
            // by adapter position.
            this.keys = new ArrayList<>(this.appController.getFolderMap().keySet());
            this.imageLoader = Glide.with(context);
            // With compareToIgnoreCase, "apple", "Banana" and "cherry" stay in that order, where
            // plain compareTo would put "Banana" first because upper case sorts before lower case.
            Collections.sort(this.keys, String::compareToIgnoreCase);
            // The first sorted key becomes the default selection. An empty map makes get(0) throw,
            // and the catch ends the constructor there, so the steps after it do not run.
            this.appController.setSelectedFolder(this.keys.get(0));
            this.inflater = LayoutInflater.from(context);
        } catch (Exception ignored) {
        }
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.keys.size();
    }

    private String keyAt(int i) {
        return this.keys.get(i);
    }

    public void bindItem(CacheKeyHolder viewHolder, int i) {
        String key = this.keyAt(i);
        // Only the folder's first entry is read and cast to FolderItem, and it supplies both the
        // title and the thumbnail path, so each key needs a non-empty list.
        FolderItem folderItem = (FolderItem) this.appController.getFolderItems(key).get(0);
        viewHolder.title.setSelected(true);
        viewHolder.title.setText(folderItem.getName());
        this.imageLoader.load(folderItem.getPath()).into(viewHolder.thumbnail);
        // The box is set on every bind, so a recycled holder never keeps the checked state of the
        // row it showed before.
        viewHolder.checkBox.setChecked(key.equals(this.appController.getSelectedFolder()));
        // key and folderItem are captured per bind, so a tap acts on the row this holder shows at
        // that moment.
        viewHolder.clickArea.setOnClickListener(view -> {
            appController.setSelectedFolder(key);
            if (listener != null) {
                listener.onItemClick(view, folderItem);
            }
            // The adapter does not keep the position of the row that was checked before, so it
            // refreshes every row, and rebinding clears that row's box.
            notifyDataSetChanged();
        });
    }

    public CacheKeyHolder createHolder(ViewGroup viewGroup, int i) {
        return new CacheKeyHolder(this.inflater.inflate(R.layout.items, viewGroup, false));
    }

    class CacheKeyHolder extends RecyclerView.ViewHolder {
        final View root;
        final CheckBox checkBox;
        final ImageView thumbnail;
        final TextView title;
        private final View clickArea;

        CacheKeyHolder(View view) {
            super(view);
            this.root = view;
            this.checkBox = view.findViewById(R.id.cbSelect);
            this.thumbnail = view.findViewById(R.id.imageView1);
            this.title = view.findViewById(R.id.textView1);
            this.clickArea = view.findViewById(R.id.clickableView);
        }
    }
}

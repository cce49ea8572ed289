/*
 * Shows the saved photos in a three-column grid. The adapter is created empty in onCreate and
 * filled in onResume by scanning the save directory, so both the list and the choice between empty
 * text and grid are rebuilt each time the screen returns. Tapping a cell starts PhotoSaveActivity
 * with the file's absolute path in the imgFilePath extra.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * My Album: the photos in FileUtils' save folder, newest first, as a grid. A tap opens
 * PhotoSaveActivity with that photo.
 */
public class ViewAlbumActivity extends BaseActivity {

    /**
     * These are fields because onResume, not onCreate, fills the adapter and switches these views.
     */
    private AlbumAdapter adapter;
    private RecyclerView recycler;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album);

        recycler = findViewById(R.id.recyclerAlbum);
        emptyText = findViewById(R.id.textAlbumEmpty);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AlbumAdapter();
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so photos saved meanwhile show up.
        adapter.setFiles(loadPhotos());
        // Counted after setFiles, so the visibility matches the list just loaded.
        boolean empty = adapter.getItemCount() == 0;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recycler.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private List<File> loadPhotos() {
        List<File> photos = new ArrayList<>();
        File dir = FileUtils.getSaveDirectory(this);
        // listFiles returns null for a missing path, a non-directory or an I/O error. That case,
        // like a null directory, yields an empty list and the empty text.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return photos;
        }
        for (File file : files) {
            // Lower-cased with a fixed locale, so PHOTO.JPG matches too and the suffix test does
            // not depend on the device language.
            String name = file.getName().toLowerCase(Locale.US);
            // Zero-length files are left out of the grid along with any other extension.
            if (file.isFile() && file.length() > 0
                    && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                photos.add(file);
            }
        }
        // Newest first; the name (which holds the save time) breaks ties.
        Collections.sort(photos, (a, b) -> {
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            // Ties fall back to reverse name order, so files with equal timestamps still sort in
            // the same order each time.
            return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
        });
        return photos;
    }

    private void openPhoto(File file) {
        startActivity(new Intent(this, PhotoSaveActivity.class).putExtra("imgFilePath", file.getAbsolutePath()));
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
        private List<File> files = new ArrayList<>();

        /**
         * This keeps the passed list itself rather than a copy, then redraws every cell.
         */
        void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the view itself.
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            File file = files.get(position);
            Glide.with(ViewAlbumActivity.this).load(file).centerCrop().into(holder.image);
            // The listener captures this position's file and is set again on every bind, so a
            // recycled holder opens its new file.
            holder.itemView.setOnClickListener(v -> openPhoto(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class AlbumHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            AlbumHolder(View view) {
                super(view);
                image = view.findViewById(R.id.imageAlbum);
            }
        }
    }
}

package com.dormetro.criketphotosuit.vb1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetro.criketphotosuit.adsconfig.AppController;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.adapter.CacheKeyAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.FolderItemAdapter;
import com.dormetro.criketphotosuit.vb1.data.model.FolderItem;
import com.dormetro.criketphotosuit.vb1.display.DisplayUtils;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;

/**
 * The gallery picker: the device's photo folders in a short list and the selected folder's photos in
 * a grid. A picked photo is decoded, fitted to the screen, into ImageDownloader.pickedBitmap and
 * the editor opens.
 */
public class PicsSelectActivity extends BaseActivity {

    private RecyclerView photoRecycler;
    private FolderItemAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics_select);

        RecyclerView folderRecycler = findViewById(R.id.recyclerFolders);
        photoRecycler = findViewById(R.id.recyclerPhotos);
        TextView emptyText = findViewById(R.id.textNoPhotos);

        AppController appController = AppController.getInstance();
        // Read the device again each time the picker opens, so new photos show up.
        if (appController.refreshFolderMap().isEmpty()) {
            // With no photos the lists get no adapters, and photoAdapter stays null.
            folderRecycler.setVisibility(View.GONE);
            photoRecycler.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);

        // CacheKeyAdapter selects the first folder (by name, ignoring case) when it is built, so
        // it is built before the photo adapter reads the selected folder.
        CacheKeyAdapter folderAdapter = new CacheKeyAdapter(this);
        // This reads photoAdapter, which is assigned below. It only runs on a tap, after onCreate
        // has set it.
        folderAdapter.setListener((view, item) -> {
            photoAdapter.notifyDataSetChanged();
            photoRecycler.scrollToPosition(0);
        });
        folderRecycler.setLayoutManager(new LinearLayoutManager(this));
        folderRecycler.setAdapter(folderAdapter);

        photoAdapter = new FolderItemAdapter(this);
        photoAdapter.setListener((view, item) -> openEditor((FolderItem) item));
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecycler.setAdapter(photoAdapter);
    }

    private void openEditor(FolderItem item) {
        // Decoding happens on the main thread, inside the tap.
        Bitmap bitmap = decodeForScreen(item.getPath());
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_corrupted, Toast.LENGTH_LONG).show();
            return;
        }
        // The editor takes the image from this static field, not from the intent.
        ImageDownloader.pickedBitmap = bitmap;
        startActivity(new Intent(this, ImageEditingActivity.class));
        // Finishing means back from the editor skips the picker.
        finish();
    }

    /** Decodes the file sampled down near the screen size, then fits it inside the screen; null if it does not decode. */
    private Bitmap decodeForScreen(String path) {
        try {
            int screenWidth = DisplayUtils.getScreenWidth(this);
            int screenHeight = DisplayUtils.getScreenHeight(this);

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // A non-positive screen size leaves sampleSize at 1, since a zero target would keep
            // the loop doubling.
            if (screenWidth > 0 && screenHeight > 0) {
                // For example, 4000x3000 on 1080x1920 stays at 1, because 3000/2 = 1500 < 1920.
                while (bounds.outWidth / (sampleSize * 2) >= screenWidth
                        && bounds.outHeight / (sampleSize * 2) >= screenHeight) {
                    sampleSize *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return null;
            }
            return ImageDownloader.scaleBitmap(decoded, screenWidth, screenHeight);
        } catch (OutOfMemoryError | RuntimeException e) {
            // An out-of-memory error returns null, and openEditor shows the toast.
            e.printStackTrace();
            return null;
        }
    }
}

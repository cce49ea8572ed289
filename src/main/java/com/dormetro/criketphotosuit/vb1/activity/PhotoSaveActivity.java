/*
 * Reads a file path from the launching intent, decodes that image at a sample size chosen from the
 * screen size, and shows it in one ImageView. A missing path or a failed decode shows a short
 * toast instead and leaves the view empty.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.display.DisplayUtils;

/**
 * Shows one saved photo, the file at the "imgFilePath" extra.
 */
public class PhotoSaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);

        ImageView imageView = findViewById(R.id.imageSaved);
        String path = getIntent().getStringExtra("imgFilePath");
        // An absent or empty extra skips decoding, so the toast below covers that case too.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : decode(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, R.string.image_corrupted, Toast.LENGTH_SHORT).show();
        }
    }

    /** Decodes the file sampled down to about the screen's size; null if it does not decode. */
    private Bitmap decode(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels; a file
            // that is not an image leaves them non-positive, which the next check rejects.
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Clamped to 1 because a zero bound would make the loop condition below always true,
            // so sampleSize would keep doubling.
            int maxWidth = Math.max(1, DisplayUtils.getScreenWidth(this));
            int maxHeight = Math.max(1, DisplayUtils.getScreenHeight(this));
            int sampleSize = 1;
            // The loop doubles while both halved sides still reach the screen. For example, a
            // 4320x7680 photo on a 1080x1920 screen gives 2, then 4 (1080x1920), and stops at 8,
            // so it decodes at 1080x1920.
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth
                    && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}

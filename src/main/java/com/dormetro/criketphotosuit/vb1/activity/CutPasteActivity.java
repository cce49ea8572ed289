package com.dormetro.criketphotosuit.vb1.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;

/**
 * Hands the camera photo (ImageDownloader.currentImage) to the editor as the picked image.
 */
public class CutPasteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands over the same Bitmap reference. A null currentImage reaches the editor as null.
        ImageDownloader.pickedBitmap = ImageDownloader.currentImage;
        startActivity(new Intent(this, ImageEditingActivity.class));
        // Finishing keeps this empty screen out of the back stack.
        finish();
    }
}

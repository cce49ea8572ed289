package com.dormetro.criketphotosuit.adsconfig;

import android.annotation.SuppressLint;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dormetro.criketphotosuit.vb1.data.model.FolderItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application. Sets up the image loader and holds the gallery picker's data: the device's
 * photos grouped by folder (bucket display name), the folder on screen and the last picked photo.
 */
public class AppController extends Application {

    /**
     * Set in onCreate. getInstance() returns null for anything that runs before that.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppController instance;

    /** Folder key (bucket display name) to its photos, newest first; null until first asked for. */
    private Map<String, List<FolderItem>> folderMap;
    /**
     * Key of the folder the picker shows. resetSelection() and release() set it back to null.
     */
    private String selectedFolder;
    private FolderItem selectedItem;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader();
    }

    private void initImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A process has one Application; a loader left from an earlier Application (host tests)
        // is rebuilt so it works against this one's cache directories.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader.init(config);
    }

    /** The folder map, built from the device's photos on first use after start or release(). */
    public Map<String, List<FolderItem>> getFolderMap() {
        // A map that came back empty is still non-null, so it stays cached until
        // refreshFolderMap() or release().
        if (folderMap == null) {
            folderMap = loadFolders();
        }
        return folderMap;
    }

    /** Rebuilds the folder map from the device's photos now (the picker calls it when it opens). */
    public Map<String, List<FolderItem>> refreshFolderMap() {
        folderMap = loadFolders();
        return folderMap;
    }

    /** The photos of one folder; an empty list for an unknown or null key. */
    public List<FolderItem> getFolderItems(String key) {
        // A null key returns the empty list without loading the folder map.
        List<FolderItem> items = key == null ? null : getFolderMap().get(key);
        return items != null ? items : Collections.<FolderItem>emptyList();
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String key) {
        this.selectedFolder = key;
    }

    /** Records the photo the user picked. */
    public void selectItem(FolderItem item) {
        this.selectedItem = item;
    }

    /** Forgets the picked photo and the selected folder. */
    public void resetSelection() {
        selectedItem = null;
        selectedFolder = null;
    }

    /** Drops the folder data (and the selection); the next getFolderMap() reads the device again. */
    public void release() {
        folderMap = null;
        resetSelection();
    }

    private Map<String, List<FolderItem>> loadFolders() {
        // Insertion order follows the rows. Since rows come newest first, the folder holding the
        // most recent photo comes first.
        Map<String, List<FolderItem>> map = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // Sorting on DATE_ADDED descending is what keeps each folder's list newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return map;
            }
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // Without the DATA column no path can be read, so the map stays empty. A missing
            // bucket column only triggers the fallback below.
            if (dataColumn < 0) {
                return map;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (TextUtils.isEmpty(path)) continue;
                File file = new File(path);
                // Rows whose file is gone, or is a directory, are skipped.
                if (!file.isFile()) continue;
                String bucket = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                // Falls back to the parent directory's name. For example,
                // /sdcard/DCIM/Camera/a.jpg is filed under "Camera".
                if (TextUtils.isEmpty(bucket)) {
                    File parent = file.getParentFile();
                    bucket = parent != null ? parent.getName() : "";
                }
                FolderItem item = new FolderItem();
                item.setName(bucket);
                item.setPath(path);
                List<FolderItem> items = map.get(bucket);
                if (items == null) {
                    items = new ArrayList<>();
                    map.put(bucket, items);
                }
                items.add(item);
            }
        } catch (Exception e) {
            // A failure part-way returns the folders read so far. The cursor is still closed
            // below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }
}

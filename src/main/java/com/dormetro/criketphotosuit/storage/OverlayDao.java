/*
 * Stores overlay entries in the overlays table, whose columns use underscore names (overlay_id,
 * overlay_image), and reads them back as OverlayCatalog.FrameSet.FrameItem objects. insert writes
 * one row per call. loadAll builds one item per row with the row id, the overlay id and the image
 * string set as its URL. Each method opens the database through a new DatabaseHelper and closes it
 * before returning normally.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.OverlayCatalog.FrameSet;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class OverlayDao {

    public void insert(Context context, int overlayId, String overlayImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("overlay_id", overlayId);
        contentValues.put("overlay_image", overlayImage);
        // The row id returned here is ignored, so a write that fails with -1 looks the same to the
        // caller as one that succeeds.
        sqLiteDatabase.insert("overlays", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<FrameSet.FrameItem> loadAll(Context context) {
        ArrayList<FrameSet.FrameItem> overlays = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM overlays";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FrameSet.FrameItem frameItem = new FrameSet.FrameItem();
                // The column names passed to getColumnIndex must match those written by insert
                // exactly, including the underscores.
                frameItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                frameItem.setOverlayId(cursor.getInt(cursor.getColumnIndex("overlay_id")));
                frameItem.setUrl(cursor.getString(cursor.getColumnIndex("overlay_image")));
                overlays.add(frameItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return overlays;
    }

}

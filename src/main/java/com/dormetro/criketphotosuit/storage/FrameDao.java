/*
 * Saves frame entries, an integer frame id with an image string, into the frames table and reads
 * the whole table back as FrameCatalog.FrameItem objects. insert and loadAll share nothing but the
 * table: each opens the database through its own DatabaseHelper and closes it before returning
 * normally, so they may be called in any order.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class FrameDao {

    public void insert(Context context, int frameId, String frameImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("frameId", frameId);
        contentValues.put("frameImage", frameImage);
        // insert's row id, or -1 on failure, is discarded, and nothing stops the same frameId from
        // being stored twice unless the table rejects it.
        sqLiteDatabase.insert("frames", null, contentValues);
        sqLiteDatabase.close();
    }

    /**
     * Builds one FrameCatalog.FrameItem per row of the frames table.
     */
    public ArrayList<FrameCatalog.FrameItem> loadAll(Context context) {
        ArrayList<FrameCatalog.FrameItem> frames = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM frames";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FrameCatalog.FrameItem frameItem = new FrameCatalog.FrameItem();
                frameItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                frameItem.setFrameId(cursor.getInt(cursor.getColumnIndex("frameId")));
                frameItem.setUrl(cursor.getString(cursor.getColumnIndex("frameImage")));
                frames.add(frameItem);
            } while (cursor.moveToNext());
        }
        // Every value has been copied out of the cursor before this point, so the returned items
        // stay usable once the database and cursor are closed.
        sqLiteDatabase.close();
        cursor.close();
        return frames;
    }

}

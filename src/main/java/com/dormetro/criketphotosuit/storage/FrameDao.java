package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.Frames;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Persists frames as an id and image string in the frames table.
 */
public class FrameDao {

    /**
     * Each insert opens and closes its own connection, so bulk inserts pay that cost per row.
     */
    public void insert(Context context, int frameId, String frameImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("frameId", frameId);
        contentValues.put("frameImage", frameImage);
        sqLiteDatabase.insert("frames", null, contentValues);
        sqLiteDatabase.close();
    }

    /**
     * The local is named stickerItem but holds a Frames.Frame built from the frames table.
     */
    public ArrayList<Frames.Frame> loadAll(Context context) {
        ArrayList<Frames.Frame> frames = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM frames";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Frames.Frame stickerItem = new Frames.Frame();
                stickerItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                stickerItem.setFrameId(cursor.getInt(cursor.getColumnIndex("frameId")));
                stickerItem.setImage(cursor.getString(cursor.getColumnIndex("frameImage")));
                frames.add(stickerItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return frames;
    }

}

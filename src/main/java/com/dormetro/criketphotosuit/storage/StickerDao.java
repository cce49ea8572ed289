/*
 * Stores sticker entries in the stickers table, each an integer sticker id and an image string,
 * and reads them all back as StickerSet.StickerGroup.StickerEntry objects. insert writes one row
 * per call. loadAll fills one entry per row with an id and the image string. Both methods open the
 * database through a fresh DatabaseHelper and close it before returning normally, so calls share
 * nothing but the table.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.StickerSet;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class StickerDao {

    public void insert(Context context, int _id, String sticker_image) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sticker_id", _id);
        contentValues.put("sticker_image", sticker_image);
        // The row id that insert returns is ignored, so a failed write returning -1 goes unnoticed
        // by the caller.
        sqLiteDatabase.insert("stickers", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<StickerSet.StickerGroup.StickerEntry> loadAll(Context context) {
        ArrayList<StickerSet.StickerGroup.StickerEntry> stickers = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM stickers";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StickerSet.StickerGroup.StickerEntry stickerEntry = new StickerSet.StickerGroup.StickerEntry();
                stickerEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                stickerEntry.setId(cursor.getInt(cursor.getColumnIndex("sticker_id")));
                // The image string is copied out of the cursor, so the entry stays valid after the
                // cursor is closed.
                stickerEntry.setImage(cursor.getString(cursor.getColumnIndex("sticker_image")));
                stickers.add(stickerEntry);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return stickers;
    }

}

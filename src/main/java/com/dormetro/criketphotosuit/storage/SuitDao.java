/*
 * Saves suit entries, an integer suit id with an image string, in the suits table and loads them
 * back as StickerCatalog.StickerItem objects. insert writes one row per call. loadAll builds one
 * item per row carrying the row id, the suit id and the image string set as its URL. Each call
 * opens its own connection through a new DatabaseHelper and closes it before returning normally.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.StickerCatalog;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class SuitDao {

    public void insert(Context context, int suitId, String suitImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("suitId", suitId);
        contentValues.put("suitImage", suitImage);
        // A failed insert returns -1, which is not passed back, and repeated suitIds produce
        // separate rows unless the table rejects them.
        sqLiteDatabase.insert("suits", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<StickerCatalog.StickerItem> loadAll(Context context) {
        ArrayList<StickerCatalog.StickerItem> suits = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM suits";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                StickerCatalog.StickerItem suitItem = new StickerCatalog.StickerItem();
                suitItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                suitItem.setSuitId(cursor.getInt(cursor.getColumnIndex("suitId")));
                suitItem.setUrl(cursor.getString(cursor.getColumnIndex("suitImage")));
                suits.add(suitItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return suits;
    }

}

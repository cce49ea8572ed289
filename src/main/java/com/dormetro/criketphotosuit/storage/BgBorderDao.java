/*
 * Stores background border entries in the bgBorders table, each an integer id plus an image
 * string, and reads them back. insert writes one row per call. loadAll turns every row into a
 * CustomFrames.CustomFrame holding the row id, the border id and the image string as its URL. Each
 * call builds its own DatabaseHelper and closes the database before returning normally, so the
 * class keeps no state and its two methods can be called in any order.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class BgBorderDao {

    public void insert(Context context, int photoBorderId, String photoBorderImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("photoBGId", photoBorderId);
        contentValues.put("photoBGImage", photoBorderImage);
        // The row id that insert returns, or -1 when the write fails, is not passed back, so a
        // caller cannot tell whether the row was stored.
        sqLiteDatabase.insert("bgBorders", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<CustomFrames.CustomFrame> loadAll(Context context) {
        ArrayList<CustomFrames.CustomFrame> photoBorders = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM bgBorders";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CustomFrames.CustomFrame photoBorder = new CustomFrames.CustomFrame();
                photoBorder.setId(cursor.getInt(cursor.getColumnIndex("id")));
                photoBorder.setBorderId(cursor.getInt(cursor.getColumnIndex("photoBGId")));
                photoBorder.setUrl(cursor.getString(cursor.getColumnIndex("photoBGImage")));
                photoBorders.add(photoBorder);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return photoBorders;
    }

}

/*
 * Stores photo border entries in the photoBorders table and reads them back as
 * CustomFrames.CustomFrame objects, the same type BgBorderDao builds from the bgBorders table.
 * insert writes one row holding a border id and an image string. loadAll copies the row id, the
 * border id and the image string, set as the URL, into a new item for every row. Each method opens
 * and closes its own database connection.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class PhotoBorderDao {

    public void insert(Context context, int borderId, String borderImage) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("photoBorderId", borderId);
        contentValues.put("photoBorderImage", borderImage);
        // The row id returned by insert, -1 on failure, is not passed back to the caller.
        sqLiteDatabase.insert("photoBorders", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<CustomFrames.CustomFrame> loadAll(Context context) {
        ArrayList<CustomFrames.CustomFrame> photoBorders = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM photoBorders";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CustomFrames.CustomFrame photoBorder = new CustomFrames.CustomFrame();
                photoBorder.setId(cursor.getInt(cursor.getColumnIndex("id")));
                photoBorder.setBorderId(cursor.getInt(cursor.getColumnIndex("photoBorderId")));
                photoBorder.setUrl(cursor.getString(cursor.getColumnIndex("photoBorderImage")));
                photoBorders.add(photoBorder);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return photoBorders;
    }

}

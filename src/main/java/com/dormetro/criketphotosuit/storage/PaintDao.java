/*
 * Persists paint entries in the paints table: an integer paint id, a thumbnail image string and a
 * list of image strings stored together as one comma-joined string. insert takes that joined
 * string as given. loadAll splits it back into an ArrayList when building each
 * PaintCatalog.PaintItem. Each call opens the database through a new DatabaseHelper and closes it
 * before returning normally, so no state carries over between calls.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class PaintDao {

    public void insert(Context context, int paintId, String paintImage, String paintImages) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("paint_id", paintId);
        contentValues.put("paint_image", paintImage);
        // paintImages is stored as one string that loadAll later splits on commas, so callers must
        // join the URLs with commas, and no single URL may contain a comma.
        contentValues.put("paint_images", paintImages);
        sqLiteDatabase.insert("paints", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<PaintCatalog.PaintItem> loadAll(Context context) {
        ArrayList<PaintCatalog.PaintItem> paints = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM paints";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PaintCatalog.PaintItem paintItem = new PaintCatalog.PaintItem();
                paintItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                paintItem.setPaintId(cursor.getInt(cursor.getColumnIndex("paint_id")));
                paintItem.setThumbUrl(cursor.getString(cursor.getColumnIndex("paint_image")));
                // split is called directly on the stored value, so every row needs a non-null
                // paint_images. For example "a.png,b.png" gives ["a.png", "b.png"], and a trailing
                // comma, as in "a.png,", gives just ["a.png"] because split drops trailing empty
                // strings.
                String[] imgs = cursor.getString(cursor.getColumnIndex("paint_images")).split(",");
                // Arrays.asList returns a fixed-size list, so it is copied into a new ArrayList to
                // give the item a list that can grow or shrink.
                paintItem.setImageUrls(new ArrayList<String>(Arrays.asList(imgs)));
                paints.add(paintItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return paints;
    }

}

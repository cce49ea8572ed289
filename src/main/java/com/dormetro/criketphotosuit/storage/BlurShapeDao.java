/*
 * Persists blur shape entries in the blurShapes table, each a shape id with three strings for
 * icon, frame and mask, and rebuilds them as ShapeSet.ShapeItem objects. insert adds one row per
 * call. loadAll reads the whole table in cursor order and copies each column into the matching
 * setter on a new item. A fresh DatabaseHelper is created on every call and the database is closed
 * at the end, so no connection or cached list is shared between calls.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.ShapeSet;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class BlurShapeDao {

    public void insert(Context context, int blurShapeId, String blurShapeIcon, String blurShapeFrame, String blurShapeMask) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("blurShapeId", blurShapeId);
        contentValues.put("blurShapeIcon", blurShapeIcon);
        contentValues.put("blurShapeFrame", blurShapeFrame);
        contentValues.put("blurShapeMask", blurShapeMask);
        // The returned row id (-1 on failure) is dropped; two inserts with the same blurShapeId
        // produce two rows unless the table definition rejects the second.
        sqLiteDatabase.insert("blurShapes", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<ShapeSet.ShapeItem> loadAll(Context context) {
        ArrayList<ShapeSet.ShapeItem> blurShapes = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM blurShapes";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ShapeSet.ShapeItem shapeItem = new ShapeSet.ShapeItem();
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("blurShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("blurShapeIcon")));
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("blurShapeFrame")));
                shapeItem.setMask(cursor.getString(cursor.getColumnIndex("blurShapeMask")));
                blurShapes.add(shapeItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return blurShapes;
    }

}

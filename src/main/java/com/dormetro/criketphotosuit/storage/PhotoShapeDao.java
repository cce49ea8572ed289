/*
 * Saves photo shape entries in the photoShapes table, each a shape id with icon and frame strings,
 * and reads them back as ShapeSet.ShapeItem objects. Unlike the blur and black-and-white shape
 * tables, rows here carry no mask string. insert writes one row per call. loadAll builds one item
 * per row in cursor order. Every call gets its own DatabaseHelper and closes the database before
 * returning normally.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.ShapeSet;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class PhotoShapeDao {

    public void insert(Context context, int photoShapeId, String photoShapeIcon, String photoShapeFrame) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("photoShapeId", photoShapeId);
        contentValues.put("photoShapeIcon", photoShapeIcon);
        contentValues.put("photoShapeFrame", photoShapeFrame);
        // No mask column is written here, and the result of insert, which is -1 on failure, is not
        // checked.
        sqLiteDatabase.insert("photoShapes", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<ShapeSet.ShapeItem> loadAll(Context context) {
        ArrayList<ShapeSet.ShapeItem> photoShapes = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM photoShapes";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ShapeSet.ShapeItem shapeItem = new ShapeSet.ShapeItem();
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("photoShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("photoShapeIcon")));
                // setMask is never called here, so each item keeps whatever mask value a new
                // ShapeItem starts with.
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("photoShapeFrame")));
                photoShapes.add(shapeItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return photoShapes;
    }

}

/*
 * Keeps black-and-white shape entries in the bwShapes table and maps them to ShapeSet.ShapeItem,
 * the same item type BlurShapeDao fills, with icon, frame and mask strings. insert writes one row
 * from the caller's id and three strings. loadAll walks every row with a cursor and builds one
 * item per row. Neither method holds a connection between calls: each opens the database through a
 * new DatabaseHelper and closes it before returning normally.
 */
package com.dormetro.criketphotosuit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormetro.criketphotosuit.vb1.data.model.ShapeSet;
import com.dormetro.criketphotosuit.vb1.database.DatabaseHelper;

import java.util.ArrayList;

public class BwShapeDao {

    public void insert(Context context, int bwShapeId, String bwShapeIcon, String bwShapeFrame, String bwShapeMask) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("bwShapeId", bwShapeId);
        contentValues.put("bwShapeIcon", bwShapeIcon);
        contentValues.put("bwShapeFrame", bwShapeFrame);
        contentValues.put("bwShapeMask", bwShapeMask);
        // The result of insert is not checked, so a failed write leaves no trace for the caller.
        sqLiteDatabase.insert("bwShapes", null, contentValues);
        sqLiteDatabase.close();
    }

    public ArrayList<ShapeSet.ShapeItem> loadAll(Context context) {
        ArrayList<ShapeSet.ShapeItem> bwShapes = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM bwShapes";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ShapeSet.ShapeItem shapeItem = new ShapeSet.ShapeItem();
                // insert never writes the id column, so this value comes from the table itself,
                // while bwShapeId below is the number the caller passed to insert.
                shapeItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shapeItem.setShapeId(cursor.getInt(cursor.getColumnIndex("bwShapeId")));
                shapeItem.setIcon(cursor.getString(cursor.getColumnIndex("bwShapeIcon")));
                shapeItem.setFrame(cursor.getString(cursor.getColumnIndex("bwShapeFrame")));
                shapeItem.setMask(cursor.getString(cursor.getColumnIndex("bwShapeMask")));
                bwShapes.add(shapeItem);
            } while (cursor.moveToNext());
        }
        sqLiteDatabase.close();
        cursor.close();
        return bwShapes;
    }

}

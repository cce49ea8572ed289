/*
 * Creates one SQLite file with ten tables the first time it is opened, one table per kind of item
 * the user keeps. Every table has an autoincrement id, an integer item id and text image columns.
 * The paints table adds a second image column, and the blur and bw shape tables add frame and mask
 * columns.
 */
package com.dormetro.criketphotosuit.vb1.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the items the user kept: one table per category, each with the columns its DAO writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "photo_suit.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Each entry is a table name plus its column list, appended to "CREATE TABLE " in onCreate. A
     * malformed entry throws only when the database is first created, and the tables before it are
     * already built by then.
     */
    private static final String[] TABLES = {
            "bgBorders (id INTEGER PRIMARY KEY AUTOINCREMENT, photoBGId INTEGER, photoBGImage TEXT)",
            "photoBorders (id INTEGER PRIMARY KEY AUTOINCREMENT, photoBorderId INTEGER, photoBorderImage TEXT)",
            "frames (id INTEGER PRIMARY KEY AUTOINCREMENT, frameId INTEGER, frameImage TEXT)",
            "overlays (id INTEGER PRIMARY KEY AUTOINCREMENT, overlay_id INTEGER, overlay_image TEXT)",
            "paints (id INTEGER PRIMARY KEY AUTOINCREMENT, paint_id INTEGER, paint_image TEXT, paint_images TEXT)",
            "stickers (id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_id INTEGER, sticker_image TEXT)",
            "suits (id INTEGER PRIMARY KEY AUTOINCREMENT, suitId INTEGER, suitImage TEXT)",
            "blurShapes (id INTEGER PRIMARY KEY AUTOINCREMENT, blurShapeId INTEGER, blurShapeIcon TEXT, blurShapeFrame TEXT, blurShapeMask TEXT)",
            "bwShapes (id INTEGER PRIMARY KEY AUTOINCREMENT, bwShapeId INTEGER, bwShapeIcon TEXT, bwShapeFrame TEXT, bwShapeMask TEXT)",
            "photoShapes (id INTEGER PRIMARY KEY AUTOINCREMENT, photoShapeId INTEGER, photoShapeIcon TEXT, photoShapeFrame TEXT)"
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    /**
     * This body is empty. Raising DATABASE_VERSION therefore leaves existing tables as they are,
     * so a new table or column needs code here too.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

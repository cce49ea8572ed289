package com.dormetro.criketphotosuit.vb1.utils;

import com.dormetro.criketphotosuit.vb1.data.model.AppListModel;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FontList;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.OverlayCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.StickerCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.StickerSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * What the content service last answered, per category, for the life of the process.
 */
public class AppConfig {
    /**
     * These fields are static, so every screen shares them and they last only as long as the
     * process. Apart from fontList, each stays null until it is assigned.
     */
    public static AppListModel appData;
    /**
     * Set only when the served list of full-screen apps is not empty.
     */
    public static ArrayList<AppListModel.AppInfo> fullScreenApps;
    public static CustomFrames borders;
    public static StickerCatalog suits;
    public static StickerSet stickers;
    public static PaintCatalog paints;
    public static OverlayCatalog overlays;
    public static FrameCatalog frames;
    /**
     * This is the only field with a starting value, so font list readers get an empty list rather
     * than null before the first answer.
     */
    public static FontList fontList = new FontList();

    /**
     * The request body: the category and the ids the device already stores.
     */
    public static JsonObject buildRequest(String category, ArrayList<Integer> ids) {
        JsonObject body = new JsonObject();
        body.addProperty("category", category);
        JsonArray idArray = new JsonArray();
        // An empty list sends "ids": []. A null list throws a NullPointerException, and a null id
        // is sent as JSON null.
        for (Integer id : ids) {
            idArray.add(id);
        }
        body.add("ids", idArray);
        return body;
    }
}

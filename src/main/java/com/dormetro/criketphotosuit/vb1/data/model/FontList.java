package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Names of the downloaded font files kept in the fonts directory.
 */
public class FontList {
    /**
     * Starts empty, so a new FontList never returns null.
     */
    private ArrayList<String> fileNames = new ArrayList<>();

    public ArrayList<String> getFileNames() {
        return fileNames;
    }
}

/*
 * Holds two lists of the same element type, photo borders and background borders. Either list is
 * null when not supplied, so callers must check before use.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Photo borders and background borders; one catalog class serves both lists.
 */
public class CustomFrames {
    private ArrayList<CustomFrame> photoBorders;
    private ArrayList<CustomFrame> bgBorders;

    public ArrayList<CustomFrame> getPhotoBorders() {
        return photoBorders;
    }

    public ArrayList<CustomFrame> getBgBorders() {
        return bgBorders;
    }

    /**
     * id and borderId are separate ints, and nothing here links them; url stays null until set.
     */
    public static class CustomFrame {
        private int id;
        private int borderId;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBorderId() {
            return borderId;
        }

        public void setBorderId(int borderId) {
            this.borderId = borderId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Holds a list of suit item beans. Each has a row id, a suit id, a remote image URL and a separate
 * image path. None of the members hold logic.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Suits served by the content service; rows stored by SuitDao use the same item.
 */
public class StickerCatalog {
    private ArrayList<StickerItem> items;

    public ArrayList<StickerItem> getItems() {
        return items;
    }

    public static class StickerItem {
        private int id;
        private int suitId;
        private String url;
        /**
         * A second image string kept beside url. Nothing in this class derives one from the other,
         * so each must be set on its own.
         */
        private String imagePath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSuitId() {
            return suitId;
        }

        public void setSuitId(int suitId) {
            this.suitId = suitId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}

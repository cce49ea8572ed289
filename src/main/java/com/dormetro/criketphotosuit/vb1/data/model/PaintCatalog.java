/*
 * Holds paint sets as beans. Each has a thumbnail URL shown in the picker grid and a list of image
 * URLs that PaintFragment downloads in order before passing the bitmaps on. FrameAssets builds its
 * bundled sets from the same PaintItem. PaintGroup.PaintItem is a separate one-URL bean that only
 * shares the simple name.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Paint sets: a thumbnail and the images the paint view stamps.
 */
public class PaintCatalog {
    private ArrayList<PaintItem> items;

    public ArrayList<PaintItem> getItems() {
        return items;
    }

    public static class PaintItem {
        private int id;
        private int paintId;
        private String thumbUrl;
        /**
         * May be null, and PaintFragment then downloads nothing and delivers an empty bitmap list.
         * When a set is kept, these URLs are joined with commas into one string for PaintDao.
         */
        private ArrayList<String> imageUrls;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPaintId() {
            return paintId;
        }

        public void setPaintId(int paintId) {
            this.paintId = paintId;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public ArrayList<String> getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }
    }

    public static class PaintGroup {
        public static class PaintItem {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

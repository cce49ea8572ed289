/*
 * Holds a list of background frame beans, each with a row id, a frame id and an image URL. Neither
 * class has any logic. The list has a getter but no setter here, so it stays null unless filled
 * from outside this class.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Background frames served by the content service; rows stored by FrameDao use the same item.
 */
public class FrameCatalog {
    /**
     * May be null. FrameFragment passes it on as it is, and a null or empty list leaves the picker
     * grid without an adapter.
     */
    private ArrayList<FrameItem> items;

    public ArrayList<FrameItem> getItems() {
        return items;
    }

    public static class FrameItem {
        private int id;
        /**
         * The id that FrameFragment.store writes with the URL when the user keeps a background. It
         * is separate from the row id.
         */
        private int frameId;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFrameId() {
            return frameId;
        }

        public void setFrameId(int frameId) {
            this.frameId = frameId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

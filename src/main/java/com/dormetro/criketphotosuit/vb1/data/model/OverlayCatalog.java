/*
 * Holds a list of overlay beans, each with a row id, an overlay id and an image URL. FrameSet only
 * nests the item type and has no state of its own.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Overlays served by the content service; rows stored by OverlayDao use the same item.
 */
public class OverlayCatalog {
    /**
     * A null or empty list, once handed to OverlayFragment, leaves its grid without an adapter.
     */
    private ArrayList<FrameSet.FrameItem> items;

    public ArrayList<FrameSet.FrameItem> getItems() {
        return items;
    }

    public static class FrameSet {
        public static class FrameItem {
            private int id;
            /**
             * The id that OverlayFragment.store writes with the URL when the user keeps an
             * overlay.
             */
            private int overlayId;
            private String url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOverlayId() {
                return overlayId;
            }

            public void setOverlayId(int overlayId) {
                this.overlayId = overlayId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

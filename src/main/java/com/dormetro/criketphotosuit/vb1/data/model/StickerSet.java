/*
 * Holds a list of sticker entries, each only a row id and an image string. StickerGroup just nests
 * the entry type and holds no state.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * Stickers served by the content service; rows stored by StickerDao use the same entry.
 */
public class StickerSet {
    private ArrayList<StickerGroup.StickerEntry> items;

    public ArrayList<StickerGroup.StickerEntry> getItems() {
        return items;
    }

    public static class StickerGroup {
        public static class StickerEntry {
            private int id;
            /**
             * The only image field. Unlike the other catalog items, an entry has no separate
             * category id, so the row id is all that identifies it.
             */
            private String image;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}

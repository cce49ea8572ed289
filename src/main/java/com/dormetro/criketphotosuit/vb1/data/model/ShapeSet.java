/*
 * Holds one shape row bean: a row id, a shape id and three image strings, for the icon, the frame
 * and the mask. ShapeSet itself has no members besides the nested type.
 */
package com.dormetro.criketphotosuit.vb1.data.model;


/**
 * Shape rows kept by the shape DAOs.
 */
public class ShapeSet {
    public static class ShapeItem {
        private int id;
        private int shapeId;
        private String icon;
        private String frame;
        /**
         * DatabaseHelper's blurShapes and bwShapes tables have a mask column. Its photoShapes
         * table has only icon and frame columns.
         */
        private String mask;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShapeId() {
            return shapeId;
        }

        public void setShapeId(int shapeId) {
            this.shapeId = shapeId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFrame() {
            return frame;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }
    }
}

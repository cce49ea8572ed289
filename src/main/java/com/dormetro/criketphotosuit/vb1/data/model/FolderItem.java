package com.dormetro.criketphotosuit.vb1.data.model;


/**
 * One photo of the device gallery: its folder name and file path.
 */
public class FolderItem {
    /**
     * The folder name. It matches the key the item is filed under in AppController's folder map.
     */
    private String name;
    private String path;
    /**
     * False unless setSelected() changes it. AppController's loader never sets it.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

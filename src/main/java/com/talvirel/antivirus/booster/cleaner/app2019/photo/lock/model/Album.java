/*
 * Holds one album row for the gallery grid: folder name, image count and a sample image path.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model;

public class Album {

    private int count;

    private String name;
    /**
     * buildAlbums sets this to the folder's newest image path.
     */
    private String path;

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(final int count) {
        this.count = count;
    }
}

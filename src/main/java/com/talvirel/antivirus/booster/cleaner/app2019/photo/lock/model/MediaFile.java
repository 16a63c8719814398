package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model;

/**
 * Holder for one media file's path, modification time and name. The fields are public and set directly.
 */
public class MediaFile {

    public String path;
    public long modified;
    public String name;
}

package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model;

/**
 * Holder for one media file's path, size and name. The fields are public and set directly.
 */
public class MediaFile {

    public String path;
    public long size;
    public String name;
}

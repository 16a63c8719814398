/*
 * The photo grid of GalleryAdapter, put into edit mode from the start so tick boxes show and taps
 * toggle the selection.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * The recent photos: a photo grid whose photos can always be ticked.
 */
public class RecentAdapter extends GalleryAdapter {

    public RecentAdapter(Fragment fragment, List<String> paths) {
        super(fragment, paths);
        setEditMode(true);
    }
}

/*
 * Backs a GridView of one album's photos, each cell showing the image and a tick box. The
 * selection is a map from position to flag: taps toggle entries, and selectAll and deselectAll
 * fill or empty it. The list of ticked positions comes from GalleryAdapter's shared helper. The
 * path list is the caller's own, held by reference.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The photos of one album, each with a tick box that a tap toggles; the selection is kept by
 * position.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;
    /**
     * Keys are positions in paths. A missing entry reads as unticked.
     */
    private final HashMap<Integer, Boolean> selection = new HashMap<>();

    public ImageAdapter(Context context, List<String> paths, GridView gridView) {
        this.context = context;
        this.paths = paths;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selection;
    }

    public void selectAll() {
        // Fills every position, but the grid shows the ticks only after it redraws.
        for (int i = 0; i < paths.size(); i++) {
            selection.put(i, true);
        }
    }

    public void deselectAll() {
        selection.clear();
    }

    /** A copy, safe to read on another thread. */
    public List<Integer> getSelectedPositions() {
        return GalleryAdapter.selectedPositions(selection);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Views are reused, so the tick state and the click listener are set again below for
            // the new position.
            view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        final CheckBox check = (CheckBox) view.findViewById(R.id.cb_photo);
        Glide.with(context).load(new File(paths.get(position))).centerCrop().into((ImageView) view.findViewById(R.id.iv_photo));
        check.setChecked(Boolean.TRUE.equals(selection.get(position)));
        // The listener is replaced on every bind, so a reused cell toggles its current position,
        // not the one it was first made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection.put(position, !Boolean.TRUE.equals(selection.get(position)));
                // Updates the box directly rather than redrawing the grid. The get cannot return
                // null here, because the entry was put on the line above.
                check.setChecked(selection.get(position));
            }
        });
        return view;
    }
}

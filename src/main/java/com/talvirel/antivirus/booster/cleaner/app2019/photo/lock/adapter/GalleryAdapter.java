/*
 * Backs a RecyclerView grid of photos from its own copy of the path strings, with the selection
 * kept as a map from position to flag. Edit mode decides only whether tick boxes show and whether
 * a tap toggles. The map is filled by taps, selectAll or selectPaths and read back through
 * getSelectedPositions. setPaths and removePaths change the list through onMainThread and always
 * clear the selection, because positions no longer point at the same photos.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of photos by path. In edit mode each photo shows a tick box, and a tap ticks or unticks
 * it; the selection is kept by position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    private final Fragment fragment;
    /**
     * Filled by copying, so later changes to the caller's list do not show up here.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Keys are adapter positions. A false entry and a missing entry both mean unticked.
     */
    private final HashMap<Integer, Boolean> selection = new HashMap<>();
    private boolean editMode;

    public GalleryAdapter(Fragment fragment, List<String> paths) {
        this.fragment = fragment;
        this.paths.addAll(paths);
    }

    public void setEditMode(boolean editMode) {
        // Nothing is redrawn here: the tick boxes appear or hide only when cells are bound again.
        this.editMode = editMode;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selection;
    }

    public void clearSelection() {
        selection.clear();
    }

    public void selectAll() {
        for (int i = 0; i < paths.size(); i++) {
            // Ticks every current position, e.g. 0 to 4 for five photos. The grid shows the ticks
            // only after the next bind.
            selection.put(i, true);
        }
    }

    /** Selects the photo at this path. */
    public void selectPaths(String path) {
        // indexOf finds the first match, so with a duplicate path only its first position is
        // ticked. An unknown path is ignored.
        int position = paths.indexOf(path);
        if (position >= 0) {
            selection.put(position, true);
        }
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions(selection);
    }

    /** The ticked positions of a selection, as a new list. */
    static List<Integer> selectedPositions(Map<Integer, Boolean> selection) {
        List<Integer> selected = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selection.entrySet()) {
            // The map is a HashMap, so the positions come out in no set order.
            if (entry.getValue()) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    public List<String> getPaths() {
        // Returns the live list, not a copy.
        return paths;
    }

    public void setPaths(List<String> newPaths) {
        // A copy, since the caller may hand back this adapter's own list.
        final List<String> copy = new ArrayList<>(newPaths);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                paths.clear();
                paths.addAll(copy);
                // The selection is dropped with the old list, because its positions would now
                // point at different photos.
                selection.clear();
            }
        });
    }

    public void removePaths(final List<String> removed) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // removeAll drops every occurrence of each given path. Later photos shift to lower
                // positions, which is why the selection is cleared.
                paths.removeAll(removed);
                selection.clear();
            }
        });
    }

    /**
     * The list a RecyclerView shows may change only on the main thread: a change asked for from a
     * worker is made there, and the grid is told.
     */
    private void onMainThread(final Runnable change) {
        // Called on the main thread, the change runs at once and notifying the grid is left to the
        // caller. notifyDataSetChanged is posted only with a change that comes from another
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                change.run();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Glide.with(fragment) ties the load to the fragment's lifecycle.
        Glide.with(fragment).load(new File(paths.get(position))).centerCrop().into(holder.photo);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals treats a missing entry as unticked.
        holder.check.setChecked(Boolean.TRUE.equals(selection.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Reads the holder's position at tap time, not the position it was bound at,
                    // which can be stale after items move. Only that one cell is toggled and
                    // rebound.
                    int at = holder.getAdapterPosition();
                    selection.put(at, !Boolean.TRUE.equals(selection.get(at)));
                    notifyItemChanged(at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            check = (CheckBox) itemView.findViewById(R.id.cb_photo);
        }
    }
}

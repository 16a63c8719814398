/*
 * Fills a grid with one cell per album, binding the cover loaded from the album's path, its name
 * and its photo count. The grid may hand back an old view to reuse, so every field is bound again
 * on each call.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model.Album;

import java.io.File;
import java.util.List;

/**
 * The photo albums: cover, name and number of photos. No albums is an empty grid.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private final List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums, GridView gridView) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // A null list counts as zero albums, so getItem and getView are only asked for positions
        // below this count.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        Album album = albums.get(position);
        // Glide loads the cover file asynchronously and centre-crops it to the image view.
        Glide.with(context).load(new File(album.getPath())).centerCrop().into((ImageView) view.findViewById(R.id.iv_album_cover));
        ((TextView) view.findViewById(R.id.tv_album_name)).setText(album.getName());
        ((TextView) view.findViewById(R.id.tv_album_count)).setText(String.valueOf(album.getCount()));
        return view;
    }
}

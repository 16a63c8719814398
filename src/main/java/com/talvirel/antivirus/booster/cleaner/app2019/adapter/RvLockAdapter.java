/*
 * Recycler adapter for the skin grid that reads and writes the chosen skin id through ConfigPrefs
 * under SELECTED_THEME_ID. Each bind loads the image with Glide and shows the mark only on the
 * skin whose id matches the stored one.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.ScreenThemeEntity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

import java.util.ArrayList;

/**
 * The skin grid: each skin's image, the chosen one marked. A tap chooses it ("SELECTED_THEME_ID",
 * which the not-charging lock screen reads).
 */
public class RvLockAdapter extends RecyclerView.Adapter<RvLockAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<ScreenThemeEntity> themes;

    public RvLockAdapter(Activity activity, ArrayList<ScreenThemeEntity> themes) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount and binding never touch null.
        this.themes = themes == null ? new ArrayList<ScreenThemeEntity>() : themes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_lock_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ScreenThemeEntity theme = themes.get(position);
        // Glide loads asynchronously into the row's image view, and a later load into the same
        // view replaces the earlier request, so recycled rows do not keep an older image.
        Glide.with(activity).load(theme.getImgUrl()).into(holder.image);
        holder.selected.setVisibility(theme.getThemeId().equals(ConfigPrefs.getString("SELECTED_THEME_ID", ""))
                ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigPrefs.putString("SELECTED_THEME_ID", theme.getThemeId());
                // Only the stored id says which row is chosen, so every row is rebound to hide the
                // old mark and show the new one in one pass.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView selected;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_theme);
            selected = (ImageView) itemView.findViewById(R.id.iv_theme_selected);
        }
    }
}

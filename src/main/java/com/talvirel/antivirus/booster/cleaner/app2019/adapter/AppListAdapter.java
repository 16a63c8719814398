/*
 * Recycler adapter that shows each app's icon, name and lock checkbox and toggles its lock on tap.
 * The SortableName objects are shared with the caller's list, so a tap's change to checked shows
 * there too, while AppLockManager holds the lasting lock state.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.app.lock.core.AppLockManager;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.SortableName;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher apps with their lock ticks; a tap locks or unlocks the app.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {

    private final Context context;
    private List<SortableName> items = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, with no notify call, so the caller must notify the adapter
     * before the rows reflect it.
     */
    public void setItems(List<SortableName> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SortableName app = items.get(position);
        holder.name.setText(app.name);
        holder.lock.setChecked(app.checked);
        try {
            // An app removed since the list was built has no icon to load; the
            // NameNotFoundException path shows the launcher icon instead of failing the bind.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.mipmap.ic_launcher);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag, saving it and setting the checkbox directly keeps the model,
                // the stored lock state and the row in step without a rebind.
                app.checked = !app.checked;
                AppLockManager.getInstance(context).setLocked(app.packageName, app.checked);
                holder.lock.setChecked(app.checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox lock;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            lock = (CheckBox) itemView.findViewById(R.id.cb_app_lock);
        }
    }
}

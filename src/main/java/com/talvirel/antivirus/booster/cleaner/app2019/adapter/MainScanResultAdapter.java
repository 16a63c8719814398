/*
 * Recycler adapter for a scan's infected apps, each row drawn from the MD5Entity's ApplicationInfo
 * with a fixed virus mark. Taps go to a single optional OnItemClickListener, set after
 * construction. It receives the row's current position, so the caller can look the row up in, or
 * remove it from, the same list.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;

import java.util.List;

/**
 * The infected apps of a scan: icon, name and the virus mark. Rows show the given list itself,
 * so removals from it show after notifyDataSetChanged.
 */
public class MainScanResultAdapter extends RecyclerView.Adapter<MainScanResultAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<MD5Entity> entities;
    private final Context context;
    private OnItemClickListener listener;

    public MainScanResultAdapter(List<MD5Entity> entities, Context context) {
        this.entities = entities;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_md5, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MD5Entity entity = entities.get(position);
        PackageManager pm = context.getPackageManager();
        // Icon and label come from the ApplicationInfo itself rather than a package-name lookup,
        // so no NameNotFoundException branch is needed.
        holder.icon.setImageDrawable(pm.getApplicationIcon(entity.getApplicationInfo()));
        holder.name.setText(pm.getApplicationLabel(entity.getApplicationInfo()));
        holder.state.setImageResource(R.drawable.ic_antivirus);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than at bind time, so after earlier
                    // rows are removed the listener still gets the row's current index.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView state;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            state = (ImageView) itemView.findViewById(R.id.iv_scan_state);
            // Rows here show only finished results, so the pb view is hidden once when the holder
            // is made and stays hidden through rebinding.
            itemView.findViewById(R.id.pb).setVisibility(View.GONE);
        }
    }
}

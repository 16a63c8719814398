/*
 * Shows the APK-files group of the junk cleaner as an expandable card, with one checkable row per
 * APK found by ApkScanner. The adapter's first getCount on a non-empty list calls
 * updateSelectedSize, which ticks every row in the static selectedMap and adds every size into
 * selectedSize. Row checkbox clicks then adjust that total, the labels, selectedMap and
 * ApkInfo.isSelected together. reloadData rescans and resets firstLoad and selectedSize, so the
 * next getCount repeats that pass. clean deletes the files whose index maps to true, so
 * selectedMap keys must follow apkList order.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.ApkInfo;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CleanItemView;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class JunkApkView extends CleanItemView {

    private ListView listView;

    private JunkDetailsAdapter adapter;
    /**
     * Guards the one-time select-all pass in getCount, which clears it before updateSelectedSize
     * runs, so later getCount calls only report the size.
     */
    boolean firstLoad = true;

    /**
     * Static, so it is shared by every JunkApkView instance. Keys are row positions in apkList and
     * values tell whether that row is ticked.
     */
    private static HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

    /**
     * Bytes currently ticked, in the same units as ApkInfo.size. getSelectedSize reports it as
     * this card's total.
     */
    private long selectedSize = 0L;

    /**
     * Filled by a scan when the view is constructed. reloadData, and updateSelection on a null or
     * empty list, replace it.
     */
    private List<ApkInfo> apkList = ApkScanner.scanApks();

    public JunkApkView(Context context, JunkScanner scanner) {
        super(context, scanner);
    }

    // Selects every APK and adds up their sizes
    private void updateSelectedSize() {
        // The map is cleared but selectedSize is not, so the running sum starts from whatever
        // selectedSize holds; reloadData sets it to zero before this pass.
        selectedMap.clear();
        // E.g. with sizes of 2 MB and 3 MB and selectedSize at 0, the labels read 2 MB after the
        // first step and 5 MB after the second, and the map ends as {0:true, 1:true}.
        for (int k = 0; k < apkList.size(); k++) {
            selectedSize = selectedSize + apkList.get(k).size;

            String sizeStr = Formatter.formatFileSize(context, selectedSize);
            String selectedLabelStr = String.format(
                    context.getResources().getString(R.string.junk_selected),
                    Formatter.formatFileSize(context, selectedSize));
            selectedLabel.setText(selectedLabelStr);
            sizeLabel.setText(sizeStr);

            // Keys 0 to size-1 are written in order, which clean's loop over selectedMap.size()
            // relies on.
            getSelectedMap().put(k, true);
        }
    }

    public static HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public static void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        JunkApkView.selectedMap = selectedMap;
    }

    @Override
    protected void initView() {
        // Puts the header in its idle state: no progress, 0B in both labels, no check-all box and
        // the expand arrow shown, since rows carry their own checkboxes.
        progressView.setVisibility(View.GONE);
        selectedLabel.setVisibility(View.VISIBLE);
        titleView.setText(R.string.junk_apk);
        String selectedLabelContent = String.format(
                context.getResources().getString(R.string.junk_selected), "0B");
        selectedLabel.setText(selectedLabelContent);
        sizeLabel.setText("0B");
        checkAllBox.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.mipmap.jun_apk);
        detailsArrow.setVisibility(View.VISIBLE);

        listView = (ListView) rootView.findViewById(R.id.lv_junk_details);
        adapter = new JunkDetailsAdapter(this);
        listView.setAdapter(adapter);

        // Only the arrow image changes on expand and collapse, and a header click needs no extra
        // work.
        expandableLayout.setOnHeaderClickedListener(new ExpandableLayout.HeaderClickListener() {
            @Override
            public void onHeaderClicked() {
            }

            @Override
            public void onExpanded() {
                detailsArrow.setImageResource(R.mipmap.junk_details_close);
            }

            @Override
            public void onCollapsed() {
                detailsArrow.setImageResource(R.mipmap.junk_details_open);
            }
        });
    }

    @Override
    public void updateSelection() {
        // Only a null or empty list triggers a rescan. The new list is pushed to the adapter, and
        // a scan exception is printed rather than thrown.
        if (apkList != null && apkList.size() > 0) {
            totalSize = 0;
            for (int i = 0; i < apkList.size(); i++) {
                if (apkList.get(i).isSelected) {
                }
            }
        } else {
            try {
                apkList = ApkScanner.scanApks();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void reloadData() {
        apkList = ApkScanner.scanApks();
        // The new list is selected afresh on the next count, so the map and total match its rows.
        firstLoad = true;
        selectedSize = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Reads the label text left by earlier formatting, not selectedSize, which was just
        // zeroed.
        if ("0.00B".equals(sizeLabel.getText().toString())){
            checkAllBox.setVisibility(View.VISIBLE);
            checkAllBox.setChecked(false);
            detailsArrow.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public long getSelectedSize() {
        // Copies the running total into the inherited totalSize, so callers reading either value
        // see the same number.
        totalSize = selectedSize;
        return totalSize;
    }

    @Override
    public void clean() {
        // Null and empty lists return before the loop, so there is nothing to index.
        if (apkList == null) {
            return;
        }
        if (apkList.size() == 0) {
            return;
        }
        // Walks indexes 0 to selectedMap.size()-1 and looks each one up by position in apkList. A
        // delete that throws is printed, and the loop goes on to the next file.
        for (int k = 0; k < selectedMap.size(); k++) {
            if (selectedMap.get(k)) {
                try {
                    SizeFormatter.deleteFile(new File(apkList.get(k).apkPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads apkList, selectedMap and selectedSize from the enclosing view, so rows and header
     * labels draw from one state.
     */
    private class JunkDetailsAdapter extends BaseAdapter {

        class ViewHolder {
            CheckBox checkBox;
            TextView nameView;
            TextView sizeView;
            ImageView iconView;
        }

        private CleanItemView parentView;

        public JunkDetailsAdapter(CleanItemView parentView) {
            this.parentView = parentView;
        }

        @Override
        public int getCount() {
            if (apkList != null) {
                // The first non-empty count runs the select-all pass, because getCount is called
                // whenever the list lays itself out after a data change.
                if (firstLoad && apkList.size() != 0) {
                    firstLoad = false;
                    updateSelectedSize();
                }
                return apkList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an ApkInfo, and getItemId returns 0, so rows
            // are identified by position alone.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details,
                        null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_junk_details);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_junk_details_size);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_junk_details_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A damaged archive has no label or icon, so the row shows a fixed damaged-APK name
            // and icon instead.
            if (!apkList.get(position).isDamaged) {
                holder.nameView.setText(apkList.get(position).appName);
                holder.iconView.setImageDrawable(apkList.get(position).icon);
            } else {
                holder.nameView.setText(parent.getContext().getResources()
                        .getString(R.string.damaged_apk));
                holder.iconView.setImageResource(R.mipmap.junk_damaged_apk);
            }
            // The tick shown comes from ApkInfo.isSelected, which clicks below keep equal to
            // selectedMap.
            holder.checkBox.setChecked(apkList.get(position).isSelected);
            holder.sizeView.setText(SizeFormatter.formatSize(apkList.get(position).size));
            // A fresh listener is set on each bind, so a recycled checkbox acts on the row's
            // current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener changes no state until the select-all pass has filled
                    // selectedMap. After that each click flips the tick: e.g. with 5 MB selected,
                    // unticking a 2 MB row leaves 3 MB in both labels, and ticking it again brings
                    // back 5 MB.
                    if (null != selectedMap && selectedMap.size() > 0) {
                        if (selectedMap.get(position)) {
                            selectedSize = selectedSize - apkList.get(position).size;

                            String sizeStr = Formatter.formatFileSize(context, selectedSize);
                            String selectedLabelStr = String
                                    .format(context.getResources().getString(R.string.junk_selected),
                                            Formatter.formatFileSize(context, selectedSize));
                            selectedLabel.setText(selectedLabelStr);
                            sizeLabel.setText(sizeStr);

                            selectedMap.put(position, false);
                            apkList.get(position).isSelected = false;
                            setSelectedMap(selectedMap);
                        } else {
                            selectedSize = selectedSize + apkList.get(position).size;

                            String sizeStr = Formatter.formatFileSize(context, selectedSize);
                            String selectedLabelStr = String
                                    .format(context.getResources().getString(R.string.junk_selected),
                                            Formatter.formatFileSize(context, selectedSize));
                            selectedLabel.setText(selectedLabelStr);
                            sizeLabel.setText(sizeStr);

                            selectedMap.put(position, true);
                            apkList.get(position).isSelected = true;
                            setSelectedMap(selectedMap);

                        }
                        // Calls back into this card's updateSelection through the CleanItemView
                        // the adapter was built with.
                        parentView.updateSelection();
                    }
                }
            });

            return convertView;
        }
    }
}

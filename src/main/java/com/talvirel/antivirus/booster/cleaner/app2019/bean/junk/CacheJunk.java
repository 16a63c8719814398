/*
 * One checkable CleanItemView entry that draws on the shared JunkScanner for cached files, cache
 * entries and temporary files, and starts out selected. updateSize adds three scanner sizes into
 * totalSize, which getSelectedSize reports while the entry stays selected. loadItems stores the
 * lists that clean later deletes, and logs each one. clean works on what loadItems stored, so
 * loadItems has to run before it.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.SizeFormatter;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CleanItemView;

import java.io.File;
import java.util.List;

public class CacheJunk extends CleanItemView {

    public CacheJunk(Context context, JunkScanner scanner) {
        super(context, scanner);
    }

    private List<File> cacheFiles;
    private List<JunkItem> cacheItems;
    private List<File> tempFiles;

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_cache);
        statusView.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_cache);
        indicatorView.setVisibility(View.INVISIBLE);
        selected = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(selected);
        // The listener is attached after setChecked(true), so that first check does not flip
        // selected. Each later change flips it, which keeps it in step with the box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected = !selected;
            }
        });
    }

    @Override
    public void updateSize() {
        long oldSize = scanner.getOldSize();
        long adSize = scanner.getAdSize();
        long tempSize = scanner.getTempSize();
        // For example, 2 MB old, 1 MB ad and 512 KB temp give a totalSize of 3.5 MB, which is both
        // the shown figure and what getSelectedSize returns.
        totalSize = oldSize + adSize + tempSize;
        String size = SizeFormatter.formatSize(oldSize + adSize + tempSize);
        sizeView.setText(size);
    }

    @Override
    public void loadItems() {
        cacheFiles = scanner.getCacheFiles();
        for (int i = 0; i < cacheFiles.size(); i++) {
            Log.w("MyFotoLog", cacheFiles.get(i).getAbsolutePath() + ":" + cacheFiles.get(i).length());
        }
        cacheItems = scanner.getCacheItems();
        for (int i = 0; i < cacheItems.size(); i++) {
            Log.w("MyFotoLog", cacheItems.get(i).name + ":" + cacheItems.get(i).size);
        }
        tempFiles = scanner.getTempFiles();
        for (int i = 0; i < tempFiles.size(); i++) {
            Log.w("MyFotoLog", tempFiles.get(i).getAbsolutePath() + ":" + tempFiles.get(i).length());
        }
    }

    @Override
    public void clean() {
        // When unselected, nothing is touched. When selected, both file lists go through
        // deleteFiles and the scanner removes its own cache entries.
        if (selected) {
            deleteFiles(cacheFiles);
            deleteFiles(tempFiles);
            scanner.cleanCacheItems();
        }
    }

    /**
     * This is zero before updateSize has run, and zero whenever the box is cleared.
     */
    @Override
    public long getSelectedSize() {
        return selected ? totalSize : 0;
    }
}

/*
 * A checkable CleanItemView entry for thumbnail files from JunkScanner, selected at start.
 * updateSize stores and shows the scanner's thumbnail size. loadItems keeps the file list, and
 * clean deletes that list while the entry is selected, so clean depends on loadItems having run.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean.junk;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.SizeFormatter;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CleanItemView;

import java.io.File;
import java.util.List;

public class ThumbnailJunk extends CleanItemView {

    public ThumbnailJunk(Context context, JunkScanner scanner) {
        super(context, scanner);
    }

    private List<File> thumbnailFiles;

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_thumbnail);
        statusView.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_thumbnail);
        indicatorView.setVisibility(View.INVISIBLE);
        selected = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(selected);
        // Attached after the initial setChecked, so only user changes flip selected.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected = !selected;
            }
        });
    }

    @Override
    public void updateSize() {
        long thumbnailSize = scanner.getThumbnailSize();
        String size = SizeFormatter.formatSize(thumbnailSize);
        // Kept as totalSize so getSelectedSize can report it; it is 0 before this runs.
        totalSize = thumbnailSize;
        sizeView.setText(size);
    }

    @Override
    public void loadItems() {
        thumbnailFiles = scanner.getThumbnailFiles();
    }

    @Override
    public void clean() {
        // An unselected entry leaves every file in place.
        if (selected) {
            deleteFiles(thumbnailFiles);
        }
    }

    @Override
    public long getSelectedSize() {
        return selected ? totalSize : 0;
    }

}

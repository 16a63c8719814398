/*
 * A checkable CleanItemView entry for the residual files that JunkScanner reports, selected by
 * default. updateSize copies the scanner's residual size into totalSize and shows it formatted.
 * loadItems stores the residual file list and logs each path with its size. clean deletes that
 * list only while the entry is selected, so loadItems has to run before clean.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.ApkInfoUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.SizeFormatter;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.CleanItemView;

import java.io.File;
import java.util.List;

public class ResidualJunk extends CleanItemView {


    public ResidualJunk(Context context, JunkScanner scanner) {
        super(context, scanner);
    }

    private List<File> residualFiles;

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_residual);
        statusView.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_residual);
        indicatorView.setVisibility(View.INVISIBLE);
        selected = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(selected);
        // Set after setChecked, so the starting check leaves selected true; each toggle after that
        // flips it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected = !selected;
            }
        });
    }

    @Override
    public void updateSize() {
        // totalSize is what getSelectedSize returns, so it reads 0 until this has run.
        totalSize = scanner.getResidualSize();
        String size = SizeFormatter.formatSize(totalSize);
        sizeView.setText(size);
    }

    @Override
    public void loadItems() {
        residualFiles = scanner.getResidualFiles();
        ApkInfoUtils.getInstalledPackageNames(context);
        // Diagnostic output only: each residual path with its formatted size.
        for (int i = 0; i < residualFiles.size(); i++) {
            Log.w("MyFotoLog", "Residual : --- : " + residualFiles.get(i).getAbsolutePath() + ":" + SizeFormatter.getFileSize(residualFiles.get(i)));
        }
    }

    @Override
    public void clean() {
        if (selected) {
            deleteFiles(residualFiles);
        }
    }

    @Override
    public long getSelectedSize() {
        return selected ? totalSize : 0;
    }
}

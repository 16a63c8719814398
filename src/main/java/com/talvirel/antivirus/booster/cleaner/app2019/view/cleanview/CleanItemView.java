/*
 * Inflates the shared row layout, binds its widgets, then hands the row to the subclass through
 * initView; a scan calls refresh while it runs and onScanFinished when it ends, and clean and
 * getSelectedSize are left to each kind of junk. Subclasses can override the empty hooks for size,
 * item loading, data reload and selection.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.JunkScanner;
import com.talvirel.antivirus.booster.cleaner.app2019.junk.SizeFormatter;
import com.talvirel.antivirus.booster.cleaner.app2019.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

/**
 * One row of the junk screen (a kind of junk): its header shows title, selection and size, and
 * it may expand to a list. Subclasses fill it in initView and say what their kind holds. Each
 * pair of names below stands for the same view.
 */
public abstract class CleanItemView {

    protected Context context;
    /**
     * The scanner given by the caller, from which subclasses take their results.
     */
    protected JunkScanner scanner;
    /**
     * Bytes found for this kind; subclasses keep it up to date, as nothing here writes it.
     */
    protected long totalSize;
    protected boolean selected;

    public View itemView;
    protected View rootView;
    protected TextView titleView;
    protected TextView statusView, selectedLabel;
    protected TextView sizeView, sizeLabel;
    protected ImageView iconView;
    protected View indicatorView, progressView;
    protected CheckBox checkBox, checkAllBox;
    public ImageView detailsArrow, arrowIcon;
    public ExpandableLayout expandableLayout, detailsLayout;

    public CleanItemView(Context context, JunkScanner scanner) {
        this.context = context;
        this.scanner = scanner;
        // The row is inflated with no parent, so its root layout parameters only take effect once
        // the row is added to a list.
        itemView = rootView = LayoutInflater.from(context).inflate(R.layout.view_clean_item, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_junk_title);
        statusView = selectedLabel = (TextView) rootView.findViewById(R.id.tv_junk_selected);
        sizeView = sizeLabel = (TextView) rootView.findViewById(R.id.tv_junk_size);
        iconView = (ImageView) rootView.findViewById(R.id.iv_junk_icon);
        indicatorView = progressView = rootView.findViewById(R.id.pb_junk);
        checkBox = checkAllBox = (CheckBox) rootView.findViewById(R.id.cb_junk);
        detailsArrow = arrowIcon = (ImageView) rootView.findViewById(R.id.iv_junk_arrow);
        expandableLayout = detailsLayout = (ExpandableLayout) rootView.findViewById(R.id.el_junk);
        // initView runs inside this constructor, before the subclass's own field initializers, so
        // it cannot rely on fields those initializers set.
        initView();
    }

    protected abstract void initView();

    /** The scan is over: the size is final and the row's files are taken. */
    public void onScanFinished() {
        // The indicator is hidden first, then the final size is shown, the files are loaded, and
        // the list is rebuilt from them, in that order.
        indicatorView.setVisibility(View.GONE);
        updateSize();
        loadItems();
        reloadData();
    }

    /** The scan goes on: show the size found so far. */
    public void refresh() {
        updateSize();
    }

    /**
     * Hook for showing the size; empty here, so refresh does nothing unless a subclass overrides
     * it.
     */
    public void updateSize() {
    }

    public void loadItems() {
    }

    public void reloadData() {
    }

    public void updateSelection() {
    }

    /**
     * Deletes whatever the user has selected in this kind.
     */
    public abstract void clean();

    /**
     * Bytes that clean would free with the current selection.
     */
    public abstract long getSelectedSize();

    /**
     * A null list is treated as empty; each file goes to SizeFormatter.deleteFile in list order.
     */
    protected void deleteFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            SizeFormatter.deleteFile(file);
        }
    }
}

/*
 * A mutable bean for one row of the memory list. The screen fills it through setters and flips
 * checked as rows are ticked; the class does no work itself.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * A running app in the memory boost list: its package, name, icon, memory in bytes and whether it
 * is ticked for cleaning.
 */
public class AppMemoryItem {

    /**
     * Starts false, so a new item is unticked until setChecked marks it.
     */
    private boolean checked;
    /**
     * Bytes per the class comment, and 0 until set.
     */
    private long memSize;
    private String packName;
    private Drawable appIcon;
    private String appName;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}

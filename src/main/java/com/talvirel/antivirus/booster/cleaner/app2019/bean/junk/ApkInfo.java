/*
 * Plain serializable record of one APK: path, package, label, version, size, icon and flags.
 * packageName starts empty and isSelected starts true.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.bean.junk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkInfo implements Serializable {
	private static final long serialVersionUID = 5060115008558096445L;
	public String apkPath;
	public String packageName = "";
	public String appName;
	public int versionCode;
	public String versionName;
	public long size;
	public Drawable icon;
	public boolean isDamaged;
	public boolean isSelected = true;
}

/*
 * Builds list-ready records about APK files and the device's installed apps. getApkInfo parses one
 * archive through PackageManager: an unparseable file still yields a record flagged as damaged,
 * with its size and path, while a readable one also gets an icon, label, package name and version.
 * Every record starts selected. getInstalledPackageNames returns just the package names of the
 * installed packages.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.bean.junk.ApkInfo;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkInfoUtils  {

	private static final String installApkPath = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/Android/data/cm.security.booster.applock/file/installApk.txt";

	public static List<String> getInstalledPackageNames(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

		ArrayList<String> packageNameList = new ArrayList<String>();
		for (PackageInfo info : packageInfos) {
			packageNameList.add(info.packageName);

		}

		return packageNameList;
	}


	public static ApkInfo getApkInfo(Context context, File file) {
		String filename = file.getAbsolutePath();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filename,
				PackageManager.GET_ACTIVITIES);

		ApkInfo apkInfo = new ApkInfo();
		// A null result from getPackageArchiveInfo marks the file damaged. Size, path and the
		// selected flag are filled in after either branch, so damaged files can still be listed
		// and deleted.
		if (packageInfo == null) {

			apkInfo.isDamaged = true;
		} else {
			apkInfo.isDamaged = false;

			final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon and getApplicationLabel read
			// resources from the uninstalled file.
			applicationInfo.sourceDir = filename;
			applicationInfo.publicSourceDir = filename;
			Drawable drawable;
			try {
				drawable = applicationInfo.loadIcon(packageManager);
			} catch (OutOfMemoryError e) {
				// If decoding the icon runs out of memory, the launcher icon stands in and the
				// package name is tracked as an event, so one large icon does not end the scan.
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
				EventTracker.getInstance(AntiVirusApplication.appContext).track(
						"packNameoom", applicationInfo.packageName);
			}

			apkInfo.icon = drawable;
			apkInfo.packageName = packageInfo.packageName;
			apkInfo.versionName = packageInfo.versionName;
			apkInfo.versionCode = packageInfo.versionCode;
			apkInfo.appName = packageManager
					.getApplicationLabel(packageInfo.applicationInfo).toString();

		}
		apkInfo.isSelected = true;
		apkInfo.size = file.length();
		apkInfo.apkPath = file.getAbsolutePath();

		return apkInfo;
	}

}

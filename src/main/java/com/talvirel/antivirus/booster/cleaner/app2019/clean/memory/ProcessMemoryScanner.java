/*
 * Builds a list of running apps and the memory each uses, for the memory-cleaning screen. Both
 * static methods run the same steps and differ only in where the process list comes from:
 * ActivityManager in collectRunningApps, the AndroidProcesses library in collectProcessApps. For
 * each process they read private dirty memory by pid, drop anything under 1 MB, cut the process
 * name at its first colon, and skip names matching a set of substrings. They then look up the
 * label and icon, and fold processes with the same label into one item. No state is kept between
 * calls, and each call returns a new list.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.clean.memory.model.AppMemoryItem;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

import java.util.ArrayList;
import java.util.List;

public class ProcessMemoryScanner {



    //通过ActivityManager收集运行中的进程信息
    public static List<AppMemoryItem> collectRunningApps(Context context) {
        // Both system services are fetched per call; the ActivityManager serves both the process
        // list and the per-pid memory query.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();


        // This can return null, which the guard below turns into an empty result list.
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        List<AppMemoryItem> items = new ArrayList<>();


        if (infos != null) {

            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                AppMemoryItem itemModel = new AppMemoryItem();
                String packName = processInfo.processName;//进程名就是包名


                itemModel.setChecked(true);//默认是选中状态


                // One pid is queried per call, so the result array holds exactly one entry, at
                // index 0.
                android.os.Debug.MemoryInfo memoryInfo = am.getProcessMemoryInfo(new int[]{processInfo.pid})[0];
                // The value is in kilobytes, and the long multiplier turns it into bytes without
                // int overflow. For example, 2048 kB becomes 2,097,152 bytes.
                long memSize = memoryInfo.getTotalPrivateDirty() * 1024L;

                // The threshold is 1,048,576 bytes. A process of 900 kB (921,600 bytes) is
                // skipped, and one of 2048 kB is kept.
                if (memSize < 1024 * 1024) {//忽略小于1MB的进程
                    continue;
                }

                itemModel.setMemSize(memSize);

                // A name like "com.example.app:remote" becomes "com.example.app", so secondary
                // processes are reported under their package.
                int index = packName.indexOf(":");
                if (index != -1) {
                    packName = packName.split(":")[0];
                }

                //排除自己。和系统相关的服务和进程
                if (packName.contains("com.android")
                        || packName.contains("cm.security")
                        || packName.contains("android")
                        || packName.contains("launcher")
                        || packName.contains("input")
                        || packName.contains("home")
                        || packName.contains(AntiVirusApplication.getInstance().getPackageName())) {
                    // The matches are plain substrings anywhere in the name. Any package
                    // containing "android", "input", "home" or "launcher", or this app's own
                    // package name, is left out.
                    continue;
                }

                // The package name is stored before the lookup, so the item still carries it when
                // the lookup fails.
                itemModel.setPackName(packName);
                try {
                    // If the package is not installed under this name, the catch block uses the
                    // name itself as the label and the app's launcher icon.
                    PackageInfo packageInfo = pm.getPackageInfo(packName, 0);

                    itemModel.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                    itemModel.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    itemModel.setAppName(packName);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
                    itemModel.setAppIcon(drawable);
                }


                //判断下列表里面是否有相同的。 同一个应用下可以有多个进程

                if (items != null && items.size() > 0) {
                    boolean isOnly = true;
                    for (AppMemoryItem tempItem : items) {
                        // Labels are compared exactly, so two different packages that share a
                        // label are also merged.
                        if (tempItem.getAppName().equals(itemModel.getAppName())) {
                            isOnly = false;
                            tempItem.setMemSize(tempItem.getMemSize() + memSize);
                            break;
                        }
                    }
                    if (isOnly) {
                        items.add(itemModel);
                    }
                } else {
                    items.add(itemModel);
                }

            }
        }

        // The result is empty when the system returns no processes or every process is filtered
        // out; the list order follows the first appearance of each label.
        return items;
    }

    //通过进程库收集运行中的应用进程
    public static List<AppMemoryItem> collectProcessApps(Context context) {
        // Same size limit, name filter and merging as collectRunningApps, with the process list
        // taken from AndroidProcesses.getRunningAppProcesses().
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();

        // Only the process names and pids come from the library; memory is still read through
        // ActivityManager below.
        List<AndroidAppProcess> appProcessList = AndroidProcesses.getRunningAppProcesses();
        List<AppMemoryItem> items = new ArrayList<AppMemoryItem>();
        if (appProcessList != null) {

            for (AndroidAppProcess processInfo : appProcessList) {
                AppMemoryItem itemModel = new AppMemoryItem();
                String packName = processInfo.name;//进程名就是包名

                itemModel.setChecked(true);//默认是选中状态

                android.os.Debug.MemoryInfo memoryInfo = am.getProcessMemoryInfo(new int[]{processInfo.pid})[0];
                long memSize = memoryInfo.getTotalPrivateDirty() * 1024L;

                if (memSize < 1 * 1024 * 1024) {//忽略小于1MB的进程
                    continue;
                }

                itemModel.setMemSize(memSize);

                int index = packName.indexOf(":");
                if (index != -1) {
                    packName = packName.split(":")[0];
                }

                //排除自己。和系统相关的服务和进程
                if (packName.contains("com.android")
                        || packName.contains("cm.security")
                        || packName.contains("android")
                        || packName.contains("launcher")
                        || packName.contains("input")
                        || packName.contains("home")
                        || packName.contains(AntiVirusApplication.getInstance().getPackageName())) {
                    continue;
                }

                itemModel.setPackName(packName);
                try {
                    // The label and icon come from ApplicationInfo here, and a missing package
                    // also prints its stack trace before the same fallback.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);

                    itemModel.setAppIcon(appInfo.loadIcon(pm));
                    itemModel.setAppName(appInfo.loadLabel(pm).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    itemModel.setAppName(packName);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
                    itemModel.setAppIcon(drawable);
                }


                //判断下列表里面是否有相同的。 同一个应用下可以有多个进程
                if (items != null && items.size() > 0) {
                    boolean isOnly = true;
                    for (AppMemoryItem tempItem : items) {
                        if (tempItem.getAppName().equals(itemModel.getAppName())) {
                            isOnly = false;
                            tempItem.setMemSize(tempItem.getMemSize() + memSize);
                            break;
                        }
                    }
                    if (isOnly && null != itemModel) {
                        items.add(itemModel);
                    }
                } else {
                    items.add(itemModel);
                }

            }
        }

        return items;
    }

}

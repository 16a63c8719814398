/*
 * Sends the user to another package: it launches the package when installed, and otherwise opens
 * its store listing through the Play Store app or, if that is absent, a web URL. Both store links
 * carry a referrer built from AppConfig.channelId. The class also maps numeric codes to package
 * names and toggles a view from a stored flag. The store intents are started from the application
 * context and so set FLAG_ACTIVITY_NEW_TASK.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

public class AppLauncher {

    public static void openApp(String packageName) {
        if (isInstalled(AntiVirusApplication.context, packageName)) {
            Intent intent = AntiVirusApplication.context.getPackageManager().getLaunchIntentForPackage(packageName);
            AntiVirusApplication.context.startActivity(intent);
        } else {
            if (isInstalled(AntiVirusApplication.context, "com.android.vending")) {
                // Market app installed

                String referrer = "&referrer=" + "http%3A%2F%2Fa.com%3Futm_source%3D" + AppConfig.channelId + "%26utm_medium%3D" + AppConfig.channelId + "%26utm_campaign%3D" + AppConfig.channelId + "%26gclid%3D" + AppConfig.channelId;
                String url = "market://details?id=";
                // The referrer value is percent-encoded so its = and & signs stay inside one query
                // parameter. With channelId "antivirus4" it decodes to a link whose utm_source,
                // utm_medium, utm_campaign and gclid are all antivirus4.
                String marketUri = url + packageName + referrer;
                Intent installAPKIntent = new Intent();
                installAPKIntent.setPackage("com.android.vending");
                installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAPKIntent.setData(Uri.parse(marketUri));
                installAPKIntent.setAction(Intent.ACTION_VIEW);
                // A failed start, for example when no activity handles the market URI, is only
                // printed.
                try {
                    AntiVirusApplication.context.startActivity(installAPKIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Market App not installed
                openStorePage(AntiVirusApplication.context, packageName, AntiVirusApplication.context.getString(R.string.app_name));
            }
        }
    }

    /**
     * returns whether the package with the given name is installed
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isInstalled(Context context, String pkgName) {
        // A null name, or one that getPackageInfo rejects with NameNotFoundException, counts as
        // not installed.
        if (pkgName != null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                info = null;
            }
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    public static void openStorePage(Context context, String packageName, String productId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String referrer = "&referrer=" + "http%3A%2F%2Fa.com%3Futm_source%3D" + AppConfig.channelId + "%26utm_medium%3D" + AppConfig.channelId + "%26utm_campaign%3D" + AppConfig.channelId + "%26gclid%3D" + AppConfig.channelId;
        // Web fallback that uses the same referrer as openApp and is handled by whichever app
        // views http links.
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + referrer));
        context.startActivity(intent);
    }

    public static String packageForCode(int code) {
        // This is the default package for any code other than 1 or 3, and code 2 maps to the same
        // one.
        String packageName = "com.tools.dbattery";

        if (code == 1) {
            packageName = "com.security.antivirus.protection.power.remover";
        } else if (code == 2) {
            packageName = "com.tools.dbattery";
        } else if (code == 3) {
            packageName = "com.tools.dclean";
        }
        return packageName;
    }

    public static void setVisibleIfEnabled(View view, String adName) {
        // The flag is keyed by adName and defaults to false, so a view with no stored value is
        // hidden.
        boolean adEnabled = ConfigPrefs.getBoolean(adName, false);
        view.setVisibility(adEnabled ? View.VISIBLE : View.GONE);
    }

}

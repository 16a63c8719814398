/*
 * Checks a package name against a fixed list of package-name strings.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.ads;

public class PackageFilter {

    /**
     * Each literal's contains is called with the argument, so this returns true when the name
     * equals a listed one or is any substring of one, such as "com.tools". A null name throws
     * NullPointerException.
     */
    public static boolean isKnownApp(String packageName) {
        return "com.best.applock".contains(packageName) ||
                "com.tools.dbattery".contains(packageName) ||
                "com.lisha.applock".contains(packageName) ||
                "com.security.antivirus.protection.power.remover".contains(packageName) ||
                "com.antivirus.battery.saver".contains(packageName) ||
                "com.antivirus.boost.clean".contains(packageName) ||
                "com.magic.musicplayer".contains(packageName) ||
                "com.imobi.callblockercom.imobi.callblocker".contains(packageName) ||
                "com.tools.dclean".contains(packageName);
    }
}

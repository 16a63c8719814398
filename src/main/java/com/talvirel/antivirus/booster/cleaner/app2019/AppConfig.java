package com.talvirel.antivirus.booster.cleaner.app2019;

public class AppConfig {


    public static boolean statsEnabled = true;


    /**
     * 是否展示广告
     */
    public static boolean adsEnabled = true;

    /**
     * In seconds; 600 is ten minutes.
     */
    public static int intervalSeconds = 600;

    // utm source / medium / campaign of the store referrer links
    public static String channelId = "antivirus4";

    // Base address of the virus-report server: "report" looks a hash up, "scan" takes a file.
    public static String virusReportServer = "https://x.threatbook.cn/api/v1/file/";

    // Theme list of the lock-screen skins, read by ThemeDownloader and LockScreenSkinActvitiy.
    public static String themeListUrl = "https://cdn.example/theme_lock/theme_list.json";


}

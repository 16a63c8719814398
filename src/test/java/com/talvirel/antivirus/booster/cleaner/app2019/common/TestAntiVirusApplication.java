/*
 * Runs the normal application start-up, then overwrites the two server addresses in AppConfig.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.common;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;

/**
 * The application in every test (Robolectric takes the "Test" class beside the manifest's): the
 * servers the app asks point at this machine, at a port where nothing answers, until a test starts
 * its own stand-in.
 */
public class TestAntiVirusApplication extends AntiVirusApplication {

    @Override
    public void onCreate() {
        // This runs first, so the assignments below replace any value the start-up leaves.
        super.onCreate();
        AppConfig.themeListUrl = "http://127.0.0.1:9/theme_list.json";
        AppConfig.virusReportServer = "http://127.0.0.1:9/";
    }
}

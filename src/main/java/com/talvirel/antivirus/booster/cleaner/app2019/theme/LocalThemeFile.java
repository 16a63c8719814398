/*
 * Returns local_theme.json inside a directory whose path is the files-dir path with channelId
 * appended directly, with no separator. That directory is created first if it is absent, so
 * "/x/files" with "c1" yields "/x/filesc1/local_theme.json".
 */
package com.talvirel.antivirus.booster.cleaner.app2019.theme;

import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;

import java.io.File;

public class LocalThemeFile {
    public static File getFile() {
        File file = new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + AppConfig.channelId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + AppConfig.channelId + "/local_theme.json");
    }
}

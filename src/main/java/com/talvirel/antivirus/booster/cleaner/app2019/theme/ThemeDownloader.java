package com.talvirel.antivirus.booster.cleaner.app2019.theme;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeDownloader {
    public static void download() {
        // The flag is set only after the file is written and closed. A download that fails, answers
        // with an error status or never answers leaves it false, so the next call tries again.
        boolean downloaded = ConfigPrefs.getBoolean("json_down_ok", false);
        if (!downloaded) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(AppConfig.themeListUrl)
                    .build();
            client.newCall(request).enqueue(new Callback() {

                private FileOutputStream bos;

                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // An error status (not found, server error) is no theme list: nothing is saved.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    String json = response.body().string();
                    Log.e("OkHttpUtils1", "json:" + json);

                    File file = LocalThemeFile.getFile();
                    bos = new FileOutputStream(file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    try {
                        bos.write(json.getBytes());
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    // Set last, so the flag is never true for a file that was not fully written.
                    ConfigPrefs.putBoolean("json_down_ok", true);
                }
            });
        }
    }
}

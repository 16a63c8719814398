package com.talvirel.antivirus.booster.cleaner.app2019.theme;

import android.util.Log;

import com.c.a.f;
import com.c.a.v;
import com.c.a.x;
import com.c.a.z;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ConfigPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeDownloader {
    public static void download() {
        // The flag is set only after the file is written and closed. A download that fails or
        // never answers leaves it false, so the next call tries again.
        boolean isDown = ConfigPrefs.getBoolean("json_down_ok", false);
        if (!isDown) {
            v client = new v();
            x request = new x.a_2()
                    .a("https://cdn.example/theme_lock/theme_list.json")
                    .b();
            client.a(request).a(new f() {

                private FileOutputStream bos;

                @Override
                public void onFailure(x request, IOException e) {
                }

                @Override
                public void onResponse(z response) throws IOException {
                    String json = response.f().f();
                    Log.e("OkHttpUtils1", "json:" + json);

                    File file = LocalThemeFile.getFile();
                    bos = new FileOutputStream(file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    bos.write(json.getBytes());
                    bos.flush();
                    bos.close();
                    // Set last, so the flag is never true for a file that was not fully written.
                    ConfigPrefs.putBoolean2("json_down_ok", true);
                }
            });
        }
    }
}

/*
 * Base callback for hash report queries that trims the reply body, parses it into a VirusResponse,
 * and caches the trimmed body in the database under the hash given at construction. This cache is
 * what later findByMd5 lookups in AntiVirusManager hit. Subclasses receive the parsed object, or
 * null, in onResponse.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.ResponseParser;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache.DatabaseManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class VirusResponseCallback extends Callback {

    private Context context;
    private String hash;

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parseVirusResponse(response);
    }

    public VirusResponseCallback(Context context,String hash){
        this.context = context;
        this.hash =hash;
    }

    public VirusResponse parseVirusResponse(Response response) throws IOException {
        String body = response.body().string();
        System.out.println("解析------->" + body);
        //去掉多余的东西
        body = body.length() < 2 ? "" : body.substring(1,body.length() - 1);

        if (TextUtils.isEmpty(body) ){
            // An empty trimmed body makes onResponse receive null.
            return null;
        }else {
            VirusResponse virusResponse = ResponseParser.parseVirusResponse(body);
            if (virusResponse != null) {
                //将数据存入数据库
                DatabaseManager.getInstance(context).getStore().save(hash,body);
            }
            return virusResponse;
        }
    }

}

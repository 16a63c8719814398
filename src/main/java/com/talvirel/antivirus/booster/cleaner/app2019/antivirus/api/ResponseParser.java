/*
 * Turns JSON response bodies into entity objects with Gson and returns null when parsing fails.
 * The virus-report parser also prints each entry of the scans map to standard output before
 * returning.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.PostFileResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.Scans;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;

import java.util.HashMap;

public class ResponseParser {
    /**
     * 解析response
     */
    public static VirusResponse parseVirusResponse(String responseValue) {
        Gson gson = new Gson();
        VirusResponse response = null;
        try {
            response = gson.fromJson(responseValue, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON yields null, so callers must check the result before using it.
            return null;
        }
        // Gson returns null for null or empty input rather than throwing, so this guard covers
        // that case.
        if (response == null) {
            return null;
        }
        HashMap<String, Scans> scans = response.getScans();
        if (scans != null) {
            for (String name : scans.keySet()) {
                System.out.println("key:" + name);
                System.out.println(scans.get(name).toString());
            }
        }
        return response;
    }

    public static PostFileResponse parsePostFileResponse(String responseValue) {
        Gson gson = new Gson();
        PostFileResponse postFileResponse = null;
        try {
            postFileResponse = gson.fromJson(responseValue, PostFileResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postFileResponse;
    }


}

/*
 * Base callback for file uploads that reads the reply body as a string and turns it into a
 * PostFileResponse through ResponseParser. Subclasses only implement onResponse and onError, and
 * receive that parsed object in onResponse.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import com.squareup.okhttp.Response;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.api.ResponseParser;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.PostFileResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PostFileResponseCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return parsePostFileResponse(response);
    }

    public PostFileResponse parsePostFileResponse(Response response) throws IOException {
        return ResponseParser.parsePostFileResponse(response.body().string());
    }

}

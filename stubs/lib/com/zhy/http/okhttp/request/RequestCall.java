package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for okhttputils' RequestCall: runs the request on OkHttp's worker, parses the answer
 * there, and hands the result, the error and the upload progress to the main thread. A cancelled
 * call delivers nothing.
 */
public class RequestCall {

    private final Request.Builder builder;
    private final RequestBody body;
    private Call call;

    public RequestCall(Request.Builder builder, RequestBody body) {
        this.builder = builder;
        this.body = body;
    }

    /**
     * okhttputils swaps a null callback for a do-nothing default and calls onBefore and onAfter
     * around each request. This stub needs a non-null callback, because the progress and result
     * deliveries call it directly. It calls only inProgress, parseNetworkResponse, onResponse and
     * onError.
     */
    public void execute(final Callback callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request request = builder.post(new ProgressBody(body, callback, delivery)).build();
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        final Call current = call;
        current.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                deliverError(current, callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                if (current.isCanceled()) {
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!current.isCanceled()) {
                                callback.onResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(current, callback, response.request(), e);
                }
            }
        });
    }

    private static void deliverError(final Call call, final Callback callback, final Request request, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(request, e);
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /** Counts the bytes written and reports the share sent. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback callback;
        private final Handler delivery;

        ProgressBody(RequestBody delegate, Callback callback, Handler delivery) {
            this.delegate = delegate;
            this.callback = callback;
            this.delivery = delivery;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float share = total > 0 ? written / (float) total : 1f;
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(share);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}

/*
 * Looks up virus reports for a file hash and uploads files for a server scan, and reports every
 * outcome to the caller's Handler as a Message whose `what` code marks the result. Hash lookups
 * first check the local DatabaseManager store and only POST to the report server on a miss; the
 * reply is parsed and cached by VirusResponseCallback. Uploads are parsed by
 * PostFileResponseCallback and report integer progress to an optional bar. Each request is kept in
 * a static field so the cancel methods can abort it later from a new thread and then post their
 * own code.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.talvirel.antivirus.booster.cleaner.app2019.AppConfig;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.cache.DatabaseManager;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.MD5Entity;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.PostFileResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity.VirusResponse;
import com.talvirel.antivirus.booster.cleaner.app2019.common.AntiVirusApplication;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;
import com.talvirel.antivirus.booster.cleaner.app2019.util.NetworkUtils;
import com.talvirel.antivirus.booster.cleaner.app2019.view.NumberProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * Stateless apart from the three static calls, so callers share one in-flight request of each kind
 * per process.
 */
public class AntiVirusManager {

    /**
     * Only the latest request of each kind is held: starting a new one overwrites the field, so a
     * cancel reaches only the most recent call.
     */
    private static RequestCall md5ReportCall;
    private static RequestCall fileScanCall;
    private static RequestCall hashReportCall;


    /**
     * 文件MD5请求病毒
     */
    public static void checkVirusByMd5(final Context context, final Handler handler, final MD5Entity md5Entity ){
        // The Message is obtained once and filled in by whichever branch or callback runs; obj
        // carries the entity so the receiver knows which file the result belongs to.
        final Message message = handler.obtainMessage();
        message.obj = md5Entity;

        final String md5 = md5Entity.getMD5();

        //看数据库中有没有
        VirusResponse response = DatabaseManager.getInstance(context).getStore().findByMd5(md5);
        // A cache hit sends code 200 straight away, the same code as a network success, so the
        // receiver cannot tell the two apart.
        if (response != null){
            //有数据
            message.what = 200;
            md5Entity.setResponse(response);
            handler.sendMessage(message);
        }else{
            //网络请求
            EventTracker.getInstance(context).trackEvent("threatbook","扫描APK");
            // The network type is appended as the nt query parameter, and the same string serves
            // as both tag and URL.
            md5ReportCall = OkHttpUtils.post()
                    .tag(AppConfig.virusReportServer + "report?nt="+ NetworkUtils.getNetworkType(context))
                    .url(AppConfig.virusReportServer + "report?nt="+ NetworkUtils.getNetworkType(context))
                    .addParams("apikey", "YOUR_THREATBOOK_API_KEY")
                    .addParams("resource", md5)
                    .build();
            // The md5 passed here is the key under which the callback stores the parsed reply in
            // the database.
            md5ReportCall.execute(new VirusResponseCallback(context,md5) {
                @Override
                public void onResponse(Object response) {
                    // When the body is too short to parse, the callback yields null, and that null
                    // is still set on the entity with code 200.
                    handleResponse((VirusResponse)response);
                }

                @Override
                public void onError(Request call, Exception e) {
                    // Failure keeps obj as the entity, so the receiver can still tell which file
                    // failed.
                    message.what = 100;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }

                public void handleResponse(VirusResponse response){
                    message.what = 200;
                    md5Entity.setResponse(response);
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 中止md5扫描
     */
    public static void cancelMd5Scan(final Handler handler){
        // Cancellation runs on a new thread, and code 300 is sent whether or not a call was
        // pending or had already finished.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (md5ReportCall != null){
                    md5ReportCall.cancel();
                }
                handler.sendEmptyMessage(300);
            }
        }.start();
    }


    /**
     * 上传文件扫描
     */
    public static void uploadFileForScan(final Handler handler , final File file, final NumberProgressBar progressBar){
        // A one-element array lets the anonymous callback remember the last reported percentage
        // between calls.
        final int[] progress = {0};
        final Message message = handler.obtainMessage();
        // A null or missing file sends code 410 without building any request.
        if (file != null && file.exists()) {
            String fileName = file.getName();
            fileScanCall = OkHttpUtils.post()
                    .url(AppConfig.virusReportServer + "scan")
                    .addParams("apikey", "YOUR_THREATBOOK_API_KEY")
                    .addFile("file", fileName, file)
                    .build();
            EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("threatbook","上传文件");
            fileScanCall.execute(new PostFileResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleUploadResponse((PostFileResponse)response);
                }

                @Override
                public void onError(Request call, Exception e) {
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------"+"错误");
                    // Unlike the success path, obj is left unset on error.
                    message.what = 400;
                    handler.sendMessage(message);
                }

                @Override
                public void inProgress(float fraction) {
                    super.inProgress(fraction);
                    // Fractions are truncated to whole percents, e.g. 0.456 becomes 45.
                    int pro = (int) (fraction * 100);
                    // The bar is only touched when the whole percent changes, so many small
                    // progress events cause one update each.
                    if (progress[0] != pro){
                        progress[0] = pro;
                        // 100 is stored but shown as 99, so the bar never reads complete during
                        // the upload itself; the stored value stays 100 and blocks repeat updates.
                        if (pro == 100){
                            pro--;
                        }
                        System.out.println("AntiVirusManager.requestPostFileAntivirus------"+pro);
                        if (progressBar != null){
                            progressBar.setProgress(pro);

                        }
                    }
                }


                public void handleUploadResponse(PostFileResponse response){
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------"+"上传成功");
                    message.what = 600;
                    // On success obj is replaced by the parsed PostFileResponse instead of staying
                    // empty.
                    message.obj = response;
                    handler.sendMessage(message);
                }
            });
        }else{
            System.out.println("AntiVirusManager.requestPostFileAntivirus------"+"文件不存在");
            message.what = 410;
            handler.sendMessage(message);
        }

    }


    /**
     * 中止文件上传
     */
    public static void cancelFileUpload(final Handler handler){
        // Sends code 500 after cancelling, with no obj; cancelUploadAndNotify sends the same code
        // with a payload.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (fileScanCall != null){
                    fileScanCall.cancel();
                }
                //中止上传
                handler.sendEmptyMessage(500);
            }
        }.start();
    }


    /**
     * Like cancelFileUpload, but the Message is obtained on the worker thread and carries the
     * caller's result string as obj.
     */
    public static void cancelUploadAndNotify(final Handler handler,final String result){
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (fileScanCall != null){
                    fileScanCall.cancel();
                }
                //中止上传
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = 500;
                handler.sendMessage(message);

            }
        }.start();
    }


    public static void scanByHash(final Context context, final Handler handler, String hash, NumberProgressBar progressBar){
        final Message message = handler.obtainMessage();
        message.obj = hash;
        // Null or empty hashes send code 710 with the hash as obj and make no lookup.
        if (TextUtils.isEmpty(hash)){
            //String为空
            message.what = 710;
            handler.sendMessage(message);
        }else{
            //看缓存有没有
            VirusResponse response = DatabaseManager.getInstance(context).getStore().findByMd5(hash);
            // Unlike checkVirusByMd5, a cached entry is only used when its response code is 1; any
            // other cached entry falls through to a fresh network query.
            if (response != null && response.getResponse_code() == 1){
                message.obj = response;
                // Both the cache hit and the network success send code 900 with the VirusResponse
                // as obj, replacing the hash.
                message.what = 900;
                handler.sendMessage(message);
            }else{

                EventTracker.getInstance(context).trackEvent("threatbook","扫描APK");

                //开始请求
                hashReportCall = OkHttpUtils.post()
                        .url(AppConfig.virusReportServer + "report?nt="+ NetworkUtils.getNetworkType(context))
                        .addParams("apikey", "YOUR_THREATBOOK_API_KEY")
                        .addParams("resource", hash)
                        .build();
                hashReportCall.execute(new VirusResponseCallback(context,hash) {
                    @Override
                    public void onResponse(Object response) {
                        handleScanResponse((VirusResponse)response);
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // Code 700 keeps obj as the hash, because only the success path replaces
                        // it.
                        message.what = 700;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void inProgress(float v) {
                        super.inProgress(v);
                    }

                    public void handleScanResponse(VirusResponse response){
                        System.out.println("response------>" + response);
                        message.obj = response;
                        message.what = 900;
                        handler.sendMessage(message);
                    }
                });



            }
        }
    }

}

/*
 * Shows a splash screen and moves to MainActivity once an ad is loaded or a configured wait runs
 * out. onCreate records the launch time, starts ad preloading and schedules a first check after
 * one second. Each check either opens MainActivity and finishes, or schedules another check 200 ms
 * later while less than launchConfig.maxWaitTime has passed since launch. onDestroy drops any
 * pending check.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bestgo.adsplugin.ads.AdsConfig;
import com.bestgo.adsplugin.ads.AdsManager;
import com.bestgo.adsplugin.ads.activity.AdsActivityCallback;
import com.talvirel.antivirus.booster.cleaner.app2019.MainActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.base.UnLockActivity;
import com.talvirel.antivirus.booster.cleaner.app2019.util.ActionBarStyler;
import com.talvirel.antivirus.booster.cleaner.app2019.util.EventTracker;

public class WelcomeActivity extends UnLockActivity implements AdsActivityCallback {

    long launchTime;
    /**
     * Only message 1000 is acted on. Example: with maxWaitTime at 3000 ms and no ad loaded, checks
     * run at about 1000, 1200, 1400 ms and so on. Once the elapsed time reaches 3000 ms,
     * MainActivity opens anyway.
     */
    Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000){
                if(AdsManager.getInstance(getApplicationContext()).isAdLoaded(0)){
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    WelcomeActivity.this.finish();
                }else {
                    AdsConfig adConfig = AdsManager.getInstance(getApplicationContext()).getConfig();
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - launchTime) < adConfig.launchConfig.maxWaitTime) {
                        delayHandler.sendEmptyMessageDelayed(1000, 200);
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        WelcomeActivity.this.finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ActionBarStyler.applyColor(this, Color.parseColor("#E165FC"));
        // launchTime must be set before the first check is queued, because every check measures
        // the elapsed time from it.
        launchTime = System.currentTimeMillis();
        delayHandler.sendEmptyMessageDelayed(1000, 1000);
        AdsManager.getInstance(getApplicationContext()).preloadAds();
        EventTracker.getInstance(getApplicationContext()).trackEvent("屏幕浏览", "欢迎页面");
    }

    @Override
    protected void onDestroy() {
        // A splash left before its check fires opens nothing.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}

package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads SDK's facade, which is not served. It loads no ad: every "loaded" check
 * answers false, loads and shows do nothing, and the view getters return an empty View that takes
 * no room (GONE), so the callers that add it to a layout run and their layouts keep their space.
 */
public class AdsManager {

    private final Context context;
    private final AdsConfig config = new AdsConfig();

    private AdsManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static AdsManager getInstance(Context context) {
        return new AdsManager(context);
    }

    public AdsConfig getConfig() {
        return config;
    }

    public boolean isAdLoaded(int position) {
        return false;
    }

    public boolean isBannerLoaded(int position) {
        return false;
    }

    public boolean isFullScreenLoaded(int position) {
        return false;
    }

    public boolean isFullAdLoaded(int position) {
        return false;
    }

    public void preloadAds() {
    }

    public void loadAds() {
    }

    public void loadAd(int position) {
    }

    public void loadBanner(int position) {
    }

    public void loadFullScreen(int position) {
    }

    public void loadFullAd(int position) {
    }

    public void loadNative() {
    }

    public void showBanner(int position, FrameLayout container, FrameLayout.LayoutParams params) {
    }

    public void showFullScreen(int position) {
    }

    public View getNativeView() {
        View empty = new View(context);
        empty.setVisibility(View.GONE);
        return empty;
    }

    public void setAdMode(int mode) {
    }

    public void pause() {
    }

    public void resume() {
    }
}

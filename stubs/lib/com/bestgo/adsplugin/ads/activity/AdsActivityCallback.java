package com.bestgo.adsplugin.ads.activity;

/**
 * Stand-in for the ads SDK's per-screen switch: a screen that answers false gets no automatic ad.
 */
public interface AdsActivityCallback {
    boolean isEnabled();
}

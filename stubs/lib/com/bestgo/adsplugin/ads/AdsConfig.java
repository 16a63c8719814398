package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ads SDK's configuration: only the splash wait that the app reads.
 */
public class AdsConfig {

    public LaunchConfig launchConfig = new LaunchConfig();

    public static class LaunchConfig {
        /** How long the splash waits for an ad, in milliseconds. */
        public long maxWaitTime = 3000;
    }
}

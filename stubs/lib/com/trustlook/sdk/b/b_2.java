package com.trustlook.sdk.b;

/**
 * Stand-in for a cloud-scan SDK's per-app result (not served). No member is used.
 */
public class b_2 {
}

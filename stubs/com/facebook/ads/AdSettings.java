package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): the ad settings; there is no ad server to tell of test devices. */
public class AdSettings {
    /**
     * Ignores the hash, unlike the SDK, which registers the device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}

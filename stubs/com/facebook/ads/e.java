package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): the ad settings; there is no ad server to tell of test devices. */
public class e {
    /** Adds a test device by its hash. */
    public static void a(String deviceHash) {
    }
}

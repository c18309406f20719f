package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the ad SDK (no ad network here): the ad settings, which keep the test devices. */
public class e {
    private static final Set<String> testDevices = new HashSet<String>();

    /** Adds a test device by its hash. */
    public static void a(String deviceHash) {
        testDevices.add(deviceHash);
    }
}

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad error. */
public class AdError {
    /** What i reports when it is shown before it has loaded. */
    public static final AdError e = new AdError();
}

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad error. */
public class AdError {
    /** What an interstitial reports when it is shown before it has loaded. */
    public static final AdError SHOW_CALLED_BEFORE_LOAD_ERROR = new AdError();
}

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): what an interstitial load prefetches. */
public enum CacheFlag {
    /**
     * Only NONE here, unlike the SDK, which has more flags.
     */
    NONE
}

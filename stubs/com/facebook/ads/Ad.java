package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad; g, i and NativeAd are ads. */
public interface Ad {
}

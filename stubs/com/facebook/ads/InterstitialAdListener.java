package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): AdListener's calls plus a displayed and b dismissed. */
public interface InterstitialAdListener extends AdListener {
    void a(Ad ad);

    void b(Ad ad);
}

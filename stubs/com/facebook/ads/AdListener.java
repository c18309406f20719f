package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): c loaded, d impression, e click, onError. */
public interface AdListener {
    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError error);
}

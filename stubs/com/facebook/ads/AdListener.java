package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): what an ad tells its listener. */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, AdError error);
}

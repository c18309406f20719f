package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): AdListener's calls plus the interstitial's showing and closing. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

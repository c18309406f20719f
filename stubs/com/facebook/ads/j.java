package com.facebook.ads;

/**
 * Stand-in for the ad SDK (no ad network here): the interstitial listener under the short names
 * that MainActivity's and CropActivity's listeners override; each call is handed on to them.
 */
public abstract class j extends d implements InterstitialAdListener {
    public abstract void a(a ad);

    public abstract void b(a ad);

    @Override
    public final void a(Ad ad) {
        a((a) ad);
    }

    @Override
    public final void b(Ad ad) {
        b((a) ad);
    }
}

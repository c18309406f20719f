package com.facebook.ads;

/**
 * Stand-in for the ad SDK (no ad network here): the interstitial listener under the short names
 * that MainActivity's and CropActivity's listeners override; each call is handed on to them.
 */
public abstract class j implements InterstitialAdListener {
    public abstract void a(a ad);

    public abstract void b(a ad);

    public abstract void a(a ad, c error);

    public abstract void c(a ad);

    public abstract void d(a ad);

    public abstract void e(a ad);

    @Override
    public final void a(Ad ad) {
        a((a) ad);
    }

    @Override
    public final void b(Ad ad) {
        b((a) ad);
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        a((a) ad, (c) error);
    }

    @Override
    public final void c(Ad ad) {
        c((a) ad);
    }

    @Override
    public final void d(Ad ad) {
        d((a) ad);
    }

    @Override
    public final void e(Ad ad) {
        e((a) ad);
    }
}

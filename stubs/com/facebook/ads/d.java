package com.facebook.ads;

/**
 * Stand-in for the ad SDK (no ad network here): the ad listener under the short names that
 * ExitActivity's native-ad listener overrides; each AdListener call is handed on to them.
 */
public abstract class d implements AdListener {
    public abstract void a(a ad, c error);

    public abstract void c(a ad);

    public abstract void d(a ad);

    public abstract void e(a ad);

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

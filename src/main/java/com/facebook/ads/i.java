/*
 * Interstitial ad wrapper. Each load destroys any earlier AdController, and its callbacks set two
 * flags and pass events to the listener. e goes true when the controller reports a load, and false
 * on each new load and on show(). displaying goes true on show() and false on dismissal, which
 * also destroys the controller. Loading while displaying throws IllegalStateException, so a reload
 * must wait for onInterstitialDismissed or later.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.EnumSet;

import unnamed.AdAdapter;
import unnamed.AdCategory;
import unnamed.AdController;
import unnamed.AdControllerListener;
import unnamed.AdErrorWrapper;
import unnamed.AdUtils;
import unnamed.PlacementType;
import unnamed.SizeType;

/**
 * Interstitial ad. Each load builds a new AdController. Use isAdLoaded() to check it has loaded,
 * then show() to show it.
 */
public class i implements Ad {
    private static final AdCategory a;
    private final Context b;
    private final String placementId;
    private InterstitialAdListener g;
    private boolean displaying;
    private boolean e;
    private AdController d;

    public i(Context context, String placementId) {
        this.b = context;
        this.placementId = placementId;
    }

    private void loadAd(EnumSet<CacheFlag> flags, String extras) {
        // e is cleared first, so isAdLoaded reads false during a reload, even when the check below
        // throws.
        this.e = false;
        // The ad may not be reloaded while it is showing. displaying is cleared only in
        // onAdDismissed.
        if(this.displaying) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        } else {
            // The old controller is destroyed before it is replaced, so only one is live.
            if(this.d != null) {
                this.d.destroy();
                this.d = null;
            }

            AdSize adSize = AdSize.INTERSTITIAL;
            SizeType sizeType = AdUtils.getSizeType(AdSize.INTERSTITIAL);
            this.d = new AdController(this.b, this.placementId, sizeType, PlacementType.INTERSTITIAL, adSize, a, 1, true, flags);
            this.d.setListener(new AdControllerListener() {
                @Override
                public void onLoggingImpression() {
                    if(i.this.g != null) {
                        i.this.g.onLoggingImpression(i.this);
                    }

                }

                @Override
                public void onAdViewReady(View view) {
                }

                @Override
                public void onAdLoaded(AdAdapter adapter) {
                    // The only place e becomes true.
                    i.this.e = true;
                    if(i.this.g != null) {
                        i.this.g.onAdLoaded(i.this);
                    }

                }

                @Override
                public void onError(AdErrorWrapper error) {
                    if(i.this.g != null) {
                        i.this.g.onError(i.this, error.getAdError());
                    }

                }

                @Override
                public void onAdClicked() {
                    if(i.this.g != null) {
                        i.this.g.onAdClicked(i.this);
                    }

                }

                @Override
                public void onInterstitialDisplayed() {
                    if(i.this.g != null) {
                        i.this.g.onInterstitialDisplayed(i.this);
                    }

                }

                @Override
                public void onAdDismissed() {
                    // Cleared before the listener runs, so onInterstitialDismissed may load again
                    // at once.
                    i.this.displaying = false;
                    if(i.this.d != null) {
                        i.this.d.destroy();
                        i.this.d = null;
                    }

                    if(i.this.g != null) {
                        i.this.g.onInterstitialDismissed(i.this);
                    }

                }
            });
            // The listener is attached before loading starts, so load callbacks reach it.
            this.d.loadAd(extras);
        }
    }

    public void loadAd() {
        // The default load asks for no caching.
        this.loadAd(EnumSet.of(CacheFlag.NONE));
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.g = listener;
    }

    public void loadAd(EnumSet<CacheFlag> flags) {
        this.loadAd(flags, null);
    }

    public boolean isAdLoaded() {
        return this.e;
    }

    public boolean show() {
        boolean shown = false;
        // Not loaded: the listener gets SHOW_CALLED_BEFORE_LOAD_ERROR and false is returned.
        if(!this.e) {
            if(this.g != null) {
                this.g.onError(this, AdError.SHOW_CALLED_BEFORE_LOAD_ERROR);
            }
        } else {
            // Shows the controller built by the last load; its dismissal callback later clears
            // displaying.
            this.d.showAd();
            this.displaying = true;
            // Showing uses up the load. isAdLoaded() stays false until the next load completes.
            this.e = false;
            shown = true;
        }

        return shown;
    }

    static {
        a = AdCategory.ADS;
    }
}

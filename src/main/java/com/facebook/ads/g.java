/*
 * Banner ad view. It builds an AdController for the given placement and size, and once the
 * controller reports a loaded adapter it is asked to show, which delivers a view that replaces
 * this layout's children. Controller callbacks go on to the optional AdListener with this view as
 * the ad. Window visibility drives resume and pause, and configuration changes resize the ad view.
 * destroy() stops the controller and drops the view, so load calls after it do nothing. A debug
 * overlay is attached when debug settings enable it.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AdAdapter;
import unnamed.AdCategory;
import unnamed.AdController;
import unnamed.AdControllerListener;
import unnamed.AdErrorWrapper;
import unnamed.AdUtils;
import unnamed.DebugOverlay;
import unnamed.DebugSettings;
import unnamed.PlacementType;
import unnamed.SizeType;
import unnamed.TrackedAdView;

public class g extends RelativeLayout implements Ad {
    private static final AdCategory a;
    private final DisplayMetrics b;
    private final AdSize c;
    private final String d;
    private AdController e;
    private View adView;
    private AdListener adListener;
    private DebugOverlay h;
    /**
     * Set by the first load so that later calls reload instead; volatile makes the write seen
     * across threads.
     */
    private volatile boolean i;

    public g(Context context, String placementId, AdSize adSize) {
        super(context);
        // A banner rejects the interstitial size, as well as null.
        if(adSize != null && adSize != AdSize.INTERSTITIAL) {
            this.b = this.getContext().getResources().getDisplayMetrics();
            this.c = adSize;
            this.d = placementId;
            SizeType sizeType = AdUtils.getSizeType(adSize);
            this.e = new AdController(context, placementId, sizeType, PlacementType.BANNER, adSize, a, 1, false);
            this.e.setListener(new AdControllerListener() {
                @Override
                public void onLoggingImpression() {
                    if(g.this.adListener != null) {
                        g.this.adListener.onLoggingImpression(g.this);
                    }

                }

                @Override
                public void onAdViewReady(View view) {
                    if(view == null) {
                        // A null view from the controller is refused with an exception.
                        throw new IllegalStateException("Cannot present null view");
                    } else {
                        g.this.adView = view;
                        // Old children are removed so only the newest ad view is shown.
                        g.this.removeAllViews();
                        g.this.addView(g.this.adView);
                        // Only TrackedAdView instances are resized to the AdSize here.
                        if(g.this.adView instanceof TrackedAdView) {
                            AdUtils.resizeView(g.this.b, g.this.adView, g.this.c);
                        }

                        if(g.this.adListener != null) {
                            g.this.adListener.onAdLoaded(g.this);
                        }

                        // Long press toggles the overlay, and its bounds are reset to the ad
                        // view's current size on each toggle.
                        if(DebugSettings.isDebugOverlayEnabled(g.this.getContext())) {
                            g.this.h = new DebugOverlay();
                            g.this.h.setPlacementId(placementId);
                            g.this.h.setPackageName(g.this.getContext().getPackageName());
                            if(g.this.e.getAdapter() != null) {
                                g.this.h.setAdapterInfo(g.this.e.getAdapter().getDebugInfo());
                            }

                            if(g.this.adView instanceof TrackedAdView) {
                                g.this.h.setViewabilityChecker(((TrackedAdView)g.this.adView).getViewabilityChecker());
                            }

                            g.this.adView.setOnLongClickListener(new OnLongClickListener() {
                                public boolean onLongClick(View v) {
                                    g.this.h.setBounds(0, 0, g.this.adView.getWidth(), g.this.adView.getHeight());
                                    g.this.h.setShowing(!g.this.h.isShowing());
                                    return true;
                                }
                            });
                            g.this.adView.getOverlay().add(g.this.h);
                        }

                    }
                }

                @Override
                public void onAdLoaded(AdAdapter adapter) {
                    // e is null after destroy(), so a load callback that comes later is ignored.
                    if(g.this.e != null) {
                        g.this.e.showAd();
                    }

                }

                @Override
                public void onError(AdErrorWrapper error) {
                    if(g.this.adListener != null) {
                        g.this.adListener.onError(g.this, error.getAdError());
                    }

                }

                @Override
                public void onAdClicked() {
                    if(g.this.adListener != null) {
                        g.this.adListener.onAdClicked(g.this);
                    }

                }
            });
        } else {
            throw new IllegalArgumentException("adSize");
        }
    }

    /**
     * The first call loads and later calls reload. After destroy() nulls e, further calls do nothing.
     */
    private void loadAd(String extras) {
        if(this.e != null && !this.i) {
            this.e.loadAd(extras);
            this.i = true;
        } else if(this.e != null) {
            this.e.reloadAd(extras);
        }

    }

    public void loadAd() {
        this.loadAd(null);
    }

    public void destroy() {
        if(this.e != null) {
            this.e.stop(true);
            this.e = null;
        }

        // The overlay is released only when one exists and debug is still enabled at destroy time.
        if(this.h != null && DebugSettings.isDebugOverlayEnabled(this.getContext())) {
            this.h.release();
            this.adView.getOverlay().remove(this.h);
            this.h = null;
        }

        // The ad view is detached and dropped, so a later configuration change skips the resize.
        this.removeAllViews();
        this.adView = null;
    }

    public String getPlacementId() {
        return this.d;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes only once an ad view has arrived.
        if(this.adView != null) {
            AdUtils.resizeView(this.b, this.adView, this.c);
        }

    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(this.e != null) {
            // INVISIBLE neither resumes nor pauses.
            if(visibility == VISIBLE) {
                this.e.resume();
            } else if(visibility == GONE) {
                this.e.pause();
            }
        }

    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    static {
        a = AdCategory.ADS;
    }
}

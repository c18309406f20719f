package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSize;
import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

/**
 * Stand-in for the ad SDK's controller (no ad network here). A load reports loaded at once,
 * posted to the main thread. Shown, a banner hands its listener a placeholder view that reads
 * "Ad"; an interstitial reports displayed, then dismissed (posted). stop and destroy end the
 * callbacks.
 */
public class AdController {
    private final Context context;
    private final String placementId;
    private final PlacementType placementType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdControllerListener listener;
    private AdAdapter adapter;

    public AdController(Context context, String placementId, SizeType sizeType, PlacementType placementType,
                        AdSize adSize, AdCategory category, int adCount, boolean isInterstitial) {
        this(context, placementId, sizeType, placementType, adSize, category, adCount, isInterstitial,
                EnumSet.of(CacheFlag.NONE));
    }

    public AdController(Context context, String placementId, SizeType sizeType, PlacementType placementType,
                        AdSize adSize, AdCategory category, int adCount, boolean isInterstitial,
                        EnumSet<CacheFlag> prefetch) {
        this.context = context;
        this.placementId = placementId;
        this.placementType = placementType;
    }

    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    public void loadAd(String extras) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    adapter = new AdAdapter(placementId);
                    listener.onAdLoaded(adapter);
                }
            }
        });
    }

    public void reloadAd(String extras) {
        loadAd(extras);
    }

    public void showAd() {
        if (listener == null) {
            return;
        }
        if (placementType == PlacementType.BANNER) {
            listener.onAdViewReady(new TrackedAdView(context));
            listener.onLoggingImpression();
        } else {
            listener.onInterstitialDisplayed();
            listener.onLoggingImpression();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });
        }
    }

    public void stop(boolean release) {
        listener = null;
    }

    public void destroy() {
        stop(true);
    }

    /** Nothing refreshes in the stand-in, so there is nothing to hold while paused. */
    public void pause() {
    }

    public void resume() {
    }

    public AdAdapter getAdapter() {
        return adapter;
    }
}

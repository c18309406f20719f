package unnamed;

import android.view.View;

/** Stand-in for the ad SDK (no ad network here): what an AdController reports. */
public abstract class AdControllerListener {
    public abstract void onLoggingImpression();

    public abstract void onAdViewReady(View view);

    public abstract void onAdLoaded(AdAdapter adapter);

    public abstract void onError(AdErrorWrapper error);

    public abstract void onAdClicked();

    public void onInterstitialDisplayed() {
    }

    public void onAdDismissed() {
    }
}

package unnamed;

import com.facebook.ads.AdError;

/** Stand-in for the ad SDK (no ad network here): an error as the controller reports it. */
public class AdErrorWrapper {
    private final AdError adError;

    public AdErrorWrapper(AdError adError) {
        this.adError = adError;
    }

    public AdError getAdError() {
        return adError;
    }
}

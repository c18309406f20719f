package unnamed;

/** Stand-in for the ad SDK (no ad network here): the size class an ad is requested in. */
public enum SizeType {
    BANNER, INTERSTITIAL
}

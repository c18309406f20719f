package unnamed;

/** Stand-in for the ad SDK (no ad network here): how an ad is placed. */
public enum PlacementType {
    BANNER, INTERSTITIAL
}

package unnamed;

/** Stand-in for the ad SDK (no ad network here): the kind of content a placement serves. */
public enum AdCategory {
    ADS
}

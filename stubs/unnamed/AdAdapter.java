package unnamed;

/** Stand-in for the ad SDK (no ad network here): the adapter that served a loaded ad. */
public class AdAdapter {
    private final String placementId;

    AdAdapter(String placementId) {
        this.placementId = placementId;
    }

    public String getDebugInfo() {
        return "stand-in adapter, placement " + placementId;
    }
}

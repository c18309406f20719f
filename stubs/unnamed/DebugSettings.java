package unnamed;

import android.content.Context;

/** Stand-in for the ad SDK (no ad network here): its debug settings; the overlay is off. */
public class DebugSettings {
    public static boolean isDebugOverlayEnabled(Context context) {
        return false;
    }
}

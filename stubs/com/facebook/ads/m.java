package com.facebook.ads;

import android.content.Context;

/** Stand-in for the ad SDK (no ad network here): the native ad under the short name ExitActivity uses. */
public class m extends NativeAd {
    public m(Context context, String placementId) {
        super(context, placementId);
    }
}

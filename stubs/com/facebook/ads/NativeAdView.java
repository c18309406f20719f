package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the ad SDK (no ad network here): builds a native ad's view, its title over its AdChoices label. */
public class NativeAdView {
    public enum Type {
        HEIGHT_100(100);

        private final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * Shows a fixed "Sponsored" title, where the SDK renders the ad's own content.
     */
    public static LinearLayout render(Context context, NativeAd nativeAd, Type type) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(type.height * context.getResources().getDisplayMetrics().density)));
        TextView title = new TextView(context);
        title.setText("Sponsored");
        view.addView(title);
        view.addView(new b(context, nativeAd, true));
        return view;
    }
}

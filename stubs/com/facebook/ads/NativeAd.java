package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK (no ad network here): a native ad. A load reports loaded at once,
 * posted to the main thread, with an AdChoices text and link and a small plain icon.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /** Whether the ad has loaded. */
    public boolean c() {
        return loaded;
    }

    public ViewAttributes a() {
        return new ViewAttributes();
    }

    /** The AdChoices text. */
    public String o() {
        return "AdChoices";
    }

    /** The AdChoices icon. */
    public a m() {
        return new a(16, 16);
    }

    /** The AdChoices link. */
    public String n() {
        return "https://example.com/adchoices";
    }

    /** The token that goes with a click. */
    public String u() {
        return placementId;
    }

    /** Shows the icon in the view: a plain blue square. */
    public static void a(a icon, ImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFF1E88E5));
    }

    /** An image of the ad, with b() its width and c() its height in dp. */
    public static class a {
        private final int width;
        private final int height;

        a(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int b() {
            return width;
        }

        public int c() {
            return height;
        }
    }

    /** How the ad's view is laid out: i() tells that the AdChoices label shows. */
    public static class ViewAttributes {
        public boolean i() {
            return true;
        }
    }
}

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

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded on the next main-loop turn and never calls onError, unlike the SDK, which
     * loads over the network and can fail.
     */
    public void loadAd() {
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

    public boolean isAdLoaded() {
        return loaded;
    }

    public ViewAttributes getAdViewAttributes() {
        return new ViewAttributes();
    }

    public String getAdChoicesText() {
        return "AdChoices";
    }

    public Image getAdChoicesIcon() {
        return new Image(16, 16);
    }

    public String getAdChoicesLinkUrl() {
        return "https://example.com/adchoices";
    }

    /** The token that goes with a click. */
    public String getClientToken() {
        return placementId;
    }

    /** Shows the icon in the view: a plain blue square. */
    public static void downloadAndDisplayImage(Image icon, ImageView view) {
        // Ignores the icon and sets a fixed colour, where the SDK downloads the icon's image.
        view.setImageDrawable(new ColorDrawable(0xFF1E88E5));
    }

    /** An image of the ad, its width and height in dp. */
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** How the ad's view is laid out: whether the AdChoices label shows. */
    public static class ViewAttributes {
        public boolean isAdChoicesShown() {
            return true;
        }
    }
}

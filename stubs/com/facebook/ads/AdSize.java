package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad's size in dp; a width of -1 fills the parent. */
public class AdSize {
    /** The interstitial size: the whole screen. */
    public static final AdSize INTERSTITIAL = new AdSize(-1, -1);

    /** The banner that fills the width and is 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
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

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad's size in dp; a width of -1 fills the parent. */
public class AdSize {
    /** The interstitial size: the whole screen. */
    public static final AdSize b = new AdSize(-1, -1);

    private final int width;
    private final int height;

    protected AdSize(int width, int height) {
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

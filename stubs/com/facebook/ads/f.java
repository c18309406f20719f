package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): the banner sizes under their short name. */
public class f extends AdSize {
    /** The banner that fills the width and is 50 dp high. */
    public static final f c = new f(-1, 50);

    private f(int width, int height) {
        super(width, height);
    }
}

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad error with its message. */
public class AdError extends c {
    /** What i reports when it is shown before it has loaded. */
    public static final AdError e = new AdError("Ad was not loaded");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

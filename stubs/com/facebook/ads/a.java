package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad, the short name that the activities' callbacks take. */
public interface a {
}

package com.facebook.ads;

/** Stand-in for the ad SDK (no ad network here): an ad error, the short name that the activities' callbacks take. */
public class c {
}

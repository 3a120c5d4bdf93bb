package com.facebook.ads;

/** Stand-in for Audience Network's ad type: no ad service runs here. */
public interface Ad {
}

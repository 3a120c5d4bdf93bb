package com.facebook.ads;

/** Stand-in for Audience Network's ad error: the stand-in ads never fail, so none is made. */
public class AdError {
}

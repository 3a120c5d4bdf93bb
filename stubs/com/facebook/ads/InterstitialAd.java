package com.facebook.ads;

/**
 * Stand-in for Audience Network's interstitial ad: no ad service runs here and nothing loads
 * it, so it is never loaded and show has nothing to show.
 */
public class InterstitialAd implements Ad {

    public boolean isLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}

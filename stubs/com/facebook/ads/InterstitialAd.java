/*
 * Stand-in for Audience Network's interstitial ad: no ad service runs here and nothing loads
 * it, so it is never loaded and show has nothing to show.
 */
package com.facebook.ads;

public class InterstitialAd implements Ad {

    public boolean isLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}

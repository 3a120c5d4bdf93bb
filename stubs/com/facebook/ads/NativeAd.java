/*
 * Stand-in for Audience Network's native ad: no ad service runs here, so loadAd loads a plain
 * placeholder at once and reports it through onAdLoaded.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}

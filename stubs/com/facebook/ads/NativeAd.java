package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's native ad: no ad service runs here, so loadAd loads a plain
 * placeholder at once and reports it through onAdLoaded.
 */
public class NativeAd implements Ad {
    final Context context;
    final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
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

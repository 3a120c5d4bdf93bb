/*
 * Stand-in for Audience Network's native ad: no ad service runs here, so loadAd loads a plain
 * placeholder at once and reports it through onAdLoaded; destroy writes a line to the device log.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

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
        Log.i("NativeAd", "destroyed " + placementId);
    }
}

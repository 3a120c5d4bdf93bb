/* Stand-in for the Facebook SDK's entry point: no sign-in or Facebook service runs here. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialised for " + context.getPackageName());
    }
}

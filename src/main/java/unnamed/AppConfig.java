package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;

/** The app's settings and the shared helpers that SplashActivity calls. */
public final class AppConfig {

    /** The more-apps list: the stubs/ list server on this machine, as the README starts it. */
    public static String appListUrl = "http://127.0.0.1:8765/applist.json";
    public static String marketUrl = "market://details?id=cad.a3dphotoeffect";
    public static String nativeAdPlacementId = "native_home";
    public static String launchEventName = "app_launch";
    public static InterstitialAd interstitialAd = new InterstitialAd();

    public static void trackLaunch(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}

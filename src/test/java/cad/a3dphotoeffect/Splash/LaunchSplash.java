package cad.a3dphotoeffect.Splash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cad.a3dphotoeffect.R;
import unnamed.AppConfig;
import unnamed.AppItem;

/**
 * The host's part of a start: opens SplashActivity under Robolectric with the more-apps list
 * at AppConfig.appListUrl (-DappListUrl overrides it), lets the list load and prints what the
 * screen shows. Not a test: run it alone, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplash {

    @Test
    public void launch() throws InterruptedException {
        AppConfig.appListUrl = System.getProperty("appListUrl", AppConfig.appListUrl);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.appGrid);
        for (long deadline = System.currentTimeMillis() + 10000;
                grid.getAdapter() == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("SplashActivity (list from " + AppConfig.appListUrl + ")");
        for (int id : new int[]{R.id.camButton, R.id.galleryButton, R.id.myCrationButton, R.id.rateButton, R.id.menuButton}) {
            View button = activity.findViewById(id);
            System.out.println("  button: " + button.getContentDescription());
        }
        ListAdapter apps = grid.getAdapter();
        System.out.println("  grid: " + (apps == null ? 0 : apps.getCount()) + " apps");
        for (int i = 0; apps != null && i < apps.getCount(); i++) {
            System.out.println("    " + ((AppItem) apps.getItem(i)).getName());
        }
        System.out.println("  ad container views: "
                + ((android.view.ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
    }
}

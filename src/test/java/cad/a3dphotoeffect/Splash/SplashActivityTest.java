/*
 * Checks SplashActivity and the screens it opens under Robolectric with native graphics, so
 * bitmaps really compress to files and decode from them. Setup empties the static app lists,
 * points the list URL at port 1 on the local host and grants the three permissions, so each test
 * starts online with nothing loaded. Tests press buttons, read the intents recorded by the shadow
 * activity and feed results back with receiveResult. They then check toasts, log lines and whether
 * each screen is finishing.
 */
package cad.a3dphotoeffect.Splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cad.a3dphotoeffect.CamActivity;
import cad.a3dphotoeffect.EditActivity;
import cad.a3dphotoeffect.R;
import unnamed.AppConfig;

/** The home screen, its permissions, its buttons and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    /**
     * The permissions the home screen asks for, in the order the request must list them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SplashActivity.mainAppList.clear();
        SplashActivity.backAppList.clear();
        // Points the list fetch at the local host so that no test here depends on a reachable list
        // server.
        AppConfig.appListUrl = "http://127.0.0.1:1/applist.json";
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void goOffline() {
        // No active network is the case that AppConfig.isNetworkAvailable treats as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void homeScreenOpensWithButtonsGridAndAdLogsTheLaunchAndDestroysTheAdWhenClosed() {
        // The controller is kept so the activity can be destroyed later in the test, which is what
        // triggers the ad's cleanup.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        for (int id : new int[]{R.id.camButton, R.id.galleryButton, R.id.myCrationButton, R.id.rateButton,
                R.id.menuButton, R.id.appGrid}) {
            assertNotNull(activity.findViewById(id));
        }
        LinearLayout ads = activity.findViewById(R.id.native_ad_container);
        // A single child in the ad container shows that the native ad view was added during
        // creation.
        assertEquals(1, ads.getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .anyMatch(log -> log.msg.endsWith(AppConfig.launchEventName)));

        // No NativeAd log exists before destroy, so the "destroyed" line checked below can only
        // come from destroying the activity.
        assertTrue(ShadowLog.getLogsForTag("NativeAd").isEmpty());
        controller.destroy();
        assertTrue(ShadowLog.getLogsForTag("NativeAd").stream()
                .anyMatch(log -> log.msg.equals("destroyed " + AppConfig.nativeAdPlacementId)));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerIsShown() {
        // Denying just one of the three permissions must make the activity ask for all three, with
        // request code 101.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity activity = start();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // The toast reads "Permission Granted" only when every result is granted; a single denial,
        // here the second, gives "Permission Denied".
        activity.onRequestPermissionsResult(101, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(101, PERMISSIONS,
                new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionsAreNotAskedForAgain() {
        // setUp grants every permission, so no request may be made.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void cameraPhotoOpensEditActivityWithItsUri() {
        SplashActivity splash = start();
        splash.findViewById(R.id.camButton).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), started.getComponent().getClassName());

        // The recorded intent is used to build CamActivity. With no saved state, it asks for a
        // capture as soon as it is created.
        CamActivity cam = Robolectric.buildActivity(CamActivity.class, started).setup().get();
        IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The result carries a 4x4 bitmap under "data", the extra that CamActivity reads.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Intent edit = shadowOf(cam).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The extra is a file URI. A non-empty file there shows that the JPEG was written before
        // EditActivity was started.
        File saved = new File(Uri.parse(edit.getStringExtra("STRING_I_NEED")).getPath());
        assertTrue(saved.length() > 0);
        assertTrue(cam.isFinishing());
    }

    @Test
    public void cancelledCaptureClosesCameraScreenOnly() {
        CamActivity cam = Robolectric.buildActivity(CamActivity.class).setup().get();
        IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
        // Removes the capture request from the queue of started activities, so the check below
        // sees only what handling the result starts.
        shadowOf(cam).getNextStartedActivity(); // the capture request itself
        shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture must start nothing, yet CamActivity still finishes.
        assertNull(shadowOf(cam).getNextStartedActivity());
        assertTrue(cam.isFinishing());
    }

    @Test
    public void galleryPickOpensEditActivityAndCancelOpensNothing() {
        SplashActivity splash = start();
        splash.findViewById(R.id.galleryButton).performClick();
        IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Removed for the same reason, so the checks below see only the activities started by each
        // result.
        shadowOf(splash).getNextStartedActivity(); // the pick request itself

        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An accepted pick must pass the picked URI's string on unchanged under "STRING_I_NEED".
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(splash).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.toString(), edit.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void editActivityShowsTheGivenImage() throws Exception {
        // An 8x8 red PNG in the app's files directory gives EditActivity a real file to decode. A
        // non-null drawable on the ImageView shows that it loaded.
        File image = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, EditActivity.class).putExtra("STRING_I_NEED", Uri.fromFile(image).toString());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertNotNull(((ImageView) edit.findViewById(R.id.editImage)).getDrawable());
    }

    @Test
    public void myCreationButtonOpensMyCreationActivity() {
        SplashActivity splash = start();
        splash.findViewById(R.id.myCrationButton).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreOrSaysWhyNot() {
        SplashActivity splash = start();
        // The rate button must open this app's store page through ACTION_VIEW on a market URI.
        splash.findViewById(R.id.rateButton).performClick();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cad.a3dphotoeffect", market.getDataString());

        // With activity checking on, no store app resolves the intent, so the click must show this
        // toast, including its leading space.
        shadowOf(app).checkActivities(true);
        splash.findViewById(R.id.rateButton).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Offline, the rate button must refuse before trying the store.
        goOffline();
        splash.findViewById(R.id.rateButton).performClick();
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitAndTheAnswersCloseTheQuestion() {
        SplashActivity splash = start();
        // Back must not finish the home screen. Instead it starts Exit_Activity with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(!splash.isFinishing());

        // Each answer is tried on a fresh Exit_Activity built from the same intent, and each must
        // leave that screen finishing.
        for (int answer : new int[]{R.id.exitYes, R.id.exitNo}) {
            Exit_Activity question = Robolectric.buildActivity(Exit_Activity.class, exit).setup().get();
            question.findViewById(answer).performClick();
            assertTrue(question.isFinishing());
        }
    }
}

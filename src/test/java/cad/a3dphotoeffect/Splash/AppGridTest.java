/*
 * Drives SplashActivity's more-apps grid under Robolectric against a local HTTP server. The server
 * counts requests and serves a JSON list in a "data" array, and a latch can hold its reply back.
 * Before each test the static lists are emptied, permissions are granted and a fresh server's port
 * is written into AppConfig.appListUrl, all before the activity is built. Helpers idle the main
 * looper while waiting, switch connectivity, tap grid cells and pick popup items. The tests then
 * check grid contents, the lists saved in default shared preferences, request counts, and the
 * toasts or intents that result.
 */
package cad.a3dphotoeffect.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import cad.a3dphotoeffect.R;
import unnamed.AppConfig;
import unnamed.AppItem;

/** The more-apps grid: fetch, save, offline list, reload, tap and menu. */
@RunWith(RobolectricTestRunner.class)
public class AppGridTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts every request the server receives, so tests can assert that a load fetched exactly
     * once or not at all.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    /**
     * The body sent for the next request. It is volatile because the server's handler thread reads
     * it while the test thread sets it.
     */
    private volatile String body;
    /**
     * The handler waits on this latch before answering. A count of zero answers at once; a test
     * that sets a count of one holds the reply until it counts down.
     */
    private volatile CountDownLatch answer = new CountDownLatch(0);
    /**
     * The network info that is active at setup, kept so setOnline(true) can restore it after it
     * has been cleared to null.
     */
    private NetworkInfo connected;

    @Before
    public void setUp() throws Exception {
        // These lists are static, so clearing them stops one test's loaded apps from carrying into
        // the next.
        SplashActivity.mainAppList.clear();
        SplashActivity.backAppList.clear();
        // Granting all three in advance keeps the activity from asking for permissions during
        // these tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/applist.json", exchange -> {
            requests.incrementAndGet();
            try {
                // This blocks the server's thread, not the test's, so the activity's fetch stays
                // pending while the test carries on.
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Must be set before any activity is built, so that the activity's fetch reaches this
        // server.
        AppConfig.appListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/applist.json";
        // Twelve apps by default; the online test expects them split eight to the grid and four to
        // the back list.
        body = appList(12);
        connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String appList(int count) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            data.put(new JSONObject().put("name", "App " + i).put("app_link", "market://details?id=app." + i)
                    .put("icon", "http://127.0.0.1/icon" + i + ".png").put("account_link", "market://dev?id=" + i));
        }
        return new JSONObject().put("data", data).toString();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper on each round so that results
     * posted from the fetch actually run. Past the deadline it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setOnline(boolean online) {
        // Offline is modelled as having no active network, which is the null that
        // AppConfig.isNetworkAvailable checks for.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? connected : null);
    }

    private static GridView grid(SplashActivity activity) {
        return activity.findViewById(R.id.appGrid);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AppItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        apps.forEach(app -> names.add(app.getName()));
        return names;
    }

    private SplashActivity startAndLoad() throws InterruptedException {
        // The grid gets its adapter only once the fetch's result has run on the main looper, which
        // is why waitFor idles it.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> grid(activity).getAdapter() != null);
        return activity;
    }

    private static void tap(GridView grid, int position) {
        // Passes the adapter's own view for the position, so the click listener sees a real cell
        // and a row id equal to the position, as getItemId gives.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void choose(int itemId) {
        // Acts on the most recently shown popup, so the menu button must be clicked before choose.
        // Calling the listener directly picks the item without touching the shown menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void onlineStartFillsGridWithEightAndSavesBothLists() throws Exception {
        SplashActivity activity = startAndLoad();
        // Twelve served apps must give eight in both the grid and the main list and four in the
        // back list. Both lists must also match what was saved under applistmain and appgridback.
        assertEquals(8, grid(activity).getAdapter().getCount());
        assertEquals(8, SplashActivity.mainAppList.size());
        assertEquals(4, SplashActivity.backAppList.size());
        assertEquals(names(SplashActivity.mainAppList), names(grid(activity).getAdapter()));
        assertEquals(names(SplashActivity.mainAppList), names(SplashActivity.loadSavedApps(app, "applistmain")));
        assertEquals(names(SplashActivity.backAppList), names(SplashActivity.loadSavedApps(app, "appgridback")));
        // containsAll checks that the back list holds App 8 to App 11 without fixing their order.
        assertTrue(names(SplashActivity.backAppList).containsAll(List.of("App 8", "App 9", "App 10", "App 11")));
    }

    @Test
    public void answerThatIsNotTheListLeavesGridEmpty() throws Exception {
        // A body that is not JSON leaves JsonFetcher with nothing to parse, so the grid must get
        // an empty adapter after exactly one request.
        body = "<html>maintenance</html>";
        SplashActivity activity = startAndLoad();
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(1, requests.get());
    }

    @Test
    public void offlineStartShowsSavedListAndTapOpensTheTappedApp() throws Exception {
        ArrayList<AppItem> saved = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AppItem item = new AppItem();
            item.setName("Saved " + i);
            item.setLink("market://details?id=saved." + i);
            saved.add(item);
        }
        // commit is used rather than apply so the list is already written when the activity reads
        // it at creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("applistmain", new Gson().toJson(saved)).commit();
        // With no network the activity must request nothing, and the saved list fills the grid
        // during setup, so no waitFor is needed.
        setOnline(false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridView grid = grid(activity);
        assertEquals(List.of("Saved 0", "Saved 1", "Saved 2"), names(grid.getAdapter()));
        assertEquals(0, requests.get());

        // A tap while offline only shows the toast and starts nothing. After going online, the
        // same tap opens the tapped item's link.
        tap(grid, 1);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        setOnline(true);
        tap(grid, 1);
        assertEquals("market://details?id=saved.1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void connectivityBroadcastFetchesTheListFourSecondsLater() throws Exception {
        setOnline(false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Three seconds after the broadcast nothing has been requested yet. One more second
        // reaches the four-second delay, and the fetch then goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, requests.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() == 8);
        assertEquals(1, requests.get());
    }

    @Test
    public void connectivityBroadcastShowsTheKeptListAgainWithoutFetching() throws Exception {
        SplashActivity activity = startAndLoad();
        ListAdapter first = grid(activity).getAdapter();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The broadcast installs a new adapter with the same names while the request count stays
        // at one, so the kept list is shown again without fetching.
        assertNotSame(first, grid(activity).getAdapter());
        assertEquals(names(first), names(grid(activity).getAdapter()));
        assertEquals(1, requests.get());
    }

    @Test
    public void broadcastDuringASlowStartupFetchStartsNoSecondLoader() throws Exception {
        // Holds the startup reply so that the fetch is still in flight when the broadcast's
        // delayed load comes due.
        answer = new CountDownLatch(1);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        answer.countDown();
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() > 0);
        // Gives any second loader time to finish and post its results. The checks then require
        // eight apps, not sixteen, in both the live list and the saved list, and a single request.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, SplashActivity.mainAppList.size());
        assertEquals(8, SplashActivity.loadSavedApps(app, "applistmain").size());
        assertEquals(1, requests.get());
    }

    @Test
    public void menuOpensAccountLinkAndPrivacyPolicyOrSaysWhyNot() throws Exception {
        SplashActivity activity = startAndLoad();
        activity.findViewById(R.id.menuButton).performClick();
        // More apps must open the account link of the first app in the main list, and privacy
        // policy must open AppConfig.marketUrl.
        choose(R.id.moreApps);
        assertEquals(SplashActivity.mainAppList.get(0).getAccountLink(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        choose(R.id.privacyPolicy);
        assertEquals(AppConfig.marketUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and the screen must report that with this toast.
        shadowOf(app).checkActivities(true);
        choose(R.id.privacyPolicy);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Offline, both menu items must refuse with a toast, each with its own exact text as
        // asserted.
        setOnline(false);
        choose(R.id.moreApps);
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        choose(R.id.privacyPolicy);
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
    }
}

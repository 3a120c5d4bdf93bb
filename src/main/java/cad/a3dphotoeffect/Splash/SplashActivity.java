/*
 * Builds the home screen: four buttons that open the camera, a gallery picker, the creations list
 * and the store page, plus a native ad and a grid of promoted apps. The app list is fetched as
 * JSON by AppListLoader and split into two static lists, each saved to SharedPreferences as Gson
 * JSON. When offline, the saved main list is shown instead. A NetworkReceiver schedules a delayed
 * reload whenever connectivity returns, and the dataLoaded and pendingCount fields decide whether
 * that reload still runs. setupAppGrid must run before anything sets an adapter on gridView.
 */
package cad.a3dphotoeffect.Splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import cad.a3dphotoeffect.CamActivity;
import cad.a3dphotoeffect.EditActivity;
import cad.a3dphotoeffect.R;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.JsonFetcher;

/**
 * Acts as its own click listener for the four home buttons wired in onCreate; the app lists are
 * static, so they outlive a single instance of the screen.
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    private NativeAd nativeAd;

    private AppGridAdapter adapter;
    private GridView gridView;

    /**
     * Static, so a later instance of this screen reuses a non-empty list instead of fetching
     * again; AppListLoader clears both lists in onPreExecute before refilling them.
     */
    public static ArrayList<AppItem> mainAppList = new ArrayList<>();
    /**
     * Receives the items from index 8 onward; this class only fills and saves it.
     */
    public static ArrayList<AppItem> backAppList = new ArrayList<>();

    /**
     * Keys read for each item in parseApps; getString throws JSONException if any key is missing,
     * and that ends the whole loop.
     */
    static String dataKey = "data";
    static String nameKey = "name";
    static String appLinkKey = "app_link";
    static String iconKey = "icon";
    static String accountLinkKey = "account_link";
    /**
     * SharedPreferences keys under which each list is stored as Gson JSON.
     */
    public static String mainListPrefKey = "applistmain";
    public static String backListPrefKey = "appgridback";

    ImageView  galleryButton, camButton, myCreationButton, marketButton;
    BroadcastReceiver networkReceiver;

    /**
     * Set to true in onCreate and on the receiver's first callback, and cleared after a delayed
     * load is scheduled.
     */
    boolean needsReload = false;
    /**
     * Set to true by parseApps when the fetch returned JSON; the delayed runnable skips its load
     * while it is true.
     */
    boolean dataLoaded = false;
    /**
     * Counts loaders in flight: onPreExecute adds one and onPostExecute removes one, both on the
     * main thread.
     */
    int pendingCount = 0;
    int tapCount = 0;


    @Override
    public void onClick(View view) {

        // Any view id not listed below is ignored.
        switch (view.getId()){

            case R.id.camButton:

                startActivity(new Intent(SplashActivity.this, CamActivity.class));

                break;

            case R.id.galleryButton:

                // Request code 100 is matched in onActivityResult to get the picked image.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);

                break;

            case R.id.myCrationButton:

                startActivity(new Intent(SplashActivity.this, MyCreationActivity.class));

                break;

            case R.id.rateButton:

                // The store link is built from this app's own package name and is only opened when
                // a network is up.
                if (isNetworkAvailable(SplashActivity.this)) {

                    Uri uri = Uri.parse("market://details?id=" + getPackageName());//playstore link
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);


                    // With no app able to handle the market: scheme, startActivity throws, and a
                    // toast is shown instead of a crash.
                    try {
                        startActivity(goMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();


                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only gallery picks are handled; a cancelled pick or a null intent does nothing. The
        // picked image URI is passed to EditActivity as a string extra.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            Intent i = new Intent(SplashActivity.this, EditActivity.class);
            i.putExtra("STRING_I_NEED", intent.getData().toString());
            startActivity(i);

            // The interstitial is shown after the editor has been launched, and only if it has
            // already loaded; nothing here requests a load.
            if (AppConfig.interstitialAd.isLoaded()) {
                AppConfig.interstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen directly; it opens Exit_Activity with CLEAR_TOP, which
        // removes any activities above an existing instance of it in the task.
        Intent back = new Intent(this, Exit_Activity.class);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        return;
    }

    /**
     * Loading is asynchronous and the view is only inserted in onAdLoaded; errors are ignored, so
     * the container simply stays empty. onDestroy releases nativeAd.
     */
    private void loadNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, AppConfig.nativeAdPlacementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                // Render the Native Ad
                View adView = NativeAdView.render(SplashActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                // Each successful load adds one more view to the container.
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                // Add the Ad view into the ad container.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Must run before refreshAdapter or showSavedApps, because both call setAdapter on gridView;
     * onCreate calls this first.
     */
    private void setupAppGrid() {
        gridView = findViewById(R.id.appGrid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link comes from the tapped cell's item, so it matches the list the grid
                // shows, the saved one included.
                if (isNetworkAvailable(SplashActivity.this)) {
                    try {
                        // Any exception here, such as a null link, a failed cast or no app to open
                        // the URI, is swallowed, so the tap does nothing.
                        String link = ((AppItem) parent.getItemAtPosition(position)).getLink().toString();

                        Uri uri = Uri.parse(link);
                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goMarket);
                    } catch (Exception e) {
                    }

                } else
                    Toast.makeText(SplashActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    String storagePermissionMessage = "Storage Permission required for this app";
    String logTag = "SampleCropImage";

    private void requestStoragePermissions() {
        // Asks for three permissions under request code 101; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                101);


    }

    void refreshAdapter(Context context) {
        // Builds a new adapter over the static mainAppList on every call, so the grid shows the
        // list as it is now.
        adapter = new AppGridAdapter(context, mainAppList);
        gridView.setAdapter(adapter);
    }

    void saveAppList(Context context, ArrayList<AppItem> appItems, String appKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole list is serialized each time; commit writes synchronously on the calling
        // thread, and parseApps calls this once per parsed item.
        editor.putString(appKey, new Gson().toJson(appItems));
        editor.commit();
    }

    public static ArrayList<AppItem> loadSavedApps(Context context, String savedListKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // If the key was never saved, getString returns null and Gson.fromJson returns null, which
        // is why callers check for null.
        return gson.fromJson(sharedPreferences.getString(savedListKey, null), new TypeToken<ArrayList<AppItem>>() {}.getType());
    }

    public boolean hasStoragePermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int resultCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int resultRecordAudio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);

        // True only when all three are granted; if any one is missing, onCreate asks for all
        // three.
        return result == PackageManager.PERMISSION_GRANTED && resultCamera == PackageManager.PERMISSION_GRANTED && resultRecordAudio == PackageManager.PERMISSION_GRANTED;

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Entries follow the order requested in requestStoragePermissions: storage,
                // camera, then audio. An empty array, as from an interrupted request, shows no
                // toast.
                if (grantResults.length > 0) {
                    boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CAMERA = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean RECORD_AUDIO = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (CAMERA && READ_EXTERNAL_STORAGE && RECORD_AUDIO) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();

                    }
                }
                break;

        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, otherwise true while it is connected or
        // connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Registered in onCreate for Wi-Fi state and connectivity changes, and unregistered in
     * onDestroy.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Tracks only the first onReceive of this receiver instance.
         */
        boolean firstCallback = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if (firstCallback) {
                firstCallback = false;
                needsReload = true;
                Log.d("Network Available ", "Flag No 22");
            }
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A network type must first be available and then actually connected. Each qualifying
            // broadcast schedules another delayed runnable, so several can be queued, and the
            // flags checked inside each run decide which ones act.
            if ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                if (isNetworkAvailable(context)) {
                    Log.d("Network Available ", "Flag No 2");
                    loadAppsDelayed(context);
                    needsReload = false;
                    // Cleared after scheduling so the delayed run goes ahead unless a fetch
                    // completes within its 4 s delay or is still running when it ends.
                    dataLoaded = false;

                }
            }

        }
    }

    void showSavedApps(Context context) {
        // Reads the saved main list again and gives it to a local adapter, leaving the adapter
        // field and mainAppList unchanged; onCreate uses this path when offline.
        AppGridAdapter adapter = new AppGridAdapter(context, loadSavedApps(SplashActivity.this, mainListPrefKey));
        gridView.setAdapter(adapter);
    }

    public void loadAppsDelayed(final Context context) {
        System.out.println("SA-okok");
        // The 4000 ms delay means dataLoaded is read 4 s after scheduling. A loader that finishes
        // during the delay, or one still running (pendingCount), makes this run do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded && pendingCount == 0) {
                    if (isNetworkAvailable(context)) {
                        try {
                            // An empty list starts a fresh fetch; a filled one, for example from
                            // an earlier load, only rebinds the grid.
                            if (mainAppList.size() == 0) {
                                // Any exception from creating or starting the loader is ignored.
                                new AppListLoader(AppConfig.appListUrl, context).execute(new String[0]);
                            } else {
                                refreshAdapter(context);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, 4000);
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread and doInBackground on a
     * worker thread, so the lists and counters are only changed on the main thread.
     */
    class AppListLoader extends AsyncTask {

        String url;
        Context context;
        /**
         * Replaced by the parsed "data" array once a result arrives.
         */
        JSONArray apps = new JSONArray();

        AppListLoader(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * The params are not used; the URL comes from the field set in the constructor.
         */
        protected org.json.JSONObject fetchJson(String... params) {
            JsonFetcher fetcher = new JsonFetcher();
            return fetcher.fetch(url);
        }

        /**
         * A null result, meaning the fetch failed, leaves dataLoaded unchanged and the lists empty
         * after onPreExecute, yet the grid is still rebound to the empty main list.
         */
        protected void parseApps(org.json.JSONObject resultJson) {

            if (resultJson != null) {
                dataLoaded = true;
                try {
                    apps = resultJson.getJSONArray(dataKey);
                    // Example: 12 items put indices 0 to 7 (eight apps) in the main list and
                    // indices 8 to 11 (four apps) in the back list. Each list is saved after every
                    // add, so items parsed before a JSONException stay both saved and shown.
                    for (int a = 0; a < apps.length(); a++) {
                        AppItem appItem = new AppItem();
                        org.json.JSONObject jsonObject = apps.getJSONObject(a);
                        String name = jsonObject.getString(nameKey);
                        String appLink = jsonObject.getString(appLinkKey);
                        String accountLink = jsonObject.getString(accountLinkKey);
                        String icon = jsonObject.getString(iconKey);

                        appItem.setName(name);
                        appItem.setLink(appLink);
                        appItem.setAccountLink(accountLink);
                        appItem.setIcon(icon);

                        // The first eight apps fill the main grid, the rest go to the back list
                        if (a < 8) {
                            mainAppList.add(appItem);
                            // Shuffling after every add makes the final order random, and the
                            // saved JSON matches the state after the last item added.
                            Collections.shuffle(mainAppList);
                            saveAppList(context, mainAppList, mainListPrefKey);
                        } else if (a > 7) {
                            backAppList.add(appItem);
                            Collections.shuffle(backAppList);
                            saveAppList(context, backAppList, backListPrefKey);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            refreshAdapter(context);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchJson((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The counter drops before parsing, so a delayed runnable that fires afterwards sees 0
            // and only dataLoaded holds it back.
            pendingCount--;
            parseApps((org.json.JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingCount++;
            // Because the lists are static and may already be filled, clearing them here prevents
            // duplicate entries.
            mainAppList.clear();
            backAppList.clear();
        }
    }

    private File tempPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //load native ad
        loadNativeAd();

        AppConfig.trackLaunch(this, AppConfig.launchEventName);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);


        galleryButton = findViewById(R.id.galleryButton);
        camButton = findViewById(R.id.camButton);
        myCreationButton = findViewById(R.id.myCrationButton);
        marketButton = findViewById(R.id.rateButton);

        galleryButton.setOnClickListener(this);
        camButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);


        // Permissions are only requested when missing, and the rest of onCreate goes on without
        // waiting for the answer.
        if (!hasStoragePermissions()) {

            requestStoragePermissions();

        }

        SpannableString str = new SpannableString("Privacy Policy");
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);

        needsReload = true;

        setupAppGrid();
        // Three paths: a list filled by an earlier instance is rebound; when online, a fetch
        // starts; when offline, the saved list is shown if one exists.
        if (mainAppList.size() == 0) {
            if (isNetworkAvailable(this)) {
                new AppListLoader(AppConfig.appListUrl, this).execute(new String[0]);
            } else {
                dataLoaded = false;
                if (loadSavedApps(this, mainListPrefKey) != null) {

                    System.out.println("DD-" + loadSavedApps(this, mainListPrefKey));


                    showSavedApps(this);
                }
            }

        } else {
            refreshAdapter(this);

        }
        // Registered after the first load has been chosen, so an early broadcast schedules a
        // second check 4 s later, which the flags skip if that load has finished.
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);

        String fileName = "temp_photo.jpg";
        // The temp file goes in the external storage root when it is mounted, otherwise in the
        // app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), fileName);
        } else {
            tempPhotoFile = new File(getFilesDir(), fileName);
        }

        final ImageView menuButton = findViewById(R.id.menuButton);
        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built and inflated on every tap.
                final PopupMenu popupMenu = new PopupMenu(SplashActivity.this, menuButton);
                popupMenu.getMenuInflater().inflate(R.menu.home_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.moreApps: {
                                if (AppConfig.isNetworkAvailable(SplashActivity.this)) {
                                    try {
                                        // Uses the account link of the first main-list item; with
                                        // an empty list, get(0) throws and the exception is
                                        // swallowed, so the item does nothing until apps have
                                        // loaded.
                                        String link = mainAppList.get(0).getAccountLink().toString();
                                        Uri uri = Uri.parse(link);
                                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(goMarket);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
                                }
                            }

                            break;
                            case R.id.privacyPolicy: {
                                if (AppConfig.isNetworkAvailable(SplashActivity.this)) {
                                    try {
                                        // Opens whatever URL AppConfig.marketUrl holds; a missing
                                        // handler produces a toast, and any other failure is
                                        // ignored.
                                        Uri uri = Uri.parse(AppConfig.marketUrl);
                                        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(goMarket);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();

                                }
                            }

                            break;
                        }
                        // Returns true for every item, marking the click as handled.
                        return true;
                    }
                });

                popupMenu.show(); // showing popup menu

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the ad created in loadNativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Pairs with the registerReceiver call in onCreate; the receiver is unregistered before
        // the superclass teardown.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

}

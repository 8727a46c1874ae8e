/*
 * Runs the main screen of a map-based distance measurer: it hosts a Google Map, lets the user
 * measure in one of three modes, and shows the running distance in the chosen unit. In the pin
 * mode, map taps build continuousPoints and totalDistance. In the pen-drag mode a draggable marker
 * traces paths, and in the finger mode touches on an overlay trace paths; both sum into
 * discreteTotal and store each finished path in discreteSegments. Every path ends in setTextField,
 * which converts meters and writes distanceInfoText. onCreate stores state in static fields that
 * onMapReady, dialogs and fragments read, and onMapReady then wires every map and button listener.
 * Around this core it checks for updates over HTTP, asks for a rating, gathers ad consent and
 * loads native and interstitial ads.
 */
package com.dorveren.android.maps.distance.calculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request code passed to PermissionUtils for the fine-location request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 5464;
    /**
     * Set to the newest instance in onCreate; setTextField and the rate-request response reach
     * resources and dialogs through it, so both need onCreate to have run first.
     */
    public static MainActivity current;
    /**
     * Holds the "firstinstallkey" flag, the tutorial flag stored under prefKey, and the "ratedkey"
     * flag that stops further rating prompts.
     */
    public static SharedPreferences prefs;
    public static String prefKey;
    public static RelativeLayout splashLayout, mainScreen, savedScreen, unitsScreen, tutorialScreen, infoScreen;
    public static LinearLayout splashEntry;
    public static TextView distanceInfoText;
    /**
     * unitsMode picks the unit setTextField prints: 0 meters, 1 kilometers, 2 miles, 3 feet, 4
     * nautical miles, 5 yards; onMapReady loads it from the settings row.
     */
    public static int unitsMode, cur;
    public static ImageView lockMapImage;
    /**
     * Counts denials made while approximate location stays granted; onRequestPermissionsResult
     * chooses which dialog to show from this count.
     */
    public static int permissionDeniedCount;
    /**
     * True while the finger overlay covers the map, so touches draw a path instead of panning the
     * map.
     */
    public static boolean mapLocked;
    public static ImageView continuousPathImage, discretePathImage, fingerPathImage;
    /**
     * Pin-mode points in tap order, each stored with the running total reached at that point; the
     * back button rewinds by reading the second-last entry.
     */
    public static List<LatLngAndDistance> continuousPoints;
    /**
     * One entry per finished pen drag or finger stroke. Each entry holds its points and the
     * cumulative discreteTotal at its end, not the stroke's own length.
     */
    public static List<ArrayListLatLngAndDistance> discreteSegments;
    public static List<LatLngAndDistance> L = new ArrayList<>();
    public static ArrayList segments;
    /**
     * The mode buttons set exactly one of these three to true; onCreate starts in continuousMode.
     */
    public static boolean continuousMode, discreteMode, fingerMode;
    /**
     * totalDistance sums pin-mode legs and discreteTotal sums pen and finger strokes, both in
     * meters as Location.distanceTo returns them.
     */
    public static float totalDistance, discreteTotal;
    public static LinearLayout adContainer;
    public static boolean infoOpened, searchOpened, settingsOpened, privacyOptionsRequired, rated;
    public static boolean updateAvailable;
    public static String updateText;
    public static boolean tutorialShown;
    public static int screenHeightDp;
    /**
     * Hold the results of the last setTextField call, each rounded to two decimals.
     */
    public static BigDecimal baseMeters, kilometers, meters, miles, feet, nauticalMiles, yards;
    public static GoogleMap map;
    /**
     * Interstitial prepared by loadInterstitial; it is null while none is ready, and then the
     * search and settings buttons open their fragments directly.
     */
    private static InterstitialAd mInterstitialAd;
    public LinearLayout mapWrapper;
    public FrameLayout adFrame;
    /**
     * Length in meters of the last pin-mode leg added by a map tap.
     */
    public float segmentDistance;
    public SettingsDB settingsDb;
    /**
     * Where the pen marker was placed or last dropped; the next drag starts its path from this
     * point.
     */
    public LatLng mapClickedPosition;
    /**
     * Gates the save button; it is set once a distance has been recorded and reset whenever the
     * measurement is cleared.
     */
    public boolean hasMeasurement;
    public Location loc;
    public Location lastLocation;
    public String timeP, providerP;
    public Marker mMarker;
    public double latP, lngP;
    public int accuracyP, accuracyPFeet;
    public CameraPosition cameraPosition;
    public LinearLayout unparkButton;
    public LinearLayout lockMapLayout;
    public LinearLayout noGpsLayout;
    /**
     * pathPolyline serves finger strokes, mapPolyline pin legs and dragPolyline pen drags; each is
     * rebuilt when its path starts.
     */
    public PolylineOptions pathPolyline, mapPolyline, dragPolyline;
    /**
     * White on satellite and hybrid maps and the polyline color otherwise; it is recomputed before
     * each new path so lines follow the current map type.
     */
    public int polylineColor;
    public LocationRequest locationRequest;
    public SettingsClient mSettingsClient;
    public boolean rated2;

    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String DIALOG_ERROR = "dialog_error";

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean mResolvingError = false;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Hides the splash after 2000 ms. new Handler() binds to the calling thread's looper, so
     * callers must be on a thread that has one, such as the main thread.
     */
    public static void hideSplash() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                splashLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Hides the splash at once; splashLayout must already be bound by onCreate, or this throws a
     * NullPointerException.
     */
    public static void hideSplashNow() {
        splashLayout.setVisibility(View.GONE);
    }

    /**
     * Works like hideSplash but with a 500 ms delay.
     */
    public static void hideSplashShortly() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                splashLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Negative-button listener of the contact dialog; it does nothing because AlertDialog buttons
     * dismiss the dialog on their own.
     */
    public static void onRatingDialogDismissed(DialogInterface dialog, int which) {
    }

    /**
     * Called when the activity handles a configuration change itself; a switch to landscape or to
     * portrait hides the splash at once, and any other orientation value leaves it as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                hideSplashNow();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                hideSplashNow();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the layout behind the system bars; the light bar appearance set below gives dark
        // system icons, which suit the white navigation bar.
        EdgeToEdge.enable(this);

        WindowInsetsControllerCompat wic =
                WindowCompat.getInsetsController(getWindow(), getWindow()
                        .getDecorView());
        if (wic != null) {
            wic.setAppearanceLightStatusBars(true);
            wic.setAppearanceLightNavigationBars(true);
        }

        getWindow().setNavigationBarColor(Color.WHITE);


        // setContentView must come before every findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.activity_main);

        // current is assigned before anything that reads it, such as the rate-request response and
        // setTextField.
        current = this;

        splashLayout = (RelativeLayout) findViewById(R.id.rel_splash);
        splashEntry = (LinearLayout) findViewById(R.id.lin_splash_entry);
        mainScreen = (RelativeLayout) findViewById(R.id.rel_main_screen);
        savedScreen = (RelativeLayout) findViewById(R.id.rel_saved);
        unitsScreen = (RelativeLayout) findViewById(R.id.rel_units);
        tutorialScreen = (RelativeLayout) findViewById(R.id.rel_tutorial);
        infoScreen = (RelativeLayout) findViewById(R.id.rel_info);
        adFrame = (FrameLayout) findViewById(R.id.full_screen_ad_container);

        hasMeasurement = false;
        polylineColor = getColor(R.color.polyline_color);

        // Only "firstinstallkey" is written here; nothing in this class reads it back.
        prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // If first install, initialize preferences
        if (prefs.getBoolean("firstinstallkey", false) == false) {
            prefs.edit().putBoolean("firstinstallkey", true).apply();
        }

        prefKey = "key";

        // The tutorial dialog opens on every launch until the flag under prefKey becomes true;
        // this method only reads that flag.
        tutorialShown = prefs.getBoolean(prefKey, false);
        if (!tutorialShown) {
            DialogFragment dial = new TutorialDialogFragment();
            dial.show(getSupportFragmentManager(), "noneProviderDialog");
        }

        // Tapping any of these screens hides the splash; the saved-items screen also opens
        // SavedItemsActivity, brought to the front if it is already running.
        mainScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                splashLayout.setVisibility(View.GONE);
            }
        });

        savedScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.current, SavedItemsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                hideSplashNow();
            }
        });

        unitsScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSplashNow();
            }
        });

        tutorialScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSplashNow();
            }
        });

        infoScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSplashNow();
            }
        });

        // Read once here; loadMainScreenBanner later picks the banner's minimum height from it.
        Configuration config = getResources().getConfiguration();
        screenHeightDp = config.screenHeightDp;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            // The app's own package is looked up; versionName goes to both checks, but their
            // constructors keep only versionCode.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String vers = pinfo.versionName;

            int versionCode = pinfo.versionCode;

            // CheckVers and CheckPack run in the background and compare a number sent by the
            // server with versionCode; each shows its own update dialog when the server's number
            // is higher.
            CheckVers checkVers = new CheckVers(vers, versionCode);
            checkVers.execute(new URL[0]);

            CheckPack checkPack = new CheckPack(vers, versionCode);
            checkPack.execute(new URL[0]);

            String lang = Locale.getDefault().getISO3Language();
            // The rate request is sent only until "ratedkey" is stored, and showRatingDialog
            // stores it when it first opens, so the prompt appears at most once unless the
            // preferences are cleared.
            rated2 = prefs.getBoolean("ratedkey", false);
            if (!rated2) {
                requestVolleyJSONRateApp("https://service.example/rate/mdc/a.php?a0=zxsa&lang=" + lang);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Fresh empty lists; since they are static, re-creating the activity drops any earlier
        // measurement.
        continuousPoints = new ArrayList();
        segments = new ArrayList();
        discreteSegments = new ArrayList();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync delivers onMapReady later on the main thread, after onCreate has returned,
        // so every map listener is wired there.
        mapFragment.getMapAsync(this);
        continuousMode = true;
        fingerMode = false;
        totalDistance = 0;
        discreteTotal = 0;

        distanceInfoText = (TextView) findViewById(R.id.text_distance_info);
        distanceInfoText.setTypeface(Typeface.DEFAULT_BOLD);
        distanceInfoText.setVisibility(View.INVISIBLE);

        mapWrapper = (LinearLayout) findViewById(R.id.map_wrapper);
        lockMapLayout = (LinearLayout) findViewById(R.id.lock_map);

        // SavedItemsDB is opened here, but its handle is not kept.
        new SavedItemsDB(this).open();

        settingsDb = new SettingsDB(this);
        settingsDb.open();
        // When the settings table has no row, a row of zeros is added, which onMapReady reads as
        // the normal map type and meters; an existing cursor is only closed.
        Cursor settingsRow = settingsDb.fetchLastRow();
        if (settingsRow == null) {
            settingsDb.addSettings(0, 0, 0);
        } else {
            settingsRow.close();
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Build the LocationRequest and LocationSettingsRequest objects.
        mSettingsClient = LocationServices.getSettingsClient(this);
        // createLocationRequest must run first, because buildLocationSettingsRequest reads
        // locationRequest.
        createLocationRequest();
        buildLocationSettingsRequest();

        // Consent is gathered before any ad loads; ConsentClass calls initializeAds once consent
        // allows ad requests.
        new ConsentClass(this, this).getConsentStatus();

        // A back press finishes the activity through this callback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainActivity.this.finish();
            }
        });

    }

    /**
     * Builds the LocationRequest at high-accuracy priority; buildLocationSettingsRequest wraps it,
     * and checkLocationSettings checks the device against it.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        locationRequest.setInterval(2);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        locationRequest.setFastestInterval(0);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        // Called once from onCreate; checkLocationSettings reuses the built request on every
        // my-location tap.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Sets up the map: it turns on the my-location layer only when fine location is granted and
     * otherwise shows the no-GPS banner, centers on a geo: intent, applies the saved map type and
     * unit, and installs the listeners for the three measuring modes, the tilt buttons and the
     * toolbar buttons.
     */
    @Override
    public void onMapReady(@NonNull final GoogleMap googleMap) {
        Cursor c;

        noGpsLayout = findViewById(R.id.lin_no_gps);

        // onResume asks again while the map is not ready, so the same map can arrive twice; it is
        // set up once.
        if (map == googleMap) {
            return;
        }
        // map is static, so the guard above compares against a map kept from an earlier call, even
        // one made by an earlier instance.
        map = googleMap;
        if (map != null) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);

            } else {
                noGpsLayout.setVisibility(View.VISIBLE);
            }

            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
        }

        Intent intent = getIntent();

        // Handles a geo: URI. The decoded string is split on commas, question marks, equals signs
        // and colons, and only pieces that still have more than four characters after stripping
        // are treated as coordinates.
        if (intent.getScheme() != null) {
            if (intent.getScheme().equalsIgnoreCase("geo")) {
                try {
                    // Parsing the intent being received
                    String uri = URLDecoder.decode(intent.getDataString(), "UTF-8");

                    FragmentManager fm = getSupportFragmentManager();
                    // Pops any open fragment, such as search or settings, so the map shows the
                    // incoming location.
                    fm.popBackStack();

                    // Example: "geo:12.3456,-65.4321?q=12.3456,-65.4321" splits into geo, 12.3456,
                    // -65.4321, q, 12.3456, -65.4321; geo and q strip to empty, leaving four
                    // coordinates. A short value such as "12.5" has only four characters and is
                    // dropped.
                    String[] splits = uri.split("[,?=:]");
                    ArrayList<String> coords = new ArrayList<>();

                    for (int i = 0; i < splits.length; ++i) {
                        // Getting rid of everything except digits, dots and dashes(for south coordinate)
                        splits[i] = splits[i].replaceAll("[^\\d.-]", "");

                        // Only parts longer than 4 characters are taken as coordinates
                        if (splits[i].length() > 4) {
                            coords.add(splits[i]);
                        }
                    }
                    // Four or more values count only when the first pair equals the second, as in
                    // the example above. The camera then goes to zoom 15 with tilt 45 and a marker
                    // is added; three values, or two different pairs, change nothing.
                    if (coords.size() >= 4) {

                        if ((coords.get(0).equalsIgnoreCase(coords.get(2))) && (coords.get(1).equalsIgnoreCase(coords.get(3)))) {

                            LatLng dest = new LatLng(Double.valueOf(coords.get(0)), Double.valueOf(coords.get(1)));
                            // Placing the marker on the desired location
                            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(dest, 15f, 45f, 0f)));
                            map.addMarker(new MarkerOptions()
                                    .position(dest));
                        }

                    } else if (coords.size() == 2) {
                        // A bare "geo:lat,lng" gives exactly two values and is shown the same way.
                        LatLng dest = new LatLng(Double.valueOf(coords.get(0)), Double.valueOf(coords.get(1)));

                        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(dest, 15f, 45f, 0f)));
                        map.addMarker(new MarkerOptions()
                                .position(dest));
                    }

                } catch (Exception e) {
                }
            }
        }

        // The no-GPS banner asks for fine location; onRequestPermissionsResult handles the answer.
        noGpsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        // Call for the settings database
        if (settingsDb == null) {
            settingsDb = new SettingsDB(this);
        }
        // The row is read again here. If fetchLastRow still returns null, a default row is added
        // but nothing is applied, so the map keeps its default type and unitsMode keeps its
        // current value.
        settingsDb.open();
        c = settingsDb.fetchLastRow();
        if (c == null) {
            settingsDb.addSettings(0, 0, 0);
        }

        // Apply the settings for the map type and the units mode, retrieved from the database
        if (c != null) {
            int mMapMode = c.getInt(c.getColumnIndexOrThrow("map_mode"));
            unitsMode = c.getInt(c.getColumnIndexOrThrow("units_mode"));
            c.close();

            // map_mode 0 is normal, 1 satellite, 2 terrain, and any other value hybrid.
            switch (mMapMode) {
                case 0:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 2:
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
            }
        }

        unparkButton = (LinearLayout) findViewById(R.id.lin_unpark);
        continuousPathImage = (ImageView) findViewById(R.id.img_continuous_path);
        discretePathImage = (ImageView) findViewById(R.id.img_discrete_path);
        fingerPathImage = (ImageView) findViewById(R.id.img_finger_path);
        lockMapImage = (ImageView) findViewById(R.id.img_lock_map);

        // With neither pen nor finger mode on, the pin mode is active, and its button,
        // discretePathImage, starts highlighted.
        if (!discreteMode && !fingerMode)
            discretePathImage.setBackgroundResource(R.drawable.overlay_yellow_background);

        // This image turns on discreteMode (pen dragging): it highlights itself, hides the finger
        // overlay and lock control, and clears the current measurement through
        // unparkButton.performClick, so totals from another mode do not mix.
        continuousPathImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                continuousPathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);

                continuousMode = false;
                discreteMode = true;
                fingerMode = false;
                mapWrapper.setVisibility(View.GONE);
                lockMapLayout.setVisibility(View.GONE);
                unparkButton.performClick();
            }
        });
        // This image turns on continuousMode (pin tapping), with the same highlighting and
        // clearing.
        discretePathImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                continuousPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_yellow_background);

                continuousMode = true;
                discreteMode = false;
                fingerMode = false;
                mapWrapper.setVisibility(View.GONE);
                lockMapLayout.setVisibility(View.GONE);
                unparkButton.performClick();
            }
        });
        // Finger mode shows the overlay over the map and starts locked, so touches draw at once;
        // any earlier measurement is cleared first.
        fingerPathImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
                continuousPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);

                fingerMode = true;
                continuousMode = false;
                discreteMode = false;
                mapWrapper.setVisibility(View.VISIBLE);
                lockMapLayout.setVisibility(View.VISIBLE);
                mapLocked = true;
                unparkButton.performClick();
                lockMapImage.setBackgroundResource(R.drawable.overlay_ring_yellow);

            }
        });
        // Toggles the lock. Unlocking hides the overlay so the map can be panned and zoomed again;
        // locking shows it so touches draw. The ring and lock icons follow the state.
        lockMapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapLocked) {
                    lockMapImage.setBackgroundResource(R.drawable.overlay_ring);
                    lockMapImage.setImageResource(R.drawable.unlocked);
                    mapLocked = false;
                    mapWrapper.setVisibility(View.GONE);
                } else {
                    lockMapImage.setBackgroundResource(R.drawable.overlay_ring_yellow);
                    lockMapImage.setImageResource(R.drawable.locked);
                    mapLocked = true;
                    mapWrapper.setVisibility(View.VISIBLE);
                }
            }
        });


        // Finger-drawing listener on the overlay; points and oldLoc belong to this listener and
        // last for one stroke, from down to up.
        mapWrapper.setOnTouchListener(new OnTouchListener() {
            public ArrayList points;
            private Location oldLoc;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts a stroke and returns true, so the view keeps receiving the move and
                // up events of the same gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        polylineColor = getColor(R.color.white);
                    else polylineColor = getColor(R.color.polyline_color);

                    pathPolyline = new PolylineOptions().geodesic(true).width(10).color(polylineColor);

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Point p1 = new Point(x, y);

                    // Overlay pixel coordinates are turned into map coordinates with the map's
                    // current projection.
                    LatLng startLatLng = map.getProjection().fromScreenLocation(p1);
                    pathPolyline.add(startLatLng);
                    map.addPolyline(pathPolyline);
                    points = new ArrayList();
                    points.add(startLatLng);
                    oldLoc = new Location("l");
                    oldLoc.setLatitude(startLatLng.latitude);
                    oldLoc.setLongitude(startLatLng.longitude);
                    distanceInfoText.setVisibility(View.VISIBLE);

                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    Point p1 = new Point(x, y);
                    LatLng nextLatLng = map.getProjection().fromScreenLocation(p1);
                    pathPolyline.add(nextLatLng);
                    // Each move adds a new polyline holding every point so far; earlier ones stay
                    // on the map until map.clear removes them.
                    map.addPolyline(pathPolyline);

                    lastLocation = new Location("l");
                    lastLocation.setLatitude(nextLatLng.latitude);
                    lastLocation.setLongitude(nextLatLng.longitude);

                    // oldLoc starts at the down point, so the step from it to the first move point
                    // is counted too.
                    if (oldLoc != null) {
                        // Example: two moves 10 m and then 15 m apart raise discreteTotal from 0
                        // to 25, and the label shows the new total after each move.
                        discreteTotal += lastLocation.distanceTo(oldLoc);
                    }
                    points.add(nextLatLng);

                    setOldLocation(lastLocation);

                    setTextField(discreteTotal);

                    hasMeasurement = true;

                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Up stores the stroke twice: as a raw point list in segments, and with the
                    // cumulative discreteTotal in discreteSegments, which the back button uses to
                    // rewind.
                    this.setOldLocation(null);

                    segments.add(points);

                    ArrayListLatLngAndDistance aListDist = new ArrayListLatLngAndDistance(points, discreteTotal);
                    discreteSegments.add(aListDist);

                    return true;

                }

                // Other actions, such as cancel, are not consumed.
                return false;
            }

            public void setOldLocation(Location location) {
                oldLoc = location;
            }
        });

        // The settings check starts first; returning false keeps the default behaviour of moving
        // the camera to the user's location.
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                checkLocationSettings();
                return false;
            }
        });


        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Pin mode: each tap drops a pin, and from the second tap on adds the leg from the
                // last pin. Example: taps 100 m and then 250 m apart bring totalDistance to 100,
                // then 350.
                if (continuousMode) {

                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        polylineColor = getColor(R.color.white);
                    else polylineColor = getColor(R.color.polyline_color);

                    // A new options object per tap, so each polyline draws only the newest leg
                    // from the last pin to this tap.
                    mapPolyline = new PolylineOptions().width(10).color(polylineColor).geodesic(true);
                    if (continuousPoints.size() > 0) {
                        Location lasLoc = new Location("lasLoc");

                        double lat = continuousPoints.get(continuousPoints.size() - 1).ll.latitude;
                        double lng = continuousPoints.get(continuousPoints.size() - 1).ll.longitude;
                        lasLoc.setLatitude(lat);
                        lasLoc.setLongitude(lng);

                        Location currentLoc = new Location("currentLoc");

                        currentLoc.setLatitude(point.latitude);
                        currentLoc.setLongitude(point.longitude);

                        segmentDistance = currentLoc.distanceTo(lasLoc);
                        totalDistance += segmentDistance;

                        mapPolyline.add(new LatLng(lat, lng));
                        distanceInfoText.setVisibility(View.VISIBLE);
                    }

                    // The pin bitmap is decoded and scaled to the map_pin dimension on every tap.
                    int size = getResources().getDimensionPixelSize(R.dimen.map_pin);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, size, size, false);

                    mMarker = map.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                            .title(getResources().getString(R.string.pin)).draggable(false));

                    // Each point stores the running total after it, which the back button restores
                    // when it removes the next point.
                    continuousPoints.add(new LatLngAndDistance(point, totalDistance));
                    mapPolyline.add(point);
                    map.addPolyline(mapPolyline);

                    setTextField(totalDistance);

                    // A first pin alone leaves totalDistance at 0, so hasMeasurement stays false
                    // until a second pin is placed.
                    if (totalDistance > 0)
                        hasMeasurement = true;
                } else if (discreteMode) {

                    // Pen mode: only one pen marker is kept. The previous one is found through
                    // mMarker's title and removed, then a draggable pen marker is placed at the
                    // tap, with a different pencil image on satellite and hybrid maps.
                    if (mMarker != null && mMarker.getTitle().equalsIgnoreCase(getResources().getString(R.string.pen)))
                        mMarker.remove();

                    BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.pencil4);
                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.pencil5);

                    mMarker = map.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(pinIcon)
                            .title(getResources().getString(R.string.pen)).draggable(true));

                    // Remembered as the start of the next drag path.
                    mapClickedPosition = point;

                }

            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Closes the pin's info window before the tap is measured.
                marker.hideInfoWindow();

                // With more than two pins, tapping an earlier pin adds a leg from the last pin to
                // it, for example closing a loop back to the first pin; the leg is added only when
                // both the latitude and the longitude differ from the last pin's.
                if (continuousMode && continuousPoints.size() > 2) {
                    Location lasLoc = new Location("lasLoc");

                    double lat = continuousPoints.get(continuousPoints.size() - 1).ll.latitude;
                    double lng = continuousPoints.get(continuousPoints.size() - 1).ll.longitude;
                    lasLoc.setLatitude(lat);
                    lasLoc.setLongitude(lng);

                    if (lat != marker.getPosition().latitude && lng != marker.getPosition().longitude) {
                        Location currentLoc = new Location("currentLocPin");

                        currentLoc.setLatitude(marker.getPosition().latitude);
                        currentLoc.setLongitude(marker.getPosition().longitude);

                        float segmentDistance = currentLoc.distanceTo(lasLoc);
                        totalDistance += segmentDistance;

                        continuousPoints.add(new LatLngAndDistance(marker.getPosition(), totalDistance));
                        // mapPolyline is still null only when no map tap has built one since the
                        // activity started.
                        if (mapPolyline == null)
                            mapPolyline = new PolylineOptions().width(10).color(polylineColor).geodesic(true);
                        mapPolyline.add(marker.getPosition());
                        map.addPolyline(mapPolyline);

                        setTextField(totalDistance);
                    }
                }


                // Returning false keeps the map's default marker-tap behaviour.
                return false;
            }
        });

        // Pen-drag listener; points and oldLoc belong to this listener and last for one drag.
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            public ArrayList points;
            private Location oldLoc;


            @Override
            public void onMarkerDragStart(Marker marker) {
                // Acts only once a pen position is known. The camera scrolls by the screen offset
                // from the marker's current position to the clicked position, plus 100 px on the y
                // axis, and the marker is moved back onto the clicked position so the path starts
                // exactly there.
                if (mapClickedPosition != null) {

                    Projection proj = map.getProjection();
                    Point first = proj.toScreenLocation(mapClickedPosition);
                    Point second = proj.toScreenLocation(marker.getPosition());
                    map.animateCamera(CameraUpdateFactory.scrollBy(first.x - second.x, first.y - second.y + 100));

                    marker.setPosition(mapClickedPosition);

                    distanceInfoText.setVisibility(View.VISIBLE);

                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        polylineColor = getColor(R.color.white);
                    else polylineColor = getColor(R.color.polyline_color);

                    // The path starts at the marker's point; it is added here and once more on the
                    // next line.
                    dragPolyline = new PolylineOptions().geodesic(true).add(marker.getPosition()).width(10).color(polylineColor);

                    dragPolyline.add(marker.getPosition());

                    points = new ArrayList();
                    points.add(marker.getPosition());
                    oldLoc = new Location("l");
                    oldLoc.setLatitude(marker.getPosition().latitude);
                    oldLoc.setLongitude(marker.getPosition().longitude);

                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Each drag step swaps in a pencil icon anchored at its center, so the icon's
                // middle sits on the traced point.
                if (marker != null) {

                    if (dragPolyline != null) {
                        if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pencil5));
                            marker.setAnchor(0.5f, 0.5f);
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pencil6));
                            marker.setAnchor(0.5f, 0.5f);
                        }

                        lastLocation = new Location("l");
                        lastLocation.setLatitude(marker.getPosition().latitude);
                        lastLocation.setLongitude(marker.getPosition().longitude);

                        // Like finger mode, oldLoc starts at the drag's start point, so the
                        // first step is counted too.
                        if (oldLoc != null) {
                            // As in finger mode, each step adds its distance to discreteTotal;
                            // steps of 5 m and 7 m add 12 m.
                            discreteTotal += lastLocation.distanceTo(oldLoc);
                            setTextField(discreteTotal);
                        }
                        this.setOldLocation(lastLocation);

                        dragPolyline.add(marker.getPosition());
                        points.add(marker.getPosition());
                        // Each step adds a new polyline holding the whole path so far, as in
                        // finger mode.
                        map.addPolyline(dragPolyline);
                    }
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The drop point becomes the start of the next drag, so a path can go on from
                // where this one ended.
                mapClickedPosition = marker.getPosition();

                // The drag is stored in segments and, with the cumulative total, in
                // discreteSegments for the back button.
                segments.add(points);

                ArrayListLatLngAndDistance aListDist = new ArrayListLatLngAndDistance(points, discreteTotal);
                discreteSegments.add(aListDist);

                this.setOldLocation(null);

                hasMeasurement = true;
            }


            public void setOldLocation(Location location) {
                oldLoc = location;
            }
        });


        ((LinearLayout) findViewById(R.id.arrow_up)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap lowers the tilt by 10 degrees, and only while it is at least 10, so
                // this button never takes it below 0.
                cameraPosition = map.getCameraPosition();

                if (cameraPosition.tilt >= 10) {
                    map.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt - 10, cameraPosition.bearing)));

                }
            }
        });

        ((LinearLayout) findViewById(R.id.arrow_down)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the tilt by 10 degrees while it is at most 80, so this button
                // stops at 90.
                cameraPosition = map.getCameraPosition();

                if (cameraPosition.tilt <= 80) {
                    map.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt + 10, cameraPosition.bearing)));
                }
            }
        });

        final LinearLayout backButton = (LinearLayout) findViewById(R.id.lin_back);
        final LinearLayout saveButton = (LinearLayout) findViewById(R.id.lin_note);
        final LinearLayout settingsButton = (LinearLayout) findViewById(R.id.lin_other);
        final LinearLayout searchButton = (LinearLayout) findViewById(R.id.lin_app_image);

        // Applying ripple animation
        unparkButton.setBackgroundResource(R.drawable.ripple_drawable);
        backButton.setBackgroundResource(R.drawable.ripple_drawable);
        saveButton.setBackgroundResource(R.drawable.ripple_drawable);
        settingsButton.setBackgroundResource(R.drawable.ripple_drawable);
        searchButton.setBackgroundResource(R.drawable.ripple_drawable);

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an interstitial is ready it is shown instead of opening SearchFragment on
                // this tap. Otherwise the fragment is added with commitAllowingStateLoss, which
                // does not throw if state was already saved; searchOpened is set either way.
                InterstitialAd mInterstitialAd = MainActivity.getInterstitialAd();
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                } else {
                    MainActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.root_container, new SearchFragment()).addToBackStack(null).commitAllowingStateLoss();
                }
                searchOpened = true;
            }
        });

        // Clear Polylines button
        unparkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the whole measurement: both lists, both totals, the label, and map.clear,
                // which also removes a geo: marker and the pen marker. Other handlers call
                // performClick on this button to reuse the reset.
                continuousPoints.clear();
                segments.clear();
                discreteSegments.clear();

                distanceInfoText.setText("");
                distanceInfoText.setVisibility(View.INVISIBLE);
                totalDistance = 0;
                discreteTotal = 0;
                map.clear();
                hasMeasurement = false;
            }
        });

        // Go back button
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pin mode rewinds one pin by redrawing every pin except the last and restoring
                // the total stored at the new last pin.
                if (continuousMode) {
                    if (continuousPoints.size() > 1) {
                        if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                            polylineColor = getColor(R.color.white);
                        else polylineColor = getColor(R.color.polyline_color);

                        mapPolyline = new PolylineOptions().width(10).color(polylineColor).geodesic(true);

                        map.clear();

                        // Example: running totals 0, 120 and 300 give a total of 120; the third
                        // point is removed and the first two are redrawn.
                        totalDistance = continuousPoints.get(continuousPoints.size() - 2).distance;
                        // Redrawn pins use a bitmap rendered from map_marker_layout, measured
                        // without size limits and copied out of the drawing cache, not the map_pin
                        // bitmap used for new taps.
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View view1 = inflater.inflate(R.layout.map_marker_layout, null);
                        view1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
                        view1.layout(0, 0, view1.getMeasuredWidth(), view1.getMeasuredHeight());
                        view1.setDrawingCacheEnabled(true);
                        view1.buildDrawingCache(true);

                        Bitmap b = view1.getDrawingCache();
                        b = Bitmap.createBitmap(b);
                        view1.setDrawingCacheEnabled(false);

                        for (int i = 0; i < continuousPoints.size() - 1; ++i) {
                            mMarker = map.addMarker(new MarkerOptions()
                                    .position(continuousPoints.get(i).ll)
                                    .icon(BitmapDescriptorFactory.fromBitmap(b))
                                    .title(getResources().getString(R.string.pin)).draggable(false));

                            mapPolyline.add(continuousPoints.get(i).ll);
                        }

                        continuousPoints.remove(continuousPoints.size() - 1);
                        map.addPolyline(mapPolyline);

                        // Back to a single pin there is no distance, so the total is zeroed and
                        // the label hidden.
                        if (continuousPoints.size() == 1) {
                            totalDistance = 0;
                            distanceInfoText.setVisibility(View.INVISIBLE);
                        }

                        setTextField(totalDistance);
                    } else {
                        // With one pin or none, the whole measurement is cleared.
                        unparkButton.performClick();
                    }
                } else if (discreteMode) {
                    // Pen mode rewinds one drag. Example: segment totals 50 and 130 make it redraw
                    // the first, show 50 and drop the second; with one segment left, the total
                    // becomes 0 and everything is cleared. map.clear also removes the pen marker,
                    // which is not redrawn here.
                    if (discreteSegments.size() <= 0) {

                        unparkButton.performClick();
                    } else {
                        map.clear();
                        for (int i = 0; i < discreteSegments.size() - 1; ++i) {
                            if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                                polylineColor = getColor(R.color.white);
                            else polylineColor = getColor(R.color.polyline_color);

                            PolylineOptions lasLine = new PolylineOptions().geodesic(true).width(10).color(polylineColor);
                            lasLine.addAll(discreteSegments.get(i).ll);
                            map.addPolyline(lasLine);

                        }

                        if (discreteSegments.size() >= 2)
                            discreteTotal = discreteSegments.get(discreteSegments.size() - 2).distance;
                        else discreteTotal = 0;

                        setTextField(discreteTotal);
                        discreteSegments.remove(discreteSegments.size() - 1);

                        if (discreteTotal == 0)
                            unparkButton.performClick();
                    }
                } else if (fingerMode) {
                    // Finger mode rewinds the same way, but with one stroke or none it clears the
                    // measurement at once.
                    if (discreteSegments.size() > 1) {
                        map.clear();
                        for (int i = 0; i < discreteSegments.size() - 1; ++i) {
                            if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID || map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                                polylineColor = getColor(R.color.white);
                            else polylineColor = getColor(R.color.polyline_color);

                            PolylineOptions lasLine = new PolylineOptions().geodesic(true).width(10).color(polylineColor);
                            lasLine.addAll(discreteSegments.get(i).ll);
                            map.addPolyline(lasLine);

                        }

                        if (discreteSegments.size() >= 2)
                            discreteTotal = discreteSegments.get(discreteSegments.size() - 2).distance;
                        else discreteTotal = 0;

                        setTextField(discreteTotal);
                        discreteSegments.remove(discreteSegments.size() - 1);

                        if (discreteTotal == 0)
                            unparkButton.performClick();
                    } else {
                        unparkButton.performClick();
                    }
                }
            }
        });

        // Save button
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving opens SaveDialogFragment only after something has been measured;
                // otherwise a toast is shown.
                if (!hasMeasurement) {
                    // Nothing has been measured yet
                    Toast.makeText(current, R.string.measure_first, Toast.LENGTH_LONG).show();
                } else {
                    new SaveDialogFragment().show(getSupportFragmentManager(), "dialog");
                }
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the search button, but opens SettingsFragment with an open transition
                // and a plain commit; settingsOpened is set either way.
                InterstitialAd mInterstitialAd = MainActivity.getInterstitialAd();
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                } else {
                    MainActivity.this.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(R.id.root_container, new SettingsFragment()).addToBackStack(null).commit();
                }
                settingsOpened = true;
            }
        });


    }

    /**
     * Only the location request code is handled; the first grant result is the fine-location
     * answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                noGpsLayout.setVisibility(View.GONE);
                // If the map is not ready yet, onMapReady will turn on the my-location layer
                // itself, since it checks the permission.
                if (map == null) {
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    mapFragment.getMapAsync(this);

                } else {

                    map.setMyLocationEnabled(true);
                }
            } else {
                // Permission Denied
                boolean showRationale;
                // True when precise location is not granted
                boolean fineLocationDenied = ContextCompat.checkSelfPermission(
                        MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED;
                // True when approximate location is not granted
                boolean coarseLocationDenied = ContextCompat.checkSelfPermission(
                        MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED;

                // PermissionUtils decides whether a rationale should be shown for fine location.
                showRationale = PermissionUtils.shouldShowRationale(this, LOCATION_PERMISSION_REQUEST_CODE,
                        Manifest.permission.ACCESS_FINE_LOCATION, false);

                // Precise location denied while approximate location is granted
                if (fineLocationDenied & !coarseLocationDenied) {

                    if (permissionDeniedCount == 0) {
                        PermissionUtils.CoarseLocGrantedDialog.newInstance(false)
                                .show(getSupportFragmentManager(), "dialog");

                    } // --- From the second permission denial, start showing the dialog
                    // after explanation regardless whether permission was denied permanently or not ---
                    else if (permissionDeniedCount > 1) {
                        PermissionUtils.PermissionDeniedDialog.newInstance(false)
                                .show(getSupportFragmentManager(), "dialog");
                    }

                    permissionDeniedCount += 1;


                } else {
                    // With both denied, PermissionDeniedDialog is shown only when PermissionUtils
                    // reports no rationale to show.
                    if (!showRationale) {
                        PermissionUtils.PermissionDeniedDialog.newInstance(false)
                                .show(getSupportFragmentManager(), "dialog");
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Nothing is paused here; location updates are not requested in this class.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Asks for the map again if it is not set yet, and turns on the my-location layer if
        // permission was granted while the no-GPS banner was showing, for example from system
        // settings.
        super.onResume();

        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
        // Check to see if the permissions where revoked and act accordingly
        if ((map != null) && checkPermissions()) {
            if (noGpsLayout != null && noGpsLayout.getVisibility() == View.VISIBLE) {
                map.setMyLocationEnabled(true);
                noGpsLayout.setVisibility(View.GONE);
            }
        }
        // Resume always hides the splash at once, whatever delayed hide is still pending.
        hideSplashNow();

    }

    /**
     * Checks fine location only; approximate location alone returns false.
     */
    public boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests fine location through PermissionUtils; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestPermissions() {
        PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION, false);
    }

    /**
     * Any JSON object response, whatever its content, opens the rating dialog; errors, including
     * bodies that are not JSON, are dropped. Each call builds a new queue, and caching is off so
     * every launch asks the server again.
     */
    public void requestVolleyJSONRateApp(String url) {
        RequestQueue queue = Volley.newRequestQueue(this);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        current.showRatingDialog(current);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Starts the in-app rating flow from ReviewManager. If fetching the ReviewInfo fails,
     * RateDialogFragment is shown instead; the outcome of a launched flow is ignored.
     */
    public void showInAppReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> showInAppReviewResult(manager, activity, task));
    }

    private void showInAppReviewResult(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(MainActivity::onReviewRequested);
            return;
        }
        new RateDialogFragment().show(getSupportFragmentManager(), "calceloldparking");
    }

    /**
     * Called at most once per ConsentClass, after consent allows ads; once the SDK reports
     * initialization, the native and interstitial ads load.
     */
    public void initializeAds() {
        MobileAds.initialize(current, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadNativeAd();
                loadInterstitial();

            }
        });
    }

    /**
     * Banner minimum height by screen height: 400 dp or less small, 401 to 720 normal, above 720
     * large; a 640 dp screen gets the normal height.
     */
    private void loadMainScreenBanner() {
        String country = getResources().getConfiguration().locale.getCountry();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();

        adContainer = (LinearLayout) findViewById(R.id.lin_ad_cont);

        if (screenHeightDp <= 400)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_small));
        else if (screenHeightDp > 400 && screenHeightDp <= 720)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_normal));
        else if (screenHeightDp > 720)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_large));
        else
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_normal));

        // Start loading ads here...
        if (country.equalsIgnoreCase("ru") && simCountryIso.equalsIgnoreCase("ru")) {

            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            // The listed test device ids apply to all later ad requests in this process.
            RequestConfiguration config = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("82957CFAAA3BA47D7AC87C86267BE7B4", "B3AF6AC3E4AD28AA64E991F4E7158487"))
                    .build();
            MobileAds.setRequestConfiguration(config);

            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The listener is attached right after loadAd; it shows the container on load and
            // hides it on failure.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Width in dp for an adaptive banner. Example: 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads one native ad into the full-screen container. Each loaded ad replaces the earlier
     * content through removeAllViews, and a failed load hides the container.
     */
    public void loadNativeAd() {

        final FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.full_screen_ad_container);
        String MY_NATIVE_AD_UNIT_ID = getResources().getString(R.string.ad_native_advanced);

        AdLoader adLoader = new AdLoader.Builder(MainActivity.this, MY_NATIVE_AD_UNIT_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) MainActivity.this.getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);

                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

                        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                        // For video ads the container is also made visible when playback starts.
                        if (ad.getMediaContent().hasVideoContent()) {
                            ad.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                @Override
                                public void onVideoStart() {
                                    super.onVideoStart();
                                    adPlaceholder.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        adPlaceholder.removeAllViews();

                        // Populate the NativeAdView object with the ad's assets.
                        adView.setNativeAd(ad);

                        adPlaceholder.addView(adView);

                        adPlaceholder.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        adPlaceholder.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);

    }

    /**
     * Keeps the loaded interstitial in the static field. Dismissal clears it and loads the next,
     * so a later search or settings tap has one ready; a failed show clears it without reloading,
     * and a failed load leaves it null with no retry.
     */
    private void loadInterstitial() {

        String MY_INTERSTITIAL_AD_UNIT_ID = getResources().getString(R.string.ad_inters);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(this, MY_INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                MainActivity.setInterstitialAd(interstitialAd);
                MainActivity.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MainActivity.setInterstitialAd(null);
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        MainActivity.setInterstitialAd(null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Shows the splash only if it is gone; a merely invisible splash stays as it is.
     */
    public static void showSplash() {
        if (splashLayout.getVisibility() == View.GONE) {
            splashLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors, so the button handlers and the load callbacks share one interstitial.
     */
    public static InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public static void setInterstitialAd(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }

    /**
     * Negative-button listener of the rating dialog.
     */
    public static void dismissRatingDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Completion listener of the in-app rating flow; the result is not used.
     */
    public static void onReviewRequested(Task<Void> task) {
    }

    /**
     * Converts a distance in meters into the unit chosen by unitsMode and writes it to
     * distanceInfoText; it needs current and distanceInfoText bound by onCreate.
     */
    public static void setTextField(float discTot) {

        // new BigDecimal(float) takes the float's exact binary value, so 0.1f becomes
        // 0.100000001490116...; rounding to two decimals hides that tail.
        baseMeters = new BigDecimal(discTot);
        // The scale 2 keeps two decimal places for every unit.
        meters = baseMeters.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        kilometers = baseMeters.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
        // Example for 2500 m: 2.50 km, 1.55 mi, 8202.10 ft, 1.35 nmi and 2734.03 yd.
        miles = baseMeters.divide(new BigDecimal(1609.344), 2, BigDecimal.ROUND_HALF_UP);
        feet = baseMeters.divide(new BigDecimal(0.3048d), 2, BigDecimal.ROUND_HALF_UP);
        nauticalMiles = baseMeters.divide(new BigDecimal(1852), 2, BigDecimal.ROUND_HALF_UP);
        yards = baseMeters.divide(new BigDecimal(0.914399998610112d), 2, BigDecimal.ROUND_HALF_UP);

        // Locale.US gives a decimal point and comma grouping; with at most two fraction digits and
        // trailing zeros dropped, 8202.10 ft shows as "8,202.1" and 1234567.5 m as "1,234,567.5".
        NumberFormat df2 = NumberFormat.getInstance(Locale.US);
        df2.setMaximumFractionDigits(2);
        Resources res = current.getResources();

        // A unitsMode outside 0 to 5 leaves the label unchanged.
        if (unitsMode == 0) {
            if (meters.intValue() > 1000000) {
                distanceInfoText.setText(
                        df2.format(meters.floatValue()) + " " + res.getString(R.string.m));
            } else {
                distanceInfoText.setText(df2.format(meters.floatValue()) + " " + res.getString(R.string.m));
            }
        } else if (unitsMode == 1) {
            if (kilometers.intValue() > 1000000) {
                distanceInfoText.setText(df2.format(kilometers.floatValue()) + " " + res.getString(R.string.km));
            } else {
                distanceInfoText.setText(df2.format(kilometers.floatValue()) + " " + res.getString(R.string.km));
            }
        } else if (unitsMode == 2) {
            if (miles.intValue() > 1000000) {
                distanceInfoText.setText(df2.format(miles.floatValue()) + " " + res.getString(R.string.mi));
            } else {
                distanceInfoText.setText(df2.format(miles.floatValue()) + " " + res.getString(R.string.mi));
            }
        } else if (unitsMode == 3) {
            if (feet.intValue() > 1000000) {
                distanceInfoText.setText(df2.format(feet.floatValue()) + " " + res.getString(R.string.ft));
            } else {
                distanceInfoText.setText(df2.format(feet.floatValue()) + " " + res.getString(R.string.ft));
            }
        } else if (unitsMode == 4) {
            if (nauticalMiles.intValue() > 1000000) {
                distanceInfoText.setText(df2.format(nauticalMiles.floatValue()) + " " + res.getString(R.string.nm));
            } else {
                distanceInfoText.setText(df2.format(nauticalMiles.floatValue()) + " " + res.getString(R.string.nm));
            }
        } else if (unitsMode == 5) {
            if (yards.intValue() > 1000000) {
                distanceInfoText.setText(df2.format(yards.floatValue()) + " " + res.getString(R.string.yd));
            } else {
                distanceInfoText.setText(df2.format(yards.floatValue()) + " " + res.getString(R.string.yd));
            }
        }
    }

    /**
     * Stores "ratedkey" first, with a synchronous commit, so the prompt never returns on later
     * launches even if the dialog is cancelled.
     */
    private void showRatingDialog(final Context context) {
        rated = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ratedkey", true);
        editor.commit();

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_dialog_rating2, null);
        ImageView[] stars = new ImageView[5];
        stars[0] = dialogLayout.findViewById(R.id.star1);
        stars[1] = dialogLayout.findViewById(R.id.star2);
        stars[2] = dialogLayout.findViewById(R.id.star3);
        stars[3] = dialogLayout.findViewById(R.id.star4);
        stars[4] = dialogLayout.findViewById(R.id.star5);

        // A one-element array, because the lambdas below can capture only effectively final
        // variables while the rating still has to change.
        final int[] indexHolder = {0};

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_d_info)
                .setTitle(R.string.feedback)
                .setMessage(R.string.rate_app_text)
                .setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, (dialog2, which) -> {
                    // A 5-star rating opens RateDialogFragment2; any other value, including 0 when
                    // no star was tapped, opens the contact dialog.
                    if (indexHolder[0] == 5) {
                        RateDialogFragment2 ratefrag = new RateDialogFragment2();
                        ratefrag.show(getSupportFragmentManager(), "ing");

                    } else
                        showContactDialog(this);
                    dialog2.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, MainActivity::dismissRatingDialog)
                .create();

        // Tapping star i sets the rating to i + 1 and tints that many stars yellow; tapping the
        // third star gives 3, with stars one to three yellow and four and five gray.
        for (int i = 0; i < stars.length; i++) {
            final int index = i;
            stars[i].setOnClickListener(v -> {
                indexHolder[0] = index + 1;
                for (int j = 0; j < stars.length; j++) {
                    if (j < indexHolder[0]) {
                        stars[j].setColorFilter(ContextCompat.getColor(context, R.color.star_yellow), PorterDuff.Mode.SRC_IN);
                    } else {
                        stars[j].setColorFilter(ContextCompat.getColor(context, R.color.star_gray), PorterDuff.Mode.SRC_IN);
                    }

                }
            });
        }

        dialog.show();
    }

    /**
     * Offers an email compose intent whose subject is the app name plus the versionCode, such as
     * the name followed by " v57"; v stays 0 if the lookup fails.
     */
    private void showContactDialog(Context context) {
        AlertDialog dialog2 = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_d_info)
                .setTitle(R.string.feedback)
                .setMessage(R.string.rate_app_text2)
                .setPositiveButton(R.string.contact_only, (dialog3, which) -> {

                    int v = 0;
                    try {
                        v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String body = getString(R.string.app_name) + " v" + v;

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@service.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, body);
                    // If starting the email intent throws, for example because no mail app handles
                    // it, the dialog simply closes.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton(android.R.string.cancel, MainActivity::onRatingDialogDismissed)
                .create();
        dialog2.show();
    }

    /**
     * Checks the device against the high-accuracy request; success needs nothing further.
     */
    public void checkLocationSettings() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is cast to ApiException to read its status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;

                                    // Shows the system dialog for turning location on; 5115 is the
                                    // request code passed with it.
                                    rae.startResolutionForResult(MainActivity.this, 5115);
                                } catch (IntentSender.SendIntentException sie) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // When the settings cannot be changed from a dialog, only a toast
                                // explains it.
                                String errorMessage = getResources().getString(R.string.location_settings_inadequate);
                                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                break;
                        }

                    }
                });
    }

    /**
     * Fetches a JSON document of the form {"main":{"vers":..., "pack":...}} and returns [vers,
     * pack]; it returns null when no connection could be made.
     */
    public class CheckPack extends AsyncTask<URL, Object, String[]> {

        public final int versionCode;

        public CheckPack(String vers, int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public final String[] doInBackground(URL... urls) {
            // The address is fixed; the urls argument is ignored.
            String resultTotal = "https://service.example/chk/mdc/mdc.php?a0=zxsa";

            InputStream in = null;
            URL url = null;
            try {
                url = new URL(resultTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Reads time out after 10 s and connection attempts after 15 s; a failure leaves
                // in null, so null is returned.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.connect();
                in = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (in != null) {
                StringBuilder response = new StringBuilder();

                BufferedReader bf = null;
                try {

                    bf = new BufferedReader(new
                            InputStreamReader(in));
                } catch (Exception e) {

                }

                String line = null;
                try {
                    while ((line = bf.readLine()) != null) {
                        // Lines are joined again with "\n" so the tokener sees the whole body.
                        response.append(line).append("\n");
                    }
                    // Closing the reader closes the connection's stream and releases it.
                    bf.close();
                } catch (Exception e) {

                }

                result = response.toString();
                JSONObject jObject = null;
                JSONObject jObject3 = null;
                JSONTokener tokener = new JSONTokener(result);
                String strVers = null, strPack = null;
                String[] result2 = null;

                // Each parse step is guarded on its own; a missing object or key leaves that
                // value, and anything read from it, null.
                try {
                    jObject = new JSONObject(tokener);
                } catch (Exception e) {
                }

                try {
                    jObject3 = jObject.getJSONObject("main");
                } catch (Exception e) {

                }


                try {
                    strVers = jObject3.getString("vers");
                } catch (Exception e) {

                }

                try {
                    strPack = jObject3.getString("pack");
                } catch (Exception e) {

                }

                result2 = new String[]{strVers, strPack};
                return result2;
            } else {
                return null;
            }
        }

        @Override
        public final void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (result != null) {

                try {
                    // Example: versionCode 41 with vers "42" and a non-empty pack shows
                    // UpdateDialogFragment2. A null pack or a vers that is not a number throws,
                    // and the exception is swallowed.
                    if (result[1].length() > 0 && versionCode < Integer.valueOf(result[0].trim())) {

                        UpdateDialogFragment2 updateDialog = UpdateDialogFragment2.newInstance(result[1], versionCode, result[0].trim());
                        FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                        updateDialog.show(fm, "calceloldparking");
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Fetches a body holding a single version number and shows UpdateDialogFragment when it is
     * above the installed versionCode.
     */
    public class CheckVers extends AsyncTask {

        public final int actualVers;

        public CheckVers(String vers, int versionCode) {
            this.actualVers = versionCode;
        }

        @Override
        public final Object doInBackground(Object[] params) {

            URL url = null;
            String resultTotal = "https://service.example/upd/mdc/mdc.php?a0=zxsa";
            try {
                url = new URL(resultTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            InputStream in = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.connect();
                in = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (in != null) {
                StringBuilder response = new StringBuilder();

                BufferedReader bf = null;
                try {
                    bf = new BufferedReader(new
                            InputStreamReader(in));
                } catch (Exception e) {

                }

                String line = null;
                try {
                    while ((line = bf.readLine()) != null) {
                        response.append(line).append("\n");
                    }
                    // Closing the reader closes the connection's stream and releases it.
                    bf.close();
                } catch (Exception e) {

                }

                return response.toString();
            } else {
                return null;
            }
        }

        @Override
        public final void onPostExecute(Object s) {
            String result = (String) s;
            super.onPostExecute(result);
            if (result != null) {

                try {

                    // Example: body "57\n" trims to "57"; with actualVers 56 the dialog opens with
                    // 56 and 57. An empty or non-numeric body shows nothing.
                    if (result.length() > 0 && actualVers < Integer.valueOf(result.trim())) {
                        FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(actualVers, Integer.valueOf(result.trim()));
                        updateDialog.show(fm, "calceloldparking");
                    }
                } catch (Exception e) {

                }

            }

        }
    }

    /**
     * Drives the consent flow and starts ads; activity must be a MainActivity, since
     * initializeMobileAdsSdk casts it to call initializeAds.
     */
    public static class ConsentClass {
        public final Context context;
        public final Activity activity;
        private ConsentInformation consentInformation;

        /**
         * Guards initializeAds so the update callback and the immediate check below cannot both
         * start ads.
         */
        private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

        public ConsentClass(Context context, Activity activity) {

            this.context = context;
            this.activity = activity;
        }

        public void getConsentStatus() {
            // Debug settings use the EEA geography for the listed test device id.
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("82957CFAAA3BA47D7AC87C86267BE7B4")
                    .build();

            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(context.getApplicationContext());
            // A successful update leads to showConsentForm, which shows the form only if one is
            // required; update errors go to the empty onConsentFormDismissed.
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> showConsentForm(),
                    requestConsentError -> onConsentFormDismissed(requestConsentError));

            // Checked right away as well, so consent stored in an earlier session starts ads
            // without waiting for the update.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }


        /**
         * Reports whether a privacy options entry point must be offered; it needs getConsentStatus
         * to have set consentInformation.
         */
        public boolean isPrivacyOptionsRequired() {
            return consentInformation.getPrivacyOptionsRequirementStatus()
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        }

        private void initializeMobileAdsSdk() {
            // getAndSet returns the previous value, so only the first caller goes on to initialize
            // ads.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                return;
            }

            // Initialize the Mobile Ads SDK.
            ((MainActivity) activity).initializeAds();
        }

        /**
         * Loads and shows the consent form if it is required.
         */
        public void showConsentForm() {
            // After the form is dismissed, ads start if they are now allowed, and
            // privacyOptionsRequired is raised when needed; nothing here sets it back to false.
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener =
                    cfe -> {

                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk();
                        }

                        if (isPrivacyOptionsRequired()) {
                            privacyOptionsRequired = true;
                        }
                    };

            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener);
        }

        /**
         * Error callback for the consent update; the error is not used.
         */
        public static void onConsentFormDismissed(FormError formError) {
        }
    }

    /**
     * Fetches {"main":{"vers":..., "text":...}} like CheckPack, but instead of a dialog it stores
     * the text in updateText and raises updateAvailable when vers is higher than versionCode.
     */
    public class RateApp extends AsyncTask<URL, Object, String[]> {

        public final int versionCode;

        public RateApp(String vers, int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public final String[] doInBackground(URL... urls) {
            // The ISO 639-2 language code of the default locale is sent as the lang parameter.
            String resultTotal = "http://www.service.example/rate/mdc/a.php?a0=zxsa&" + "lang=" + Locale.getDefault().getISO3Language();

            InputStream in = null;
            URL url = null;
            try {
                url = new URL(resultTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");

                conn.connect();

                in = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (in != null) {
                StringBuilder response = new StringBuilder();
                BufferedReader bf = null;
                try {

                    bf = new BufferedReader(new
                            InputStreamReader(in));
                } catch (Exception e) {

                }

                String line = null;
                try {
                    while ((line = bf.readLine()) != null) {
                        response.append(line).append("\n");
                    }
                    // Closing the reader closes the connection's stream and releases it.
                    bf.close();
                } catch (Exception e) {

                }

                result = response.toString();
                JSONObject jObject = null;
                JSONObject jObject3 = null;
                JSONTokener tokener = new JSONTokener(result);
                String strVers = null, strText = null;
                String[] result2 = null;

                try {
                    jObject = new JSONObject(tokener);
                } catch (Exception e) {
                }

                try {
                    jObject3 = jObject.getJSONObject("main");
                } catch (Exception e) {

                }


                try {
                    strVers = jObject3.getString("vers");
                } catch (Exception e) {

                }

                try {
                    strText = jObject3.getString("text");
                } catch (Exception e) {

                }

                result2 = new String[]{strVers, strText};
                return result2;
            } else {
                return null;
            }
        }

        @Override
        public final void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (result != null) {

                try {
                    // Example: versionCode 41 and vers "43" store the trimmed text and set
                    // updateAvailable; a null text throws and is swallowed after updateText stays
                    // unchanged.
                    if (result[0].length() > 0 && versionCode < Integer.valueOf(result[0].trim())) {
                        updateText = result[1].trim();

                        updateAvailable = true;
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Pin-mode point; distance is the running total up to this point, not the length of the leg
     * ending here.
     */
    public static class LatLngAndDistance {
        LatLng ll;
        float distance;

        public LatLngAndDistance(LatLng ll, float distance) {
            this.ll = ll;
            this.distance = distance;
        }
    }

    /**
     * One finished pen or finger path, with Gson names for its fields; distance is the cumulative
     * discreteTotal when the path ended.
     */
    public static class ArrayListLatLngAndDistance {

        @SerializedName("ll")
        ArrayList<LatLng> ll;
        @SerializedName("distance")
        float distance;

        /**
         * Keeps the given list itself, so later changes to that list also show here.
         */
        public ArrayListLatLngAndDistance(ArrayList<LatLng> p, float d) {
            ll = p;
            distance = d;
        }
    }

}

/*
 * Robolectric tests that start MainActivity through AppRobot and drive the settings screen and the
 * features behind it. They check the screen or intent each settings row opens, the privacy options
 * row, and units and map type stored in SettingsDB. Further checks cover geocoder search, the
 * rating flow served by a local HTTP server, and update answers handed straight to CheckVers and
 * CheckPack. The last test checks the ad state when nothing fills. Intents are read one at a time
 * from the activity shadow right after each click. Dialogs are answered through AppRobot.
 */
package com.dorveren.android.maps.distance.calculator;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Settings, units, map type, search, tips, about, rating, update and ads, run from the
 * launcher start as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The preferences returned by the process reset, used to preset flags such as "ratedkey" and
     * to check them afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = AppRobot.freshProcess(true);
    }

    private static Fragment onTop(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /**
     * Robolectric removes the intent it returns, so each call pairs with the click just before it.
     */
    private static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an item of the latest single-choice dialog, then confirms it. */
    private static void choose(int index) {
        shadowOf(((AlertDialog) AppRobot.dialog()).getListView()).performItemClick(index);
        AppRobot.answer(BUTTON_POSITIVE);
    }

    /**
     * The newest settings row, where units_mode and map_mode are expected to be written.
     */
    private static Cursor settingsRow() {
        return new SettingsDB(RuntimeEnvironment.getApplication()).open().fetchLastRow();
    }

    @Test
    public void eachSettingsRowOpensItsScreenOrPage() {
        MainActivity activity = AppRobot.start();
        AppRobot.click(activity, R.id.lin_other);
        assertTrue(onTop(activity) instanceof SettingsFragment);
        // Hidden unless privacyOptionsRequired is set before start, as the next test does.
        assertEquals(View.GONE, activity.findViewById(R.id.d_privacy_options).getVisibility());

        AppRobot.click(activity, R.id.d_map_type);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MapModeFragment);
        AppRobot.dialog().dismiss();
        AppRobot.click(activity, R.id.d_units);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UnitSelectFragment);
        AppRobot.dialog().dismiss();

        // With the other app absent, the row opens its store page.
        AppRobot.click(activity, R.id.d_area_calc);
        assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.maps.area.calculator",
                started(activity).getDataString());
        // Registers an activity for that package that answers ACTION_MAIN, after which the same
        // row launches that component instead of the store.
        ComponentName areaCalculator = new ComponentName("com.dorveren.maps.area.calculator",
                "com.dorveren.maps.area.calculator.MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(areaCalculator);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(areaCalculator,
                new android.content.IntentFilter(Intent.ACTION_MAIN));
        AppRobot.click(activity, R.id.d_area_calc);
        assertEquals(areaCalculator, started(activity).getComponent());

        AppRobot.click(activity, R.id.d_gps_settings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(activity).getAction());
        AppRobot.click(activity, R.id.d_premium);
        assertTrue(started(activity).getDataString().endsWith("id=com.dorveren.android.maps.distance.calculator.premium"));
        AppRobot.click(activity, R.id.d_more_apps);
        assertTrue(started(activity).getDataString().startsWith("https://play.google.com/store/apps/developer"));
        AppRobot.click(activity, R.id.d_rate_app);
        assertTrue(started(activity).getDataString().endsWith("id=com.dorveren.android.maps.distance.calculator"));

        AppRobot.click(activity, R.id.d_saved_items);
        assertTrue(onTop(activity) instanceof SavedItemsFragment3);
        // Pops back to the settings before the next row is clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        AppRobot.click(activity, R.id.d_search);
        assertTrue(onTop(activity) instanceof SearchFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        AppRobot.click(activity, R.id.d_tips_tricks);
        assertTrue(onTop(activity) instanceof TipsTricksFragment);
        onTop(activity).requireView().findViewById(R.id.lin_back).performClick();
        AppRobot.idle();
        AppRobot.click(activity, R.id.d_about);
        assertTrue(onTop(activity) instanceof AboutFragment);
        onTop(activity).requireView().findViewById(R.id.lin_back).performClick();
        AppRobot.idle();
        assertTrue(onTop(activity) instanceof SettingsFragment);

        // Back from the settings removes every stacked fragment.
        onTop(activity).requireView().findViewById(R.id.lin_back).performClick();
        AppRobot.idle();
        assertNull(onTop(activity));
    }

    @Test
    public void thePrivacyOptionsRowShowsOnlyWhenConsentRequiresIt() {
        MainActivity.privacyOptionsRequired = true;
        MainActivity activity = AppRobot.start();
        AppRobot.click(activity, R.id.lin_other);
        View row = activity.findViewById(R.id.d_privacy_options);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        AppRobot.idle();
        assertTrue(onTop(activity) instanceof SettingsFragment);
    }

    @Test
    public void unitsReRenderTheLabelAndAreStored() {
        MainActivity activity = AppRobot.start();
        // Two taps on the map measure a distance, so the label has a value to re-render.
        AppRobot.tap(activity, 40, 40);
        AppRobot.tap(activity, 200, 60);
        String kilometers = String.format(Locale.US, "%,.2f", MainActivity.totalDistance / 1000f);
        AppRobot.click(activity, R.id.lin_other);
        AppRobot.click(activity, R.id.d_units);

        choose(1);

        // Trailing zeros and a trailing dot are dropped, e.g. "1.50" becomes "1.5" and "2.00"
        // becomes "2".
        assertEquals(kilometers.replaceAll("\\.?0+$", "") + " km", AppRobot.label());
        assertEquals(1, MainActivity.unitsMode);
        Cursor row = settingsRow();
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("units_mode")));
    }

    @Test
    public void theMapTypeIsSetStoredAndAppliedOnTheNextStart() {
        MainActivity activity = AppRobot.start();
        AppRobot.click(activity, R.id.lin_other);
        AppRobot.click(activity, R.id.d_map_type);

        // Index 3 selects MAP_TYPE_HYBRID. The value 3 is stored as map_mode and applied again by
        // the second start.
        choose(3);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MainActivity.map.getMapType());
        Cursor row = settingsRow();
        assertEquals(3, row.getInt(row.getColumnIndexOrThrow("map_mode")));
        AppRobot.start();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, MainActivity.map.getMapType());
    }

    @Test
    public void searchFromTheMapOrTheSettingsReturnsToTheMapAtAFoundPlaceAndSaysWhenNothingIsFound() {
        MainActivity activity = AppRobot.start();
        AppRobot.click(activity, R.id.lin_app_image);
        SearchFragment search = (SearchFragment) onTop(activity);
        View screen = search.requireView();
        EditText field = screen.findViewById(R.id.et_search);

        // An empty field only toasts search_empty.
        screen.findViewById(R.id.b_search).performClick();
        assertEquals(activity.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());

        field.setText("Nowhere");
        // The shadowed geocoder returns no addresses, which gives the not-found toast.
        shadowOf(search.geocoder).setFromLocation(List.of());
        screen.findViewById(R.id.b_search).performClick();
        AppRobot.idle();
        assertEquals(activity.getString(R.string.search_not_found), ShadowToast.getTextOfLatestToast());

        Address lisbon = new Address(Locale.US);
        lisbon.setLatitude(38.7223);
        lisbon.setLongitude(-9.1393);
        // One address makes the search move the camera to it, add a marker titled with the query
        // and close the search screen.
        shadowOf(search.geocoder).setFromLocation(List.of(lisbon));
        field.setText("Lisbon");
        screen.findViewById(R.id.b_search).performClick();
        AppRobot.idle();

        assertEquals(new LatLng(38.7223, -9.1393), MainActivity.map.getCameraPosition().target);
        assertEquals("Lisbon", MainActivity.map.getMarkers().get(0).getTitle());
        assertNull(onTop(activity));

        AppRobot.click(activity, R.id.lin_other);
        AppRobot.click(activity, R.id.d_search);
        search = (SearchFragment) onTop(activity);
        shadowOf(search.geocoder).setFromLocation(List.of(lisbon));
        ((EditText) search.requireView().findViewById(R.id.et_search)).setText("Lisbon");
        search.requireView().findViewById(R.id.b_search).performClick();
        AppRobot.idle();
        assertNull(onTop(activity));
    }

    @Test
    public void aRateAnswerShowsTheStarsFiveStarsOpenTheStoreDialogAndFewerTheContactDialog() throws Exception {
        // Port 0 lets the system pick a free port. Every request to /rate gets the JSON
        // {"main":{}}.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rate", exchange -> {
            byte[] body = "{\"main\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Starts with the flag cleared. Showing the rating dialog is expected to set it.
            prefs.edit().putBoolean("ratedkey", false).commit();
            MainActivity activity = AppRobot.start();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rate";

            activity.requestVolleyJSONRateApp(url);
            AppRobot.waitFor(() -> AppRobot.dialog() != null && AppRobot.dialog().findViewById(R.id.star5) != null);
            assertTrue(prefs.getBoolean("ratedkey", false));
            // Five stars followed by the positive answer open RateDialogFragment2, whose positive
            // answer opens the store page.
            AppRobot.dialog().findViewById(R.id.star5).performClick();
            AppRobot.answer(BUTTON_POSITIVE);
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ing") instanceof RateDialogFragment2);
            AppRobot.answer(BUTTON_POSITIVE);
            assertTrue(started(activity).getDataString().endsWith("id=com.dorveren.android.maps.distance.calculator"));

            activity.requestVolleyJSONRateApp(url);
            AppRobot.waitFor(() -> AppRobot.dialog().isShowing() && AppRobot.dialog().findViewById(R.id.star3) != null);
            // Three stars lead, after two positive answers, to a SENDTO intent with a bare
            // "mailto:" address.
            AppRobot.dialog().findViewById(R.id.star3).performClick();
            AppRobot.answer(BUTTON_POSITIVE);
            AppRobot.answer(BUTTON_POSITIVE);
            Intent mail = started(activity);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
        } finally {
            // Stopped with no delay, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void updateAnswersAboveTheVersionCodeShowTheUpdateDialogs() {
        MainActivity activity = AppRobot.start();
        // A fetched version code of 2 is above the given 1, so the update dialog appears even with
        // a trailing newline.
        activity.new CheckVers("1.0", 1).onPostExecute("2\n");
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking") instanceof UpdateDialogFragment);
        AppRobot.answer(BUTTON_POSITIVE);
        assertTrue(started(activity).getDataString().endsWith("id=com.dorveren.android.maps.distance.calculator"));

        // A newer code for another package opens that package's store page.
        activity.new CheckPack("1.0", 1).onPostExecute(new String[]{"7\n", "com.dorveren.other"});
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking") instanceof UpdateDialogFragment2);
        AppRobot.answer(BUTTON_POSITIVE);
        assertTrue(started(activity).getDataString().endsWith("id=com.dorveren.other"));
    }

    @Test
    public void blankBadOrNotNewerUpdateAnswersShowNothing() {
        MainActivity activity = AppRobot.start();
        // Null, empty and non-numeric answers, and an answer equal to the current version code,
        // all show nothing.
        for (String answer : new String[]{null, "", "abc", "1"}) {
            activity.new CheckVers("1.0", 1).onPostExecute(answer);
        }
        // A null result, an empty package name, a code that is not newer and a null code are also
        // ignored.
        String[][] packAnswers = {null, {"7", ""}, {"1", "com.dorveren.other"}, {null, "com.dorveren.other"}};
        for (String[] answer : packAnswers) {
            activity.new CheckPack("1.0", 1).onPostExecute(answer);
        }
        AppRobot.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("calceloldparking"));
    }

    @Test
    public void unfilledAdsHideThePlaceholderAndTheForegroundAsksForAnAppOpenAd() {
        // With the startup provider set up, the full-screen ad placeholder is hidden, no
        // interstitial is held, and the app open ad log goes from not ready to no fill.
        AppRobot.startupProvider();
        MainActivity activity = AppRobot.start();

        assertEquals(View.GONE, activity.findViewById(R.id.full_screen_ad_container).getVisibility());
        assertNull(MainActivity.getInterstitialAd());
        List<ShadowLog.LogItem> appOpen = ShadowLog.getLogsForTag("AppOpenAdManager");
        assertEquals("The app open ad is not ready yet.", appOpen.get(0).msg);
        assertEquals("No fill.", appOpen.get(appOpen.size() - 1).msg);
    }
}

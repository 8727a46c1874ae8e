/*
 * Robolectric tests that drive MainActivity as a user does through AppRobot: each starts it from a
 * launcher or view intent, sends touches and clicks, then checks markers, polylines, camera, the
 * distance label, MainActivity's static fields, dialogs by fragment tag and database rows. setUp
 * clears static state that persists between tests in one JVM. Expected distances come from
 * Location.distanceBetween on points projected back from the same pixels, so they follow the map's
 * own projection rather than fixed numbers.
 */
package com.dorveren.android.maps.distance.calculator;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the map screen does, run as a user runs it: launcher start, touches on the map surface and
 * the overlay, clicks on the app's buttons and answers to its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * The Robolectric application, used to grant permissions, reach system services and open the
     * database wrappers.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Passing true marks the tutorial as already shown, so most tests start without the
        // tutorial dialog on screen.
        AppRobot.freshProcess(true);
    }

    /**
     * Independent reference distance in meters between two points, written by distanceBetween into
     * the first array slot.
     */
    private static float meters(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /** The number shown by the distance label, without grouping and unit. */
    private static double shown() {
        String label = AppRobot.label();
        // Takes the text before the first space and drops grouping commas: "1,234.5 m" becomes
        // 1234.5. An empty label has no space, so substring throws; it is only called after a
        // measurement.
        return Double.parseDouble(label.substring(0, label.indexOf(' ')).replace(",", ""));
    }

    /** The points that carry a marker. */
    private static Set<LatLng> markedPoints() {
        // A set ignores marker order and duplicates, and LatLng compares by value, so results can
        // be compared with Set.of.
        Set<LatLng> points = new HashSet<>();
        for (Marker marker : MainActivity.map.getMarkers()) {
            points.add(marker.getPosition());
        }
        return points;
    }

    private static Fragment dialogFragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstStartShowsTheMapAndTheTutorialAndAppliesTheStoredSettings() {
        // False leaves the tutorial unseen, so the first start must show it; the returned
        // preferences are read after it is confirmed.
        android.content.SharedPreferences prefs = AppRobot.freshProcess(false);
        // The settings row is written before launch, and the test expects map mode 1 and units
        // mode 2 to be applied: 1 is the satellite row in MapModeFragment's order.
        new SettingsDB(app).open().addSettings(0, 1, 2);

        MainActivity activity = AppRobot.start();

        assertTrue(activity.getApplication() instanceof MyApplication3);
        assertTrue(AppRobot.surface(activity).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_splash).getVisibility());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MainActivity.map.getMapType());
        assertEquals(2, MainActivity.unitsMode);
        assertTrue(dialogFragment(activity, "noneProviderDialog") instanceof TutorialDialogFragment);
        assertTrue(AppRobot.dialog().isShowing());

        // Confirming the tutorial stores true under MainActivity.prefKey; the check below reads
        // the key "key", so the two must match.
        AppRobot.answer(BUTTON_POSITIVE);

        assertTrue(prefs.getBoolean("key", false));
    }

    @Test
    public void theLocationPromptAsksForFineAndCoarseLocationAndAGrantHidesIt() {
        MainActivity activity = AppRobot.start();
        View prompt = activity.findViewById(R.id.lin_no_gps);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // Clicking the prompt must request fine and coarse location together, in that order.
        AppRobot.click(activity, R.id.lin_no_gps);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Robolectric records the request but never answers it, so the grant is set first for the
        // handler's own checks and the result is delivered by hand.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(MainActivity.map.isMyLocationEnabled());
    }

    @Test
    public void denialsShowTheCoarseDialogFirstNothingSecondAndTheDeniedDialogFromTheThird() {
        MainActivity activity = AppRobot.start();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        String[] asked = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // Fine refused, coarse granted: the same result is sent three times, and only the number
        // of earlier refusals, counted from the zero set in freshProcess, differs.
        int[] coarseOnly = {PERMISSION_DENIED, PERMISSION_GRANTED};

        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, asked, coarseOnly);
        // Dialogs are shown through fragment transactions that commit later, so the looper runs
        // before the lookup.
        AppRobot.idle();
        assertTrue(dialogFragment(activity, "dialog") instanceof PermissionUtils.CoarseLocGrantedDialog);
        // OK on the coarse dialog asks again for both permissions, and the dismissed dialog's
        // fragment is gone afterwards.
        AppRobot.answer(BUTTON_POSITIVE);
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(dialogFragment(activity, "dialog"));

        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, asked, coarseOnly);
        AppRobot.idle();
        assertNull(dialogFragment(activity, "dialog"));

        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, asked, coarseOnly);
        AppRobot.idle();
        assertTrue(dialogFragment(activity, "dialog") instanceof PermissionUtils.PermissionDeniedDialog);
    }

    @Test
    public void aFullDenialShowsTheDeniedDialogOnlyWhenNoRationaleIsDue() {
        MainActivity activity = AppRobot.start();
        String[] asked = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        int[] denied = {PERMISSION_DENIED, PERMISSION_DENIED};

        // With a rationale due the handler shows no dialog; once none is due, the denied dialog
        // appears and the location prompt stays visible.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, asked, denied);
        AppRobot.idle();
        assertNull(dialogFragment(activity, "dialog"));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        activity.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, asked, denied);
        AppRobot.idle();
        assertTrue(dialogFragment(activity, "dialog") instanceof PermissionUtils.PermissionDeniedDialog);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_no_gps).getVisibility());
    }

    @Test
    public void theMyLocationButtonStartsTheResolutionWhenLocationIsOff() {
        // Permission is granted before launch so the map shows its my-location button, found below
        // by its text; both providers are off, so the tap is expected to start an intent sender
        // for a result.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = AppRobot.start();
        ArrayList<View> buttons = new ArrayList<>();
        AppRobot.surface(activity).findViewsWithText(buttons, "My location", View.FIND_VIEWS_WITH_TEXT);

        buttons.get(0).performClick();
        AppRobot.idle();

        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(5115, request.requestCode);
    }

    @Test
    public void aGeoIntentPutsAMarkerAndTheCameraOnThePoint() {
        // A plain geo URI is expected to give one marker and a camera at zoom 15 and tilt 45 on
        // that point.
        MainActivity activity = AppRobot.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:12.34567,-8.76543")));

        assertEquals(Set.of(new LatLng(12.34567, -8.76543)), markedPoints());
        assertEquals(new LatLng(12.34567, -8.76543), MainActivity.map.getCameraPosition().target);
        assertEquals(15f, MainActivity.map.getCameraPosition().zoom, 0f);
        assertEquals(45f, MainActivity.map.getCameraPosition().tilt, 0f);
    }

    @Test
    public void geoUrisPlaceAMarkerOnlyForOnePairOrARepeatedPair() {
        // Placed: a query pair equal to the base pair, a zero base with a query pair, and a
        // percent-encoded comma. Ignored: a query pair differing from the base, a query with one
        // number, and a zero base with no query.
        String[] placed = {"geo:12.34567,-8.76543?q=12.34567,-8.76543", "geo:0,0?q=12.34567,-8.76543",
                "geo:12.34567%2C-8.76543"};
        String[] ignored = {"geo:12.34567,-8.76543?q=12.34567,-8.00000", "geo:12.34567,-8.76543?q=12.34567",
                "geo:0,0"};
        for (String uri : placed) {
            AppRobot.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            assertEquals(uri, Set.of(new LatLng(12.34567, -8.76543)), markedPoints());
        }
        for (String uri : ignored) {
            AppRobot.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            assertEquals(uri, Set.of(), markedPoints());
        }
    }

    @Test
    public void tapsAddPinsAndSegmentsAndTappingAPinClosesThePath() {
        MainActivity activity = AppRobot.start();
        // Each tap returns the point under the pixel via the map's projection; one point alone
        // gives no distance, so the label stays invisible.
        LatLng a = AppRobot.tap(activity, 40, 40);
        assertEquals(View.INVISIBLE, MainActivity.distanceInfoText.getVisibility());
        LatLng b = AppRobot.tap(activity, 200, 60);
        LatLng c = AppRobot.tap(activity, 120, 200);

        assertEquals(3, MainActivity.map.getMarkers().size());
        List<Polyline> lines = MainActivity.map.getPolylines();
        // Only the newest polyline is checked, which must run from the previous point to the
        // latest tap.
        assertEquals(List.of(b, c), lines.get(lines.size() - 1).getPoints());
        assertEquals(View.VISIBLE, MainActivity.distanceInfoText.getVisibility());
        assertTrue(AppRobot.label().endsWith(" m"));
        // The label is rounded to two decimals, so 0.01 m covers the rounding of the summed
        // segments.
        assertEquals(meters(a, b) + meters(b, c), shown(), 0.01);

        // A tap one or two pixels from a is expected to close the path on a's exact position
        // rather than add a pin: four points, a fourth polyline b, c, a, and c to a added to the
        // total.
        AppRobot.tap(activity, 41, 42);

        assertEquals(4, MainActivity.continuousPoints.size());
        assertEquals(List.of(b, c, a), MainActivity.map.getPolylines().get(3).getPoints());
        assertEquals(meters(a, b) + meters(b, c) + meters(c, a), shown(), 0.01);
    }

    @Test
    public void penModeDrawsAndMeasuresTheDraggedLine() {
        MainActivity activity = AppRobot.start();
        // The continuous-path button is expected to set discreteMode, and the next tap drops the
        // pen marker.
        AppRobot.click(activity, R.id.img_continuous_path);
        assertTrue(MainActivity.discreteMode);
        LatLng tapped = AppRobot.tap(activity, 150, 150);
        Marker pen = MainActivity.map.getMarkers().get(0);
        assertEquals(activity.getString(R.string.pen), pen.getTitle());

        View surface = AppRobot.surface(activity);
        Point start = AppRobot.screen(pen.getPosition());
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start.x, start.y, 0));
        // Holding the press past the long-press timeout starts a marker drag; the pen has not
        // moved yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        assertEquals(tapped, pen.getPosition());
        int[][] moves = {{150, 100}, {150, 60}, {220, 60}};
        for (int[] move : moves) {
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, move[0], move[1], 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 220, 60, 0));
        AppRobot.idle();

        LatLng m1 = MainActivity.map.getProjection().fromScreenLocation(new Point(150, 100));
        LatLng m2 = MainActivity.map.getProjection().fromScreenLocation(new Point(150, 60));
        LatLng m3 = MainActivity.map.getProjection().fromScreenLocation(new Point(220, 60));
        assertEquals(meters(tapped, m1) + meters(m1, m2) + meters(m2, m3), shown(), 0.01);
        List<Polyline> lines = MainActivity.map.getPolylines();
        // The tapped point appears twice at the start; that zero-length step adds nothing to the
        // total.
        assertEquals(List.of(tapped, tapped, m1, m2, m3), lines.get(lines.size() - 1).getPoints());
        assertEquals(1, MainActivity.discreteSegments.size());
    }

    @Test
    public void fingerModeMeasuresStrokesOnTheLockedOverlayAndTheLockButtonTogglesIt() {
        MainActivity activity = AppRobot.start();
        // Finger mode is expected to show the touch overlay and lock the map, so strokes land on
        // the overlay.
        AppRobot.click(activity, R.id.img_finger_path);
        View overlay = activity.findViewById(R.id.map_wrapper);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(MainActivity.mapLocked);

        // Two strokes of four and three points; the total sums each stroke's steps but not the gap
        // from (60,90) to (200,200) between them.
        AppRobot.stroke(overlay, 10, 10, 10, 50, 10, 90, 60, 90);
        AppRobot.stroke(overlay, 200, 200, 200, 240, 250, 240);

        GoogleMap map = MainActivity.map;
        LatLng p0 = map.getProjection().fromScreenLocation(new Point(10, 10));
        LatLng p1 = map.getProjection().fromScreenLocation(new Point(10, 50));
        LatLng p2 = map.getProjection().fromScreenLocation(new Point(10, 90));
        LatLng p3 = map.getProjection().fromScreenLocation(new Point(60, 90));
        LatLng q0 = map.getProjection().fromScreenLocation(new Point(200, 200));
        LatLng q1 = map.getProjection().fromScreenLocation(new Point(200, 240));
        LatLng q2 = map.getProjection().fromScreenLocation(new Point(250, 240));
        assertEquals(meters(p0, p1) + meters(p1, p2) + meters(p2, p3) + meters(q0, q1) + meters(q1, q2), shown(), 0.01);
        assertEquals(2, MainActivity.discreteSegments.size());

        // The lock button hides the overlay and unlocks the map, and a second click shows the
        // overlay again.
        AppRobot.click(activity, R.id.lock_map);
        assertFalse(MainActivity.mapLocked);
        assertEquals(View.GONE, overlay.getVisibility());
        AppRobot.click(activity, R.id.lock_map);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void undoStepsBackToTheStoredTotalsInEachModeAndClearEmptiesTheMap() {
        MainActivity activity = AppRobot.start();
        LatLng a = AppRobot.tap(activity, 40, 40);
        LatLng b = AppRobot.tap(activity, 200, 60);
        AppRobot.tap(activity, 120, 200);

        // The back button in the map layout undoes the last tap: a point, its marker and its
        // segment go, leaving the a-to-b distance.
        AppRobot.click(activity, R.id.lin_back);
        assertEquals(2, MainActivity.continuousPoints.size());
        assertEquals(2, MainActivity.map.getMarkers().size());
        assertEquals(meters(a, b), MainActivity.totalDistance, 0.01);
        AppRobot.click(activity, R.id.lin_back);
        assertEquals(0f, MainActivity.totalDistance, 0f);
        assertEquals(View.INVISIBLE, MainActivity.distanceInfoText.getVisibility());

        AppRobot.click(activity, R.id.img_finger_path);
        View overlay = activity.findViewById(R.id.map_wrapper);
        AppRobot.stroke(overlay, 10, 10, 10, 50, 10, 90);
        float first = MainActivity.discreteTotal;
        AppRobot.stroke(overlay, 100, 100, 100, 150, 150, 150);
        AppRobot.click(activity, R.id.lin_back);
        // Undo in finger mode restores the total stored after the first stroke exactly (tolerance
        // 0), not a recomputed sum, and removes that stroke's segment and polyline.
        assertEquals(first, MainActivity.discreteTotal, 0f);
        assertEquals(1, MainActivity.discreteSegments.size());
        assertEquals(1, MainActivity.map.getPolylines().size());
        AppRobot.click(activity, R.id.lin_back);
        assertEquals(0, MainActivity.discreteSegments.size());

        // Undo with no segments left, after switching to pen mode, must leave the list empty
        // rather than fail.
        AppRobot.click(activity, R.id.img_continuous_path);
        AppRobot.click(activity, R.id.lin_back);
        assertEquals(0, MainActivity.discreteSegments.size());

        AppRobot.tap(activity, 40, 40);
        // The clear button removes every marker and empties the label text.
        AppRobot.click(activity, R.id.lin_unpark);
        assertTrue(MainActivity.map.getMarkers().isEmpty());
        assertEquals("", AppRobot.label());
    }

    @Test
    public void theLabelShowsEachUnitRoundedHalfUpToTwoDecimals() {
        AppRobot.start();
        // 1234.5 m in units 0 to 5: meters, kilometers, miles, feet, nautical miles, yards; e.g.
        // 1234.5 / 1609.344 = 0.767 gives 0.77 mi, and 1234.5 × 3.28084 = 4050.197 gives 4,050.2
        // ft with the trailing zero dropped.
        String[] expected = {"1,234.5 m", "1.23 km", "0.77 mi", "4,050.2 ft", "0.67 nm", "1,350.07 yd"};
        for (int unit = 0; unit < expected.length; unit++) {
            MainActivity.unitsMode = unit;
            MainActivity.setTextField(1234.5f);
            assertEquals(expected[unit], AppRobot.label());
        }
        MainActivity.unitsMode = 1;
        // 2345 m is 2.345 km: half-up gives 2.35 where half-even would give 2.34.
        MainActivity.setTextField(2345f);
        assertEquals("2.35 km", AppRobot.label());
        // Unit 6 has no format, so the label is expected to keep its previous text.
        MainActivity.unitsMode = 6;
        MainActivity.setTextField(10f);
        assertEquals("2.35 km", AppRobot.label());
    }

    @Test
    public void tiltMovesInStepsOfTenBetweenZeroAndNinety() {
        MainActivity activity = AppRobot.start();
        // Up lowers the tilt and stops at 0; ten downs would reach 100 but stop at 90, and one up
        // then gives 80.
        AppRobot.click(activity, R.id.arrow_up);
        assertEquals(0f, MainActivity.map.getCameraPosition().tilt, 0f);
        for (int i = 0; i < 10; i++) {
            AppRobot.click(activity, R.id.arrow_down);
        }
        assertEquals(90f, MainActivity.map.getCameraPosition().tilt, 0f);
        AppRobot.click(activity, R.id.arrow_up);
        assertEquals(80f, MainActivity.map.getCameraPosition().tilt, 0f);
    }

    @Test
    public void saveStoresTheMeasurementWithNameThumbnailPathAndCamera() {
        MainActivity activity = AppRobot.start();
        AppRobot.click(activity, R.id.lin_note);
        assertEquals(activity.getString(R.string.measure_first), ShadowToast.getTextOfLatestToast());

        AppRobot.tap(activity, 40, 40);
        AppRobot.tap(activity, 200, 60);
        AppRobot.click(activity, R.id.lin_note);
        ((EditText) AppRobot.dialog().findViewById(R.id.note_body)).setText("Walk");
        AppRobot.answer(BUTTON_POSITIVE);

        Cursor rows = new SavedItemsDB(app).open().fetchAll();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        Cursor row = new SavedItemsDB(app).open().fetchRow(rows.getLong(0));
        assertEquals("Walk", row.getString(row.getColumnIndexOrThrow("name")));
        // Path type 0 is expected for a tapped path, the path JSON to start with a point object
        // keyed ll, and the zoom to be saved as the float's String.valueOf text.
        assertEquals("0", row.getString(row.getColumnIndexOrThrow("path_type")));
        assertFalse(row.getString(row.getColumnIndexOrThrow("img_string")).isEmpty());
        assertTrue(row.getString(row.getColumnIndexOrThrow("gson_string")).startsWith("[{\"ll\":{\"latitude\""));
        assertEquals(String.valueOf(MainActivity.map.getCameraPosition().zoom), row.getString(row.getColumnIndexOrThrow("zoom")));
    }

    @Test
    public void aFourthSaveShowsThePremiumDialogAndStoresNothing() {
        SavedItemsDB db = new SavedItemsDB(app).open();
        // Three rows stored before launch fill the free limit.
        for (int i = 0; i < 3; i++) {
            db.addSavedItem("n" + i, "", "0", "2026 Dec 13 Sun, 10:00", "[]", "0", "0", "2", "0", "0");
        }
        MainActivity activity = AppRobot.start();
        AppRobot.tap(activity, 40, 40);
        AppRobot.tap(activity, 200, 60);
        AppRobot.click(activity, R.id.lin_note);
        AppRobot.answer(BUTTON_POSITIVE);

        // The premium dialog is expected under the tag settingsDiallog, and the row count stays at
        // three.
        assertTrue(dialogFragment(activity, "settingsDiallog") instanceof GetPremiumDialogFragment);
        assertEquals(3, db.fetchAll().getCount());
    }

    @Test
    public void systemBackFinishesTheMapScreen() {
        MainActivity activity = AppRobot.start();
        // With no fragment on the back stack, system back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

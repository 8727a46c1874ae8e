package com.dorveren.android.maps.distance.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Test helper: starts the app as the launcher does and plays a user's touches and clicks.
 */
final class AppRobot {

    private AppRobot() {
    }

    /**
     * Fresh process state. The update checks' fixed hosts are never called (their tasks are
     * dropped), and the rate request is off unless a test turns it on.
     */
    static SharedPreferences freshProcess(boolean tutorialShown) {
        // Set before any activity starts, so every task queued afterwards goes to this executor,
        // which never runs it.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        // These statics outlive an activity and would otherwise carry one test's map, modes and
        // counters into the next.
        MainActivity.map = null;
        MainActivity.discreteMode = false;
        MainActivity.fingerMode = false;
        MainActivity.mapLocked = false;
        MainActivity.permissionDeniedCount = 0;
        MainActivity.privacyOptionsRequired = false;
        MainActivity.setInterstitialAd(null);
        SavedItemsFragment3.savedItemsDb = null;
        SavedItemsFragment3.loaderManager = null;
        Context app = RuntimeEnvironment.getApplication();
        // The file name used by PreferenceManager.getDefaultSharedPreferences.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // commit, not apply, so the values are written before the activity starts.
        prefs.edit().putBoolean("key", tutorialShown).putBoolean("ratedkey", true).commit();
        return prefs;
    }

    static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * The androidx.startup provider that a device creates before the application; only a test of
     * the process lifecycle sets it up, since ProcessLifecycleOwner keeps its state in the JVM.
     */
    static void startupProvider() {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.dorveren.android.maps.distance.calculator.androidx-startup");
    }

    static MainActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused looper's clock by 100 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View surface(MainActivity activity) {
        return activity.findViewById(R.id.map);
    }

    static Point screen(LatLng point) {
        return MainActivity.map.getProjection().toScreenLocation(point);
    }

    static LatLng tap(MainActivity activity, int x, int y) {
        View surface = surface(activity);
        long now = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at one point, well under the long-press timeout, so the
        // pair counts as a tap.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The point under the finger, which is where the app is expected to put the pin.
        return MainActivity.map.getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * A stroke on a view: down at the first point, a move through each other point, up at the last.
     */
    static void stroke(View view, int... xy) {
        // xy holds at least one x,y pair. stroke(v, 10,10, 10,50, 60,90) sends down at (10,10),
        // moves to (10,50) and (60,90), then up at (60,90). Event times grow so each event follows
        // the last.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog, whichever AlertDialog class it is.
     */
    static void answer(int whichButton) {
        Dialog dialog = dialog();
        // The app may build either AlertDialog class.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(whichButton).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(whichButton).performClick();
        }
        idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that finishes on other threads.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of about 50 ms, some 5 s in all. It returns even if the
        // condition never held, so callers must assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    static String label() {
        return MainActivity.distanceInfoText.getText().toString();
    }
}

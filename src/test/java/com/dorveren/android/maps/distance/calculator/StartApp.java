/*
 * Boots the app's main screen in a JVM test and prints what it shows instead of asserting
 * anything. The androidx startup provider is created first, before MainActivity is built and taken
 * through setup() with either a launcher intent or a view intent carrying the geo property. After
 * the main looper is idled, the test prints the visible view tree, any dialog still showing, and
 * the map and label held in MainActivity's static fields.
 */
package com.dorveren.android.maps.distance.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start under Robolectric, its Android host here: MyApplication3 and MainActivity from
 * the launcher intent (or from -Dgeo=geo:lat,lng), the main looper run until it settles, then a
 * print of what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.dorveren.android.maps.distance.calculator.androidx-startup");
        String geo = System.getProperty("geo");
        Intent intent = geo == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks posted to the paused main looper, including ones delayed by up to five
        // seconds of simulated time, such as the ad stubs' no-fill callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("application: " + activity.getApplication().getClass().getSimpleName());
        System.out.println("screen:");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Both fields are static on MainActivity; if setup and idling never assigned them, the
        // reads below throw a NullPointerException.
        GoogleMap map = MainActivity.map;
        System.out.println("distance label: '" + MainActivity.distanceInfoText.getText() + "'");
        System.out.println("map: type " + map.getMapType() + ", camera " + map.getCameraPosition().target
                + " zoom " + map.getCameraPosition().zoom + " tilt " + map.getCameraPosition().tilt);
        for (Marker marker : map.getMarkers()) {
            System.out.println("  marker " + marker.getTitle() + " at " + marker.getPosition());
        }
        for (Polyline line : map.getPolylines()) {
            System.out.println("  line " + line.getPoints());
        }
    }

    private static void print(View view, String indent) {
        // isShown is false for a detached view or one with any ancestor not VISIBLE, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only app-package ids, whose top byte is 0x7f, are named: for 0x7f0a0123, >>> 24 gives
        // 0x7f, while framework ids and View.NO_ID (-1) give an empty string.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        // A view with neither id nor text prints nothing and keeps the indent, so its children
        // show at the parent's depth.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

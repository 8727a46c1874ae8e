/*
 * Robolectric tests for the saved items screen. Each test seeds SavedItemsDB rows before
 * AppRobot.start, so the list finds them when it loads, then drives the screen by clicking row
 * parts and checks the rows, the map state and the database. The list shows the newest row first:
 * seeding "one", "two", "three" puts "three" at child 0. The helpers row, points and segments
 * build stored rows. openList reaches the screen through the settings. choosePopupItem finds a
 * row's popup menu among the window manager's root views.
 */
package com.dorveren.android.maps.distance.calculator;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The saved items screen (SavedItemsFragment3) as opened from the settings and from the splash
 * tile: rows, delete, edit, restore onto the map, unreadable rows, shortcuts and the empty state;
 * and the note dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedItemsTest {

    /**
     * Stored as plain text and expected back unchanged in each row's date field.
     */
    private static final String DATE = "2026 Dec 13 Sun, 10:00";
    /**
     * B lies 0.01 degrees east of A and C 0.01 degrees north of B, so the cumulative distances
     * stored with them are 0, 1113.2 and 2226.4 metres.
     */
    private static final LatLng A = new LatLng(0, 0);
    private static final LatLng B = new LatLng(0, 0.01);
    private static final LatLng C = new LatLng(0.01, 0.01);

    /**
     * Opened in setUp and used both to seed rows and to check deletions and edits afterwards.
     */
    private SavedItemsDB db;

    @Before
    public void setUp() {
        AppRobot.freshProcess(true);
        // Opened after the process reset so each test starts with only the rows it adds itself.
        db = new SavedItemsDB(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Stores one saved item and returns its id. The thumbnail is a blank 50x100 bitmap,
     * PNG-encoded (PNG ignores the quality argument) and Base64 with NO_WRAP so the string has no
     * line breaks. The camera strings are read back on restore as target (0.005, 0.006), zoom 14
     * and tilt 20.
     */
    private long row(String name, String pathType, String json) {
        Bitmap thumbnail = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png);
        return db.addSavedItem(name, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), pathType, DATE,
                json, "0.005", "0.006", "14.0", "20.0", "0.0");
    }

    /**
     * JSON for path type "0": three points, each with its running distance, so the last value,
     * 2226.4, is the path's total.
     */
    private static String points() {
        return new Gson().toJson(List.of(new MainActivity.LatLngAndDistance(A, 0f),
                new MainActivity.LatLngAndDistance(B, 1113.2f), new MainActivity.LatLngAndDistance(C, 2226.4f)));
    }

    /**
     * JSON for path types "1" and "2": two segments, each a list of points with a distance. A
     * restore draws one polyline per segment.
     */
    private static String segments() {
        return new Gson().toJson(List.of(new MainActivity.ArrayListLatLngAndDistance(new ArrayList<>(List.of(A, B)), 1113.2f),
                new MainActivity.ArrayListLatLngAndDistance(new ArrayList<>(List.of(B, C)), 2226.4f)));
    }

    /**
     * Returns null when nothing is stacked in root_container, which the tests use to check that a
     * screen has closed.
     */
    private static Fragment onTop(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Opens the saved items screen from the settings and waits for its rows. */
    private static ListView openList(MainActivity activity, int rows) throws InterruptedException {
        AppRobot.click(activity, R.id.lin_other);
        AppRobot.click(activity, R.id.d_saved_items);
        ListView list = onTop(activity).requireView().findViewById(R.id.list);
        // Both counts must match before getChildAt is used. A matching adapter count alone does
        // not mean the rows are laid out as child views yet.
        AppRobot.waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowThumbnailNameDateDistanceAndTheCount() throws InterruptedException {
        row("Walk", "0", points());
        MainActivity activity = AppRobot.start();
        ListView list = openList(activity, 1);

        View item = list.getChildAt(0);
        assertEquals("Walk", text(item, R.id.t_header));
        assertEquals(DATE, text(item, R.id.t_adress));
        // The last point's 2226.4 m, shown in metres with a thousands separator.
        assertEquals("2,226.4 m", text(item, R.id.tv_area_text));
        assertTrue(((ImageView) item.findViewById(R.id.i_favourites_single)).getDrawable() instanceof BitmapDrawable);
        assertEquals("1 " + activity.getString(R.string.measurements),
                text(onTop(activity).requireView(), R.id.t_measurement_count));
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void rowsShowTheDistanceOfEachPathTypeInTheCurrentUnit() throws InterruptedException {
        // A single point has no distance, so its text is expected to be empty.
        row("one old point", "0", "[{\"a\":{\"latitude\":0,\"longitude\":0},\"b\":0}]");
        row("points", "0", points());
        row("pen", "1", segments());
        row("finger", "2", segments());
        // Uses the short keys "a" and "b". Its 1500 m total is expected as "1.5 km".
        row("old points", "0", "[{\"a\":{\"latitude\":0,\"longitude\":0},\"b\":0},"
                + "{\"a\":{\"latitude\":0,\"longitude\":0.01},\"b\":1500}]");
        row("broken", "0", "not json");
        // Stores a settings row under which the rows render in kilometres, as the expected "1.5
        // km" and "2.23 km" show (2226.4 m rounds to 2.23 km).
        new SettingsDB(RuntimeEnvironment.getApplication()).open().addSettings(0, 0, 1);
        MainActivity activity = AppRobot.start();
        ListView list = openList(activity, 6);

        String[] shown = new String[6];
        for (int i = 0; i < 6; i++) {
            shown[i] = text(list.getChildAt(i), R.id.tv_area_text);
        }
        // Listed newest first: broken, old points, finger, pen, points, one old point.
        assertEquals(List.of("", "1.5 km", "2.23 km", "2.23 km", "2.23 km", ""), List.of(shown));
    }

    @Test
    public void restoringPutsEachPathTypeBackInItsModeWithTheStoredCamera() throws InterruptedException {
        row("finger", "2", segments());
        row("pen", "1", segments());
        row("points", "0", points());
        MainActivity activity = AppRobot.start();

        ListView list = openList(activity, 3);
        // Child 0 is the newest row, "points". Restoring it sets continuousMode with one marker
        // per point.
        list.getChildAt(0).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertTrue(MainActivity.continuousMode);
        assertEquals(3, MainActivity.map.getMarkers().size());
        assertEquals(List.of(A, B, C), MainActivity.map.getPolylines().get(0).getPoints());
        assertEquals("2,226.4 m", AppRobot.label());
        assertEquals(new LatLng(0.005, 0.006), MainActivity.map.getCameraPosition().target);
        assertEquals(14f, MainActivity.map.getCameraPosition().zoom, 0f);
        assertEquals(20f, MainActivity.map.getCameraPosition().tilt, 0f);
        // A restore closes the saved items screen.
        assertNull(onTop(activity));

        list = openList(activity, 3);
        // Child 1 is "pen" (type "1"): discrete mode with one polyline per segment, and the total
        // taken from the last segment.
        list.getChildAt(1).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertTrue(MainActivity.discreteMode);
        assertEquals(2, MainActivity.map.getPolylines().size());
        assertEquals(2226.4f, MainActivity.discreteTotal, 0f);

        list = openList(activity, 3);
        // Child 2 is "finger" (type "2"): finger mode shows map_wrapper, and the second polyline
        // holds the second segment B, C.
        list.getChildAt(2).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertTrue(MainActivity.fingerMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_wrapper).getVisibility());
        assertEquals(List.of(B, C), MainActivity.map.getPolylines().get(1).getPoints());
    }

    @Test
    public void anOldFormatRowIsRestoredByTheFallbackAndAnUnreadableOneIsOfferedForDeletion() throws InterruptedException {
        row("broken", "0", "not json");
        row("old points", "0", "[{\"a\":{\"latitude\":0,\"longitude\":0},\"b\":0},"
                + "{\"a\":{\"latitude\":0,\"longitude\":0.01},\"b\":1500}]");
        MainActivity activity = AppRobot.start();

        ListView list = openList(activity, 2);
        // Child 0 is the old-format row. Its path and its stored 1500 m are still expected on the
        // map.
        list.getChildAt(0).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertEquals(List.of(A, B), MainActivity.map.getPolylines().get(0).getPoints());
        assertEquals("1,500 m", AppRobot.label());

        list = openList(activity, 2);
        // The unreadable row opens the not-found dialog, and a positive answer deletes it, leaving
        // one row in the list and in the database.
        list.getChildAt(1).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("asdf") instanceof SavedNotFoundDialogFragment);
        AppRobot.answer(BUTTON_POSITIVE);
        // A copy is needed because list was reassigned above, and a lambda needs an effectively
        // final variable.
        ListView reloaded = list;
        AppRobot.waitFor(() -> reloaded.getAdapter().getCount() == 1);
        assertEquals(1, db.fetchAll().getCount());
    }

    @Test
    public void deleteRemoveAndEditChangeTheRows() throws InterruptedException {
        long one = row("one", "0", points());
        row("two", "0", points());
        row("three", "0", points());
        // Column 2 is the thumbnail. It is kept to check that renaming leaves it unchanged.
        String thumbnail = db.fetchRow(one).getString(2);
        MainActivity activity = AppRobot.start();
        ListView list = openList(activity, 3);

        // Deletes the newest row, "three", so "two" moves to child 0.
        list.getChildAt(0).findViewById(R.id.lin_del).performClick();
        AppRobot.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("two", text(list.getChildAt(0), R.id.t_header));

        list.getChildAt(0).findViewById(R.id.lin_more).performClick();
        AppRobot.idle();
        // Popup item 1 removes the row ("two"), leaving only "one".
        choosePopupItem(1);
        AppRobot.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("one", text(list.getChildAt(0), R.id.t_header));

        list.getChildAt(0).findViewById(R.id.lin_more).performClick();
        AppRobot.idle();
        // Popup item 0 opens a dialog whose note_body field takes the new name.
        choosePopupItem(0);
        ((EditText) AppRobot.dialog().findViewById(R.id.note_body)).setText("renamed");
        AppRobot.answer(BUTTON_POSITIVE);
        AppRobot.waitFor(() -> text(list.getChildAt(0), R.id.t_header).equals("renamed"));
        assertEquals("renamed", text(list.getChildAt(0), R.id.t_header));
        assertEquals(thumbnail, db.fetchRow(one).getString(2));
    }

    @Test
    public void theNoteDialogSavesOverTheNewestNoteOnly() {
        NotesDB notes = new NotesDB(RuntimeEnvironment.getApplication()).open();
        notes.addNote("older", new Date());
        notes.addNote("newest", new Date());
        MainActivity activity = AppRobot.start();
        new NotesDialogFragment().show(activity.getSupportFragmentManager(), "note");
        AppRobot.idle();
        EditText body = AppRobot.dialog().findViewById(R.id.note_body);
        assertEquals("newest", body.getText().toString());
        body.setText("changed");
        AppRobot.answer(BUTTON_POSITIVE);

        Cursor rows = notes.fetchAll();
        List<String> bodies = new ArrayList<>();
        while (rows.moveToNext()) {
            bodies.add(rows.getString(rows.getColumnIndexOrThrow("note_body")));
        }
        assertEquals(List.of("older", "changed"), bodies);
    }

    /** Clicks an item of the popup menu on screen, the newest window. */
    private static void choosePopupItem(int position) {
        // mViews holds the root view of every window the app has added. The last one is the newest
        // window, here the popup.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ArrayList<ListView> lists = new ArrayList<>();
        collectLists(windows.get(windows.size() - 1), lists);
        // The first ListView in depth-first order is taken as the menu list.
        ListView menu = lists.get(0);
        menu.performItemClick(menu.getChildAt(position), position, menu.getAdapter().getItemId(position));
        AppRobot.idle();
    }

    /**
     * Searches depth first and does not descend into a ListView once found, so rows' inner views
     * are never collected.
     */
    private static void collectLists(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectLists(((android.view.ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    @Test
    public void shortcutsTheEmptyStateBackAndClose() throws InterruptedException {
        MainActivity activity = AppRobot.start();
        openList(activity, 0);
        View screen = onTop(activity).requireView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_empty).getVisibility());

        screen.findViewById(R.id.tv_empty_text).performClick();
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("noneProviderDialog") instanceof TutorialDialogFragment);
        AppRobot.answer(BUTTON_POSITIVE);
        screen.findViewById(R.id.lin_map_mode).performClick();
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MapModeFragment);
        AppRobot.dialog().dismiss();
        screen.findViewById(R.id.lin_units).performClick();
        AppRobot.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UnitSelectFragment);
        AppRobot.dialog().dismiss();

        screen.findViewById(R.id.fab).performClick();
        AppRobot.idle();
        assertTrue(onTop(activity) instanceof SettingsFragment);
        openList(activity, 0);
        onTop(activity).requireView().findViewById(R.id.fab1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSplashTileOpensTheSavedItemsActivityWhichBackAndARestoreLeave() throws InterruptedException {
        row("Walk", "0", points());
        MainActivity activity = AppRobot.start();
        activity.findViewById(R.id.rel_saved).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedItemsActivity.class.getName(), intent.getComponent().getClassName());

        SavedItemsActivity saved = Robolectric.buildActivity(SavedItemsActivity.class, intent).setup().get();
        ListView list = saved.findViewById(R.id.list);
        assertNotNull(list);
        AppRobot.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Walk", text(list.getChildAt(0), R.id.t_header));
        saved.findViewById(R.id.fab).performClick();
        AppRobot.idle();
        assertTrue(saved.isFinishing());

        // Built again from the same intent, since the first instance is finishing.
        SavedItemsActivity again = Robolectric.buildActivity(SavedItemsActivity.class, intent).setup().get();
        ListView rows = again.findViewById(R.id.list);
        AppRobot.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.lin_left).performClick();
        AppRobot.idle();
        assertTrue(again.isFinishing());
        assertEquals("2,226.4 m", AppRobot.label());
    }
}

/*
 * Shows the saved measurements as a list and restores a chosen one onto the shared map held by
 * MainActivity. Rows come from SavedItemsDB through a CursorLoader whose callbacks (LoaderCur)
 * swap each new cursor into a SimpleCursorAdapter and update the count label; reloadHistory
 * restarts that loader after a row is deleted or renamed. Each row's getView re-reads the full
 * record by id, decodes its Base64 thumbnail, parses its Gson path to show the total distance in
 * the current unit, and wires the delete, rename and restore actions. Restoring draws markers and
 * polylines on MainActivity.map, writes the path into MainActivity's static fields, moves the
 * camera and pops the back stack; if Gson parsing fails, it re-reads the path with org.json and
 * draws it through setUI or setUISegments. The database, adapter, loader manager, activity and
 * count view are static and are set in onCreateView, so reloadHistory, LoaderCur and setTextField
 * depend on a view having been created first.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SavedItemsFragment2 extends Fragment {
    /**
     * Created in onCreateView with no cursor; the loader callbacks supply and replace its cursor.
     * It is static so LoaderCur, which holds no fragment reference, can reach it through
     * getAdapter.
     */
    private static SimpleCursorAdapter mAdapter;
    /**
     * Opened by whichever of onCreateView or the LoaderCur constructor runs first, then shared by
     * the loader, every row's getView and the row actions.
     */
    public static SavedItemsDB database;
    public ListView listView;
    /**
     * Set at the start of onCreateView. LoaderCur and setTextField read strings and resources
     * through it, so both need a view to have been created first.
     */
    public static FragmentActivity activity;
    /**
     * Stays null until onCreateView assigns it, which makes reloadHistory do nothing before then.
     */
    public static LoaderManager loaderManager;
    /**
     * Recomputed before each restore draw: white over satellite or hybrid imagery, the themed
     * polyline colour on other map types.
     */
    public int polylineColor;

    /**
     * Written by onLoadFinished after each query with the number of saved rows.
     */
    public static TextView measurementCountView;


    /**
     * Restarting, rather than initialising, discards the previous result and queries the table
     * again, so a deleted or renamed row shows at once. Id 0 is the same loader id that
     * onCreateView initialises, so this replaces that loader's data.
     */
    public static void reloadHistory() {
        if (loaderManager == null) {
            return;
        }
        loaderManager.restartLoader(0, null, new LoaderCur(activity, 0));
    }

    /**
     * Loader callbacks that query every saved row off the main thread and hand each resulting
     * cursor to the shared adapter and count label.
     */
    public static class LoaderCur implements LoaderManager.LoaderCallbacks<Cursor> {
        public Context mContext;
        public int id;



        public LoaderCur(Context context, int id) {
            mContext = context;
            this.id = id;

            // Opens the shared database with the static activity if no view has opened it yet, so
            // loadInBackground has a handle to query.
            if(database==null) {
                database = new SavedItemsDB(activity);
                database.open();
            }

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // An anonymous CursorLoader whose query is replaced by database.fetchAll(); the loader
            // runs it on a background thread and delivers the cursor to onLoadFinished on the main
            // thread.
            return new CursorLoader(mContext) {
                @Override
                public Cursor loadInBackground() {
                    return database.fetchAll();
                }
            };
        }

        /**
         * Called when the loader is reset and its cursor is no longer available.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> arg1) {
            // Detaches the cursor the loader is about to release, so the list stops reading from
            // it.
            getAdapter().swapCursor(null);
        }

        /**
         * Called when the Loader has finished retrieving its Cursor.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
            // swapCursor installs the new cursor and returns the old one without closing it; the
            // loader owns its earlier cursors and closes them itself.
            getAdapter().swapCursor(c);

            int count = c.getCount();
            // The label is the row count, a space and the measurements string; a table of 3 rows
            // gives "3 " followed by that string.
            measurementCountView.setText(String.valueOf(count) + " " + activity.getString(R.string.measurements));
        }
    }

    /**
     * Writes the date text and the distance text for one row. distance is in metres and is
     * converted to the unit chosen by MainActivity.unitsMode (0 m, 1 km, 2 mi, 3 ft, 4 nautical
     * miles at 1852 m, 5 yd), rounded to two decimals and formatted with US separators. A
     * unitsMode outside 0 to 5 leaves t unchanged.
     */
    public static void setTextField(double distance, String s, TextView t, TextView date) {
        // Parsing and formatting use the same pattern and default locale, so a stored date that
        // matches it is written back in that same form; one that does not parse falls to the catch
        // and is shown exactly as stored.
        SimpleDateFormat originalDataFormat = new SimpleDateFormat("yyyy MMM dd E, HH:mm",Locale.getDefault());
// setting my desired output date format
        SimpleDateFormat requiredDateFormat = originalDataFormat;

        Date myDate = null;
        try {
            myDate = originalDataFormat.parse(s);
            String formated_date = requiredDateFormat.format(myDate);
            date.setText(formated_date);  //formated_date contains date in required format.
        } catch (ParseException e) {
            date.setText(s);
            e.printStackTrace();
        }




        // new BigDecimal(double) takes the exact binary value of distance, and each divide keeps
        // two decimals with half-up rounding. For 2500 m this gives 2500.00 m, 2.50 km, 1.55 mi
        // (2500 / 1609.344 = 1.5534...), 8202.10 ft, 1.35 nautical miles and 2734.03 yd.
        BigDecimal bigDecimal = new BigDecimal(distance);
        BigDecimal metersValue = bigDecimal.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal kmValue = bigDecimal.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal miValue = bigDecimal.divide(new BigDecimal(1609.344), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal ftValue = bigDecimal.divide(new BigDecimal(0.3048), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal nmValue = bigDecimal.divide(new BigDecimal(1852), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal ydValue = bigDecimal.divide(new BigDecimal(0.914399998610112), 2, BigDecimal.ROUND_HALF_UP);

        // The US locale fixes the decimal point and the thousands comma whatever the device
        // locale; with no minimum fraction digits, 8202.10 ft prints as "8,202.1" and 2500.00 m as
        // "2,500".
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);

        // Reads resources through the static activity, so this method is only usable after
        // onCreateView has set it.
        Resources resources = activity.getResources();
        // Within each unit both branches of the 1,000,000 check write the same text, so large and
        // small values are formatted alike.
        if (MainActivity.unitsMode == 0) {
            if (metersValue.intValue() > 1000000) {
                t.setText(formatter.format(metersValue.floatValue()) + " " + resources.getString(R.string.m));
            } else {
                t.setText(formatter.format(metersValue.floatValue()) + " " + resources.getString(R.string.m));
            }
        }

        else if (MainActivity.unitsMode == 1) {
            if(kmValue.intValue() > 1000000) {
                t.setText(formatter.format(kmValue.floatValue()) + " " + resources.getString(R.string.km));
            }else {
                t.setText(formatter.format(kmValue.floatValue()) + " " + resources.getString(R.string.km));
            }
        }

        else if (MainActivity.unitsMode == 2) {
            if(miValue.intValue() > 1000000) {
                t.setText(formatter.format(miValue.floatValue()) + " " + resources.getString(R.string.mi));
            } else {
                t.setText(formatter.format(miValue.floatValue()) + " " + resources.getString(R.string.mi));
            }
        }

        else if (MainActivity.unitsMode == 3) {
            if(ftValue.intValue() > 1000000) {
                t.setText(formatter.format(ftValue.floatValue()) + " " + resources.getString(R.string.ft));
            } else {
                t.setText(formatter.format(ftValue.floatValue()) + " " + resources.getString(R.string.ft));
            }
        }
        else if (MainActivity.unitsMode == 4) {
            if (nmValue.intValue() > 1000000) {
                t.setText(formatter.format(nmValue.floatValue()) + " " + resources.getString(R.string.nm));
            }else {
                t.setText(formatter.format(nmValue.floatValue()) + " " + resources.getString(R.string.nm));
            }
        }
        else if (MainActivity.unitsMode == 5) {
            if(ydValue.intValue() > 1000000) {
                t.setText(formatter.format(ydValue.floatValue()) + " " + resources.getString(R.string.yd));
            }else {
                t.setText(formatter.format(ydValue.floatValue()) + " " + resources.getString(R.string.yd));
            }
        }


    }

    public static SimpleCursorAdapter getAdapter() {
        return mAdapter;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides every item the host activity placed in the options menu while this list is
        // showing; setHasOptionsMenu in onCreateView is what makes this callback run.
        for (int i = 0; i < menu.size(); i++) { menu.getItem(i).setVisible(false); }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registers the fragment for options-menu callbacks so onCreateOptionsMenu and
        // onOptionsItemSelected are invoked for it.
        setHasOptionsMenu(true);
        // Stored before the database and adapter are set up, because the LoaderCur constructor and
        // setTextField read this static field.
        activity = getActivity();
        // Opens the static database handle that the loader and the row actions use, once; each
        // new view reuses it.
        if (database == null) {
            database = new SavedItemsDB(getActivity());
            database.open();
        }

        View myView = inflater.inflate(R.layout.saved_items_list2, container, false);

        listView = myView.findViewById(R.id.list);
        // The list shows lin_empty in place of rows whenever the adapter has no items.
        listView.setEmptyView(myView.findViewById(R.id.lin_empty));

        LinearLayout mapMode = myView.findViewById(R.id.lin_map_mode);
        LinearLayout units = myView.findViewById(R.id.lin_units);
        ExtendedFloatingActionButton mFab = myView.findViewById(R.id.fab);

        TextView emptyTextView = myView.findViewById(R.id.tv_empty_text);
        measurementCountView = myView.findViewById(R.id.t_measurement_count);

        // Initial colour only; each restore recomputes it from the current map type before
        // drawing.
        polylineColor = getActivity().getColor(R.color.polyline_color);

        // FloatingButton
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pops one back-stack entry to leave the list.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        mapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new MapModeFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");

            }
        });

        units.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new UnitSelectFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new TutorialDialogFragment();
                // Tapping the empty-state text opens the tutorial dialog.
                newFragment.show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
            }
        });


        listView.setClickable(true);
        // super.getView binds name to the header and date_string to t_adress; getView later
        // overwrites t_adress with the date from setTextField when a distance is shown.
        String[] from = new String[]{"name", "date_string"};
        int[] to = new int[]{R.id.t_header, R.id.t_adress};

        // Created with a null cursor; rows appear once onLoadFinished swaps one in.
        mAdapter = new SimpleCursorAdapter(activity, R.layout.saved_item2, null, from, to, 0) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // The column values are copied into finals before the cursor is closed, so the
                // click listeners can still use them later.
                Cursor cursor = database.fetchRow(getItemId(position));

                final String pathType = cursor.getString(cursor.getColumnIndex("path_type"));
                final String gson_string = cursor.getString(cursor.getColumnIndex("gson_string"));
                final String img_string = cursor.getString(cursor.getColumnIndex("img_string"));
                final String latString = cursor.getString(cursor.getColumnIndex("lat"));
                final String lngString = cursor.getString(cursor.getColumnIndex("lng"));
                final String zoomString = cursor.getString(cursor.getColumnIndex("zoom"));
                final String tiltString = cursor.getString(cursor.getColumnIndex("tilt"));
                final String bearingString = cursor.getString(cursor.getColumnIndex("bearing"));
                final String dateString = cursor.getString(cursor.getColumnIndex("date_string"));
                cursor.close();

                // Binds the from/to columns from the adapter's own cursor, independent of the
                // per-row query above.
                View view = super.getView(position, convertView, parent);
                ImageView favouritesIcon = view.findViewById(R.id.i_favourites_single);

                // The thumbnail is stored as Base64 without line breaks. When it is null, the icon
                // shows none, even when the view was recycled from another row.
                favouritesIcon.setImageDrawable(null);
                if (img_string != null) {
                    byte[] imageAsBytes = Base64.decode(img_string, Base64.NO_WRAP);
                    favouritesIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                }

                LinearLayout leftView = view.findViewById(R.id.lin_left);
                LinearLayout more = view.findViewById(R.id.lin_more);
                LinearLayout delButton = view.findViewById(R.id.lin_del);
                TextView editNote = view.findViewById(R.id.t_edit_note);
                TextView tvAreaText = view.findViewById(R.id.tv_area_text);
                TextView tAdress = view.findViewById(R.id.t_adress);
                // A recycled view may still show another row's distance.
                tvAreaText.setText("");

                final Gson gson = new Gson();
                List<MainActivity.LatLngAndDistance> ar = null;
                List<MainActivity.ArrayListLatLngAndDistance> arr = null;

                // Type "0" stores one list of points whose last entry carries the running total,
                // so that entry's distance is the total; a single point shows 0. Three points with
                // distances 0, 120 and 340 in unit mode 0 show "340" followed by the metres label.
                if (pathType.equalsIgnoreCase("0")) {
                    Type typeget = new TypeToken<List<MainActivity.LatLngAndDistance>>(){}.getType();
                    ar = gson.fromJson(gson_string, typeget);
                    float distance = ar.get(ar.size() - 1).distance;
                    if (ar.size() == 1) distance = 0;
                    setTextField(distance, dateString, tvAreaText, tAdress);

                } else if (pathType.equalsIgnoreCase("1")) {

                    // Types "1" and "2" store a list of segments; the last segment's distance is
                    // shown as the total. An empty list calls setTextField for neither field, so
                    // the bound date_string stays and the distance stays blank.
                    Type typeget = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                    arr = gson.fromJson(gson_string, typeget);

                    if (arr.size() > 0) {
                        float distance = 0;
                        if (arr.size() >= 1) {
                            distance = arr.get(arr.size() - 1).distance;
                        }
                        setTextField(distance, dateString, tvAreaText, tAdress);
                    }

                } else if (pathType.equalsIgnoreCase("2")) {

                    Type typeget = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                    arr = gson.fromJson(gson_string, typeget);

                    if (arr.size() > 0) {
                        float distance;

                        distance = 0;
                        if (arr.size() >= 1) {
                            distance = arr.get(arr.size() - 1).distance;
                        }
                        setTextField(distance, dateString, tvAreaText, tAdress);
                    }

                }

                // Deletes by the id of the row at this position, then reloads so both the list and
                // the count label refresh.
                delButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        database.deleteRow(getItemId(position));
                        reloadHistory();
                    }
                });

                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Anchors the popup at delButton. Edit reuses the rename handler by
                        // simulating a tap on editNote.
                        PopupMenu popup = new PopupMenu(getActivity(), delButton);
                        popup.getMenuInflater().inflate(R.menu.saved_item_menu,
                                popup.getMenu());

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    case R.id.menuEdit:
                                        editNote.performClick();
                                        return true;
                                    case R.id.menuRemove:
                                        // Remove deletes the row, then taps delButton, whose
                                        // handler deletes the same id again and calls
                                        // reloadHistory to refresh the list.
                                        database.deleteRow(getItemId(position));
                                        delButton.performClick();
                                        return true;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });


                // Restores this saved measurement onto MainActivity.map. Any exception from Gson,
                // from an unexpected list shape or from the stored camera numbers jumps to the
                // catch, which retries the path with org.json.
                leftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        try {
                            List<MainActivity.LatLngAndDistance> a = null;
                            List<MainActivity.ArrayListLatLngAndDistance> aa = null;

                            Gson gson = new Gson();

                            // This first parse only tests whether the stored string reads as Gson;
                            // a malformed string throws here, before the map is cleared.
                            if (pathType.equalsIgnoreCase("0")) {
                                Type typeget = new TypeToken<List<MainActivity.LatLngAndDistance>>() {}.getType();
                                aa = gson.fromJson(gson_string, typeget);
                            } else {
                                Type typeget = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                                aa = gson.fromJson(gson_string, typeget);
                            }

                            MainActivity.map.clear();
                            float distanceLFF = 0;

                            if (pathType.equalsIgnoreCase("0")) {

                                // Tapping the mode button runs MainActivity's own handler to
                                // switch to the matching path mode before the points are written
                                // into its fields.
                                MainActivity.discretePathImage.performClick();

                                a = gson.fromJson(gson_string, new TypeToken<List<MainActivity.LatLngAndDistance>>() {
                                }.getType());
                                // Nothing is drawn or stored for fewer than two points, although
                                // the camera is still moved further down.
                                if (a.size() > 1) {
                                    // White stands out on satellite and hybrid imagery; other map
                                    // types use the themed colour.
                                    if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                        polylineColor = getActivity().getColor(R.color.white);
                                    } else {
                                        polylineColor = getActivity().getColor(R.color.polyline_color);
                                    }

                                    PolylineOptions rectOptions = new PolylineOptions()
                                            .width(10)
                                            .color(polylineColor)
                                            .geodesic(true);

                                    MainActivity.map.clear();
                                    distanceLFF = a.get(a.size() - 1).distance;

                                    // Renders the marker layout to a bitmap once: measuring with
                                    // UNSPECIFIED gives its natural size, layout places it at that
                                    // size, and the drawing cache is copied before being disabled.
                                    // The same bitmap serves every marker.
                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View marker = inflater.inflate(R.layout.map_marker_layout, null);
                                    marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
                                    marker.setDrawingCacheEnabled(true);
                                    marker.buildDrawingCache(true);
                                    Bitmap markerImage = Bitmap.createBitmap(marker.getDrawingCache());
                                    marker.setDrawingCacheEnabled(false);

                                    // Adds one marker per stored point, and the polyline passes
                                    // through the points in their stored order.
                                    for (int i = 0; i < (a.size()); i++) {
                                        MainActivity.map.addMarker(new MarkerOptions()
                                                .position(a.get(i).ll)
                                                .icon(BitmapDescriptorFactory.fromBitmap(markerImage))
                                                .title(getResources().getString(R.string.pin))
                                                .draggable(false));
                                        rectOptions.add(a.get(i).ll);
                                    }
                                    MainActivity.map.addPolyline(rectOptions);
                                    if (a.size() == 1) {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                        distanceLFF = 0;
                                    }
                                    MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    MainActivity.setTextField(distanceLFF);
                                    // Stores the loaded list and its last running total in
                                    // MainActivity's static fields for the points mode.
                                    MainActivity.continuousPoints = a;
                                    MainActivity.totalDistance = MainActivity.continuousPoints.get(MainActivity.continuousPoints.size() - 1).distance;
                                }

                            } else if (pathType.equalsIgnoreCase("1")) {

                                // Selects the mode for type "1" before its segments are drawn.
                                MainActivity.continuousPathImage.performClick();

                                aa = gson.fromJson(gson_string, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType());
                                if (aa.size() > 0) {

                                    MainActivity.map.clear();
                                    float distance = 0;
                                    // Each segment becomes its own polyline, so nothing is drawn
                                    // between separate segments; the colour is rechecked per
                                    // segment from the current map type.
                                    for (int i = 0; i < aa.size(); i++) {

                                        if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                            polylineColor = getActivity().getColor(R.color.white);
                                        } else {
                                            polylineColor = getActivity().getColor(R.color.polyline_color);
                                        }

                                        PolylineOptions rectOptions = new PolylineOptions().geodesic(true)
                                                .width(10)
                                                .color(polylineColor);
                                        rectOptions.addAll(aa.get(i).ll);
                                        MainActivity.map.addPolyline(rectOptions);
                                    }
                                    if (aa.size() >= 1) {
                                        distance = aa.get(aa.size() - 1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }
                                    MainActivity.setTextField(distance);
                                    // Types "1" and "2" both write into discreteSegments and
                                    // discreteTotal.
                                    MainActivity.discreteSegments = aa;
                                    MainActivity.discreteTotal = MainActivity.discreteSegments.get(MainActivity.discreteSegments.size() - 1).distance;
                                }

                            } else if (pathType.equalsIgnoreCase("2")) {

                                // Same drawing as type "1"; only the mode button that is tapped
                                // differs.
                                MainActivity.fingerPathImage.performClick();

                                aa = gson.fromJson(gson_string, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType());
                                if (aa.size() > 0) {

                                    MainActivity.map.clear();
                                    float distance = 0;
                                    for (int i = 0; i < aa.size(); i++) {

                                        if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                            polylineColor = getActivity().getColor(R.color.white);
                                        } else {
                                            polylineColor = getActivity().getColor(R.color.polyline_color);
                                        }

                                        PolylineOptions rectOptions = new PolylineOptions().geodesic(true)
                                                .width(10)
                                                .color(polylineColor);
                                        rectOptions.addAll(aa.get(i).ll);
                                        MainActivity.map.addPolyline(rectOptions);
                                    }
                                    if (aa.size() >= 1) {
                                        distance = aa.get(aa.size() - 1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }
                                    MainActivity.setTextField(distance);
                                    MainActivity.discreteSegments = aa;
                                    MainActivity.discreteTotal = MainActivity.discreteSegments.get(MainActivity.discreteSegments.size() - 1).distance;
                                }

                            }



                            //Camera Position
                                    LatLng latLng = new LatLng(Double.valueOf(latString), Double.valueOf(lngString));
                                    // Camera values are stored as strings; a non-numeric one
                                    // throws NumberFormatException, which sends control to the
                                    // catch after the path has already been drawn.
                                    CameraPosition cameraPosition = new CameraPosition(latLng, Float.valueOf(zoomString), Float.valueOf(tiltString), Float.valueOf(bearingString));
                                    MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                    // popBackStack only queues the pop, so the entry count stays
                                    // fixed during the loop and one pop is queued per entry; with
                                    // two entries both are popped, leaving the back stack empty.
                                    for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                                        manager.popBackStack();
                                    }

                        } catch (Exception e){
                            // Gson parsing failed: read the stored path as plain JSON instead
                            try {
                                // Selects the discrete mode first for every type; types "1" and
                                // "2" then select their own mode as well.
                                MainActivity.discretePathImage.performClick();
                                if (pathType.equalsIgnoreCase("0")) {
                                    JSONArray jsonArray = null;
                                    try {
                                        // A parse error here leaves jsonArray null, so the loop
                                        // below throws and the outer catch shows
                                        // SavedNotFoundDialogFragment.
                                        jsonArray = new JSONArray(gson_string);
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        LatLng point = null;
                                        try {
                                            // Type "0" entries hold ll as an object with latitude
                                            // and longitude, read as strings and converted with
                                            // Double.valueOf.
                                            point = new LatLng(Double.valueOf(jsonObject.getJSONObject("ll").getString("latitude")),
                                                    Double.valueOf(jsonObject.getJSONObject("ll").getString("longitude")));
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        String distanceString = null;
                                        try {
                                            distanceString = jsonObject.getString("distance");
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        // Points are appended to MainActivity.continuousPoints as
                                        // it stands, and setUI then draws that same list.
                                        MainActivity.continuousPoints.add(new MainActivity.LatLngAndDistance(point, Float.valueOf(distanceString)));
                                    }
                                    setUI(MainActivity.continuousPoints);
                                } else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")) {
                                    if (pathType.equalsIgnoreCase("1")) {
                                        MainActivity.continuousPathImage.performClick();
                                    } else if (pathType.equalsIgnoreCase("2")) {
                                        MainActivity.fingerPathImage.performClick();
                                    }
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = new JSONArray(gson_string);
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        String distanceString = null;
                                        try {
                                            distanceString = jsonObject.getString("distance");
                                        } catch (JSONException e2) {
                                        }
                                        JSONArray pointsArray = null;
                                        try {
                                            // For segment types, ll is an array of latitude and
                                            // longitude objects, one segment per entry.
                                            pointsArray = jsonObject.getJSONArray("ll");
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        ArrayList<LatLng> segment = new ArrayList<>();
                                        for (int j = 0; j < pointsArray.length(); j++) {
                                            try {
                                                segment.add(new LatLng(Double.valueOf(pointsArray.getJSONObject(j).getString("latitude")),
                                                        Double.valueOf(pointsArray.getJSONObject(j).getString("longitude"))));
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        // Segments are appended to MainActivity.discreteSegments,
                                        // which setUISegments then draws.
                                        MainActivity.discreteSegments.add(new MainActivity.ArrayListLatLngAndDistance(segment, Float.valueOf(distanceString)));
                                    }
                                    setUISegments(MainActivity.discreteSegments);
                                }

                                // The same stored camera is applied as on the Gson path; a bad
                                // number here also ends in the catch below.
                                LatLng latLng = new LatLng(Double.valueOf(latString), Double.valueOf(lngString));
                                CameraPosition cameraPosition = new CameraPosition(latLng, Float.valueOf(zoomString), Float.valueOf(tiltString), Float.valueOf(bearingString));
                                MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            } catch (Exception e1) {
                                // Any failure in the fallback, including a null left behind by an
                                // earlier JSONException, ends here with a dialog for this row's
                                // id.
                                SavedNotFoundDialogFragment.newInstance(getItemId(position)).show(getActivity().getSupportFragmentManager(), "asdf");
                            }

                        }

                    }
                });

                editNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View v1 = inflater.inflate(R.layout.edit_note_dialog, null);

                        final EditText noteBody = (EditText) v1.findViewById(R.id.note_body);
                        TextView noteHeader = (TextView) v1.findViewById(R.id.note_header);

                        noteHeader.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                        builder.setView(v1)
                                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        // Saving a name also switches the map back to the normal
                                        // type.
                                        if (MainActivity.map.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
                                            MainActivity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                        }

                                        // Runs a full query and closes its cursor straight away,
                                        // before the row is edited.
                                        database.fetchAll().close();
                                        String newName = noteBody.getText().toString();
                                        // Only "name" and "img_string" are updated. img_string
                                        // keeps the row's own thumbnail.
                                        ContentValues args = new ContentValues();
                                        args.put("name", newName);
                                        args.put("img_string", img_string);
                                        // Updates by the id of this row's position, then
                                        // reloadHistory refreshes the list so the new name shows.
                                        database.editRow(getItemId(position), args);

                                        reloadHistory();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        builder.show();
                    }
                });

                return view;
            }

        };

        loaderManager = getLoaderManager();

        listView.setAdapter(mAdapter);
        // Initialises loader 0 with callbacks bound to the current static activity; reloadHistory
        // straight after restarts it, so the rows are queried again each time the view is created.
        loaderManager.initLoader(
                0,
                null,
                new LoaderCur(activity, 0));

        reloadHistory();

        return myView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button pops one back-stack entry; the call still falls through to the
        // superclass.
        if (android.R.id.home == item.getItemId()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws a list of points as markers plus one polyline, writes the distance label and total,
     * and empties the back stack; nothing happens for fewer than two points.
     */
    public void setUI(List<MainActivity.LatLngAndDistance> points) {
        if (points.size() > 1) {
            if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                polylineColor = getActivity().getColor(R.color.white);
            } else {
                polylineColor = getActivity().getColor(R.color.polyline_color);
            }

            PolylineOptions rectOptions = new PolylineOptions()
                    .width(10)
                    .color(polylineColor)
                    .geodesic(true);

            MainActivity.map.clear();
            float distance = points.get(points.size() - 1).distance;

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.map_marker_layout, null);
            marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            marker.setDrawingCacheEnabled(true);
            marker.buildDrawingCache(true);
            Bitmap markerImage = Bitmap.createBitmap(marker.getDrawingCache());
            marker.setDrawingCacheEnabled(false);

            for (int i = 0; i < (points.size()); i++) {
                MainActivity.map.addMarker(new MarkerOptions()
                        .position(points.get(i).ll)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerImage))
                        .title(getResources().getString(R.string.pin))
                        .draggable(false));
                rectOptions.add(points.get(i).ll);
            }
            MainActivity.map.addPolyline(rectOptions);
            if (points.size() == 1) {
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                distance = 0;
            }
            MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
            MainActivity.setTextField(distance);

            // Indexes points by the size of MainActivity.continuousPoints; the fallback passes
            // that same list, so this reads its last entry.
            MainActivity.totalDistance = points.get(MainActivity.continuousPoints.size() - 1).distance;

            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }
        }
    }

    /**
     * Draws each segment as its own polyline without markers, writes the last segment's distance
     * as the label and total, and empties the back stack; an empty list changes nothing.
     */
    public void setUISegments(List<MainActivity.ArrayListLatLngAndDistance> segments) {

        if (segments.size() > 0) {
            float distance = 0;
            MainActivity.map.clear();
            for (int i = 0; i < segments.size(); i++) {

                if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    polylineColor = getActivity().getColor(R.color.white);
                } else {
                    polylineColor = getActivity().getColor(R.color.polyline_color);
                }

                PolylineOptions rectOptions = new PolylineOptions().geodesic(true)
                        .width(10)
                        .color(polylineColor);
                rectOptions.addAll(segments.get(i).ll);
                MainActivity.map.addPolyline(rectOptions);
            }
            if (segments.size() >= 1) {
                distance = segments.get(segments.size() - 1).distance;
                MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
            } else {
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
            }
            MainActivity.setTextField(distance);
            MainActivity.discreteTotal = segments.get(segments.size() - 1).distance;

            // Queues one pop per back-stack entry, as in the restore handler, since the count does
            // not fall until the pops run.
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                manager.popBackStack();
            }
        }
    }
}

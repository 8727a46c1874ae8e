/*
 * Lists the saved measurements from a SQLite helper and can restore any of them onto the shared
 * map held in MainActivity. onCreateView opens the shared database handle and builds a
 * SimpleCursorAdapter whose getView re-reads each row by id. It also starts a loader whose
 * LoaderCur callbacks query every row in the background and swap the cursor into the adapter. Each
 * row shows a thumbnail, a name, a date and its last distance in the unit chosen by
 * MainActivity.unitsMode, and offers delete, rename and restore. Restoring tries up to three ways
 * of reading the stored path text, draws it, copies it into MainActivity's static fields, moves
 * the camera and pops the back stack. Much of the state is static, so onCreateView must run before
 * setTextField or the loader callbacks use hostActivity, mAdapter or measurementCountView.
 */
package com.dorveren.android.maps.distance.calculator;

import static com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID;
import static com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;
import static com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE;
import static java.math.BigDecimal.ROUND_HALF_UP;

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

import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment shown over MainActivity's map. Its restore actions write straight into MainActivity's
 * static map, view and path fields, so it only works while that activity has set them up.
 */
public class SavedItemsFragment3 extends Fragment {

    /**
     * True between onResume and onPause. It is static so other classes can read it without holding
     * this fragment, and it is only written in those two callbacks.
     */
    public static boolean isResumed;
    /**
     * Stays null until the first onCreateView, which is why reloadHistory checks it before
     * restarting the loader.
     */
    public static LoaderManager loaderManager;
    /**
     * One handle shared by the fragment, every row view and the loader. Whichever of onCreateView
     * or the LoaderCur constructor runs first creates and opens it, and this class never closes
     * it.
     */
    public static SavedItemsDB savedItemsDb;
    /**
     * Static so the static LoaderCur can reach it through getAdapter. Each onCreateView replaces
     * it with a new adapter bound to the new list.
     */
    private static SimpleCursorAdapter mAdapter;
    /**
     * Set in onCreateView. setTextField reads resources through it, and LoaderCur uses it for the
     * database and the count text, so both need a view to have been created first.
     */
    public static FragmentActivity hostActivity;
    public static AdView mAdView;
    public ListView listView;
    /**
     * Shows the number of saved rows. onLoadFinished rewrites it after every query.
     */
    public static TextView measurementCountView;
    public LinearLayout mLinAdCont;
    /**
     * Recomputed from the current map type just before each path is drawn, so the value set in
     * onCreateView is only a starting default.
     */
    public int polylineColor;

    /**
     * Restarting loader id 0 drops any earlier query and runs fetchAll again in the background,
     * and the adapter receives the new cursor in onLoadFinished. Delete and note edits call this
     * so the list and the count follow the database. Before any view is created it returns without
     * doing anything.
     */
    public static void reloadHistory() {
        if (loaderManager == null) {
            return;
        }
        loaderManager.restartLoader(0, null, new SavedItemsFragment3.LoaderCur(hostActivity, 0));
    }

    /**
     * Writes the date into dateView and a distance, given in meters, into distanceView in the
     * current unit. For 2500 the stored values are 2500.00 m, 2.50 km, 1.55 mi (2500 / 1609.344 is
     * about 1.5534) and 8202.10 ft (2500 / 0.3048 is about 8202.0997). These show as "2,500",
     * "2.5", "1.55" and "8,202.1" with the unit string appended.
     */
    public static void setTextField(double distance, String stringDate, TextView distanceView, TextView dateView){
        // Parsing and formatting use the same pattern, so a stored date in this pattern comes back
        // in it. Text that does not parse raises ParseException and is shown exactly as stored.
        final DateFormat uiDf = new SimpleDateFormat("yyyy MMM dd E, HH:mm", Locale.getDefault());
        try {
            Date date = uiDf.parse(stringDate);
            dateView.setText(uiDf.format(date));
        } catch (ParseException e) {
            dateView.setText(stringDate);
            e.printStackTrace();
        }
        // new BigDecimal(double) keeps the double's exact binary value. Each divide keeps two
        // decimals, rounding half up, so 1005 m gives 1.005 km, which rounds to 1.01.
        BigDecimal bigDecimal = new BigDecimal(distance);
        BigDecimal metersValue = bigDecimal.divide(new BigDecimal(1), 2, ROUND_HALF_UP);
        BigDecimal kmValue = bigDecimal.divide(new BigDecimal(1000), 2, ROUND_HALF_UP);
        BigDecimal miValue = bigDecimal.divide(new BigDecimal(1609.344), 2, ROUND_HALF_UP);
        BigDecimal ftValue = bigDecimal.divide(new BigDecimal(0.3048), 2, ROUND_HALF_UP);
        BigDecimal nmValue = bigDecimal.divide(new BigDecimal(1852), 2, ROUND_HALF_UP);
        BigDecimal ydValue = bigDecimal.divide(new BigDecimal(0.914399998610112), 2, ROUND_HALF_UP);
        // Locale.US fixes the decimal point and comma grouping whatever the device locale is. The
        // limit of two fraction digits, with no minimum, drops trailing zeros, so 2.50 prints as
        // "2.5".
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);

        // Requires hostActivity, which only onCreateView sets.
        Resources resources = hostActivity.getResources();

        // MainActivity.unitsMode chooses the unit: 0 m, 1 km, 2 mi, 3 ft, 4 nm, 5 yd. Any other
        // value leaves distanceView unchanged.
        if (MainActivity.unitsMode == 0) {
            if (metersValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(metersValue.floatValue()) + " " + resources.getString(R.string.m));
            } else {
                distanceView.setText(formatter.format(metersValue.floatValue()) + " " + resources.getString(R.string.m));
            }
        } else if (MainActivity.unitsMode == 1) {
            if (kmValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(kmValue.floatValue()) + " " + resources.getString(R.string.km));
            } else {
                distanceView.setText(formatter.format(kmValue.floatValue()) + " " + resources.getString(R.string.km));
            }
        } else if (MainActivity.unitsMode == 2) {
            if (miValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(miValue.floatValue()) + " " + resources.getString(R.string.mi));
            } else {
                distanceView.setText(formatter.format(miValue.floatValue()) + " " + resources.getString(R.string.mi));
            }
        } else if (MainActivity.unitsMode == 3) {
            if (ftValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(ftValue.floatValue()) + " " + resources.getString(R.string.ft));
            } else {
                distanceView.setText(formatter.format(ftValue.floatValue()) + " " + resources.getString(R.string.ft));
            }
        } else if (MainActivity.unitsMode == 4) {
            if (nmValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(nmValue.floatValue()) + " " + resources.getString(R.string.nm));
            } else {
                distanceView.setText(formatter.format(nmValue.floatValue()) + " " + resources.getString(R.string.nm));
            }
        } else if (MainActivity.unitsMode == 5) {
            if (ydValue.intValue() > 1000000) {
                distanceView.setText(formatter.format(ydValue.floatValue()) + " " + resources.getString(R.string.yd));
            } else {
                distanceView.setText(formatter.format(ydValue.floatValue()) + " " + resources.getString(R.string.yd));
            }
        }
    }

    /**
     * Lets the static loader callbacks reach the adapter. It returns null until the first
     * onCreateView has built one.
     */
    public static SimpleCursorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Hides every item already in the menu, such as ones added by the host activity, while this
     * fragment contributes to it. Android only calls this because onCreateView calls
     * setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        for (int index = 0; index < menu.size(); index++) {
            menu.getItem(index).setVisible(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call Android skips this fragment's onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Stored statically before anything else, because the database handle, setTextField and
        // the loader callbacks all read it.
        hostActivity = getActivity();
        // One handle serves every view of this screen and the loader callbacks.
        if (savedItemsDb == null) {
            savedItemsDb = new SavedItemsDB(getActivity());
            savedItemsDb.open();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.saved_items_list3, container, false);

        listView = layout.findViewById(R.id.list);
        // The empty layout shows whenever the adapter has no rows, including before the first
        // query arrives, because the adapter starts with a null cursor.
        listView.setEmptyView(layout.findViewById(R.id.lin_empty));

        LinearLayout lin_map_mode = layout.findViewById(R.id.lin_map_mode);
        LinearLayout lin_units = layout.findViewById(R.id.lin_units);


        ExtendedFloatingActionButton backButton = layout.findViewById(R.id.fab);
        ExtendedFloatingActionButton closeButton = layout.findViewById(R.id.fab1);

        TextView tv_empty_text = layout.findViewById(R.id.tv_empty_text);

        measurementCountView = layout.findViewById(R.id.t_measurement_count);

        // Default line color. Each drawing step replaces it with white on satellite or hybrid
        // maps.
        polylineColor = getActivity().getColor(R.color.polyline_color);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button removes one back stack entry, while the close button finishes
                // the whole activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The map mode and units pickers are shown under the same tag, "dialog".
        lin_map_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapModeFragment mapModeFragment = new MapModeFragment();
                mapModeFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        lin_units.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSelectFragment unitSelectFragment = new UnitSelectFragment();
                unitSelectFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        // Tapping the empty-list text opens the tutorial dialog.
        tv_empty_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialDialogFragment tut = new TutorialDialogFragment();
                tut.show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
            }
        });

        listView.setClickable(true);

        // Binds the name column to t_header and date_string to t_adress. getView later rewrites
        // t_adress through setTextField whenever a distance is shown.
        String[] columns = new String[] {"name", "date_string"};
        int[] to = new int[] {R.id.t_header, R.id.t_adress};
        // The adapter starts with a null cursor and flags 0, so it neither requeries nor observes
        // content on its own. New data only arrives through the loader, by way of reloadHistory.
        mAdapter = new SimpleCursorAdapter(hostActivity, R.layout.saved_item3, null, columns, to, 0){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // getItemId returns the _id of the row at this position in the adapter's cursor,
                // and fetchRow reads that row again. Every column the click handlers need is
                // copied into final locals, so the cursor can be closed before the view is built.
                Cursor cursor = savedItemsDb.fetchRow(getItemId(position));
                final String pathType = cursor.getString(cursor.getColumnIndex("path_type"));
                final String gsonString = cursor.getString(cursor.getColumnIndex("gson_string"));
                final String imgString = cursor.getString(cursor.getColumnIndex("img_string"));
                final String latString = cursor.getString(cursor.getColumnIndex("lat"));
                final String lngString = cursor.getString(cursor.getColumnIndex("lng"));
                final String zoomString = cursor.getString(cursor.getColumnIndex("zoom"));
                final String tiltString = cursor.getString(cursor.getColumnIndex("tilt"));
                final String bearingString = cursor.getString(cursor.getColumnIndex("bearing"));
                final String dateString = cursor.getString(cursor.getColumnIndex("date_string"));
                cursor.close();

                // The superclass reuses convertView when given one and binds name and date_string
                // into it.
                View view = super.getView(position, convertView, parent);
                ImageView iFavouritesSingle = view.findViewById(R.id.i_favourites_single);
                // The thumbnail is stored as Base64 without line breaks. With no stored image the
                // view shows none, as in its layout, even when it was recycled from another row.
                iFavouritesSingle.setImageDrawable(null);
                if (imgString != null) {
                    byte[] decodedString = Base64.decode(imgString, Base64.NO_WRAP);
                    iFavouritesSingle.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                }
                LinearLayout lin_left = view.findViewById(R.id.lin_left);
                LinearLayout lin_more = view.findViewById(R.id.lin_more);
                LinearLayout lin_del = view.findViewById(R.id.lin_del);
                TextView t_edit_note = view.findViewById(R.id.t_edit_note);

                TextView tv_area_text = view.findViewById(R.id.tv_area_text);
                TextView tv_area = view.findViewById(R.id.t_adress);
                // A recycled view may still show another row's distance.
                tv_area_text.setText("");

                // path_type "0" stores a list of points, each with a distance. "1" and "2" store
                // lists of segments, each with its own point list and distance. In every case the
                // distance shown is the one on the last entry.
                Gson gson = new Gson();
                if (pathType.equalsIgnoreCase("0")) {
                    MainActivity.LatLngAndDistance lastPoint = null;
                    try {
                        // The list holds this row's points only.
                        MainActivity.L.clear();
                        // If the text is not a JSON array, jsonObject stays null and the loop's
                        // length() call throws NullPointerException. The outer catch then tries
                        // Gson instead.
                        JSONArray jsonObject = null;
                        try {
                            jsonObject = new JSONArray(gsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < jsonObject.length(); i++){
                            JSONObject object = null;
                            try {
                                object = jsonObject.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LatLng latLng = null;
                            try {
                                // Each entry is expected to look like
                                // {"a":{"latitude":…,"longitude":…},"b":…}. getString returns
                                // numbers as text, and Double.valueOf parses them.
                                latLng = new LatLng(Double.valueOf(object.getJSONObject("a").getString("latitude")), Double.valueOf(object.getJSONObject("a").getString("longitude")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String distance = null;
                            try {
                                distance = object.getString("b");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A missing "b" leaves distance null, and Float.valueOf then throws
                            // NullPointerException, which also sends the row to the Gson attempt.
                            MainActivity.LatLngAndDistance  latLngAndDistance = new MainActivity.LatLngAndDistance(latLng, Float.valueOf(distance));
                            MainActivity.L.add(latLngAndDistance);
                        }
                        // With a single point setTextField is not called. tv_area_text stays
                        // empty, and t_adress keeps the raw date_string the adapter bound.
                        if (MainActivity.L.size() > 1) {
                            lastPoint = MainActivity.L.get(MainActivity.L.size() - 1);
                            setTextField(lastPoint.distance, dateString, tv_area_text, tv_area);
                        }
                    }catch (Exception e){
                        // not JSONArray format, may be GSON
                        try {
                            // Gson maps entries by the field names of LatLngAndDistance. If that
                            // fails too, the exception is dropped and the row shows no distance.
                            Type type = new TypeToken<List<MainActivity.LatLngAndDistance>>() {}.getType();
                            List<MainActivity.LatLngAndDistance> p = gson.fromJson(gsonString, type);
                            if (p.size() > 1) {
                                float distance = p.get(p.size() - 1).distance;
                                if (p.size() == 1) {
                                    setTextField(0, dateString, tv_area_text, tv_area);
                                } else {
                                    setTextField(distance, dateString, tv_area_text, tv_area);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (pathType.equalsIgnoreCase("1")) {
                    // Types "1" and "2" are read with Gson only. An empty list leaves the distance
                    // text blank, and otherwise the last segment's distance is shown.
                    Type type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                    List<MainActivity.ArrayListLatLngAndDistance> p = gson.fromJson(gsonString, type);
                    if (p.size() > 0) {
                        float distance = 0;
                        if (p.size() >= 1) {
                            distance = p.get(p.size()-1).distance;
                        }
                        setTextField(distance, dateString, tv_area_text, tv_area);
                    }
                } else if (pathType.equalsIgnoreCase("2")) {
                    Type type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                    List<MainActivity.ArrayListLatLngAndDistance> p = gson.fromJson(gsonString, type);
                    if (p.size() > 0) {
                        float distance = 0;
                        if (p.size() >= 1) {
                            distance = p.get(p.size()-1).distance;
                        }
                        setTextField(distance, dateString, tv_area_text, tv_area);
                    }
                }
                // getItemId(position) is evaluated at click time against the adapter's current
                // cursor. The reload that follows refreshes both the list and the count.
                lin_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savedItemsDb.deleteRow(getItemId(position));
                        reloadHistory();
                    }
                });
                lin_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is anchored to the delete control.
                        PopupMenu popupMenu = new PopupMenu(getActivity(), lin_del);
                        popupMenu.getMenuInflater().inflate(R.menu.saved_item_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menuRemove:
                                        // Remove deletes the row, then performClick runs lin_del's
                                        // handler, which also reloads the list.
                                        savedItemsDb.deleteRow(getItemId(position));
                                        lin_del.performClick();
                                        return true;
                                    case R.id.menuEdit:
                                        // Edit opens the same note dialog as tapping the note
                                        // text, by clicking that view.
                                        t_edit_note.performClick();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popupMenu.show();
                    }
                });
                // Restores the saved path on the map in up to three attempts. Each attempt returns
                // once it succeeds, and any exception moves on to the next. If the third also
                // fails, the not-found dialog is shown.
                lin_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Gson gsonParser = new Gson();
                            // fails here when the stored string is not in the current format
                            if (pathType.equalsIgnoreCase("0")) {
                                // The parsed list is thrown away here; only whether parsing throws
                                // matters. Because this happens before map.clear, a string Gson
                                // cannot read leaves the current map as it was.
                                Type type = new TypeToken<List<MainActivity.LatLngAndDistance>>() {
                                }.getType();
                                List<MainActivity.LatLngAndDistance> p = gsonParser.fromJson(gsonString, type);
                            } else {
                                Type type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType();
                                List<MainActivity.ArrayListLatLngAndDistance> p = gsonParser.fromJson(gsonString, type);
                            }
                            MainActivity.map.clear();
                            if (pathType.equalsIgnoreCase("0")) {
                                // Runs MainActivity's click handler for the matching path control
                                // before the saved path is drawn.
                                MainActivity.discretePathImage.performClick();
                                Type type = new TypeToken<List<MainActivity.LatLngAndDistance>>() {
                                }.getType();
                                List<MainActivity.LatLngAndDistance> L = gsonParser.fromJson(gsonString, type);

                                // Only paths of at least two points are drawn. With fewer, the map
                                // stays cleared and only the camera moves.
                                if (L.size() > 1) {
                                    PolylineOptions polylineOptions;

                                    // Lines are white over satellite or hybrid imagery and
                                    // polyline_color otherwise, chosen from the map type at the
                                    // moment of drawing.
                                    if (MainActivity.map.getMapType() == MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == MAP_TYPE_HYBRID) {
                                        polylineColor = getActivity().getColor(R.color.white);
                                    } else {
                                        polylineColor = getActivity().getColor(R.color.polyline_color);
                                    }

                                    polylineOptions = new PolylineOptions()
                                            .width(10)
                                            .color(polylineColor)
                                            .geodesic(true);
                                    MainActivity.map.clear();
                                    float distance = L.get(L.size() - 1).distance;
                                    LayoutInflater inflater = (LayoutInflater) getActivity()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // Renders the marker layout to a bitmap. Measuring with
                                    // UNSPECIFIED gives the layout its natural size, and layout
                                    // applies it. The drawing cache is copied with createBitmap
                                    // before caching is switched off, because switching it off
                                    // discards the cache bitmap. One bitmap serves every marker.
                                    View view = inflater.inflate(R.layout.map_marker_layout, null);
                                    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                                    view.setDrawingCacheEnabled(true);
                                    view.buildDrawingCache(true);
                                    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                                    view.setDrawingCacheEnabled(false);

                                    for (int i = 0; i < L.size(); i++) {
                                        MainActivity.map.addMarker(new MarkerOptions()
                                                .position(L.get(i).ll)                //This will be the ArrayList coordinates
                                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))

                                                .title(getResources().getString(R.string.pin))
                                                .draggable(false));   //adds a marker on every point

                                        polylineOptions.add(L.get(i).ll);
                                    }
                                    MainActivity.map.addPolyline(polylineOptions);

                                    if (L.size() == 1) {
                                        distance = 0;
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }

                                    MainActivity.distanceInfoText.setVisibility(View.VISIBLE);

                                    // Shows the last point's distance and hands the parsed list
                                    // and that distance to MainActivity, so its state matches what
                                    // is drawn.
                                    MainActivity.setTextField(distance);
                                    MainActivity.continuousPoints = L;
                                    MainActivity.totalDistance = L.get(L.size() - 1).distance;
                                }

                            } else if (pathType.equalsIgnoreCase("1")) {
                                MainActivity.continuousPathImage.performClick();
                                Type type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType();
                                List<MainActivity.ArrayListLatLngAndDistance> L = gsonParser.fromJson(gsonString, type);
                                if (L.size() > 0) {

                                    MainActivity.map.clear();
                                    // Each segment gets its own polyline, so nothing is drawn
                                    // between the end of one segment and the start of the next.
                                    for (int i=0; i<L.size(); i++) {
                                        PolylineOptions polylineOptions;
                                        if (MainActivity.map.getMapType() == MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == MAP_TYPE_HYBRID) {
                                            polylineColor = getActivity().getColor(R.color.white);
                                        } else {
                                            polylineColor = getActivity().getColor(R.color.polyline_color);
                                        }
                                        polylineOptions = new PolylineOptions().geodesic(true).width(10).color(polylineColor);
                                        polylineOptions.addAll(L.get(i).ll);
                                        MainActivity.map.addPolyline(polylineOptions);
                                    }
                                    float distance = 0;
                                    if (L.size() >= 1) {
                                        distance = L.get(L.size()-1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }
                                    MainActivity.setTextField(distance);
                                    // Types "1" and "2" both store into the same segment fields of
                                    // MainActivity.
                                    MainActivity.discreteSegments = L;
                                    MainActivity.discreteTotal = L.get(L.size()-1).distance;
                                }
                            } else if (pathType.equalsIgnoreCase("2")) {
                                MainActivity.fingerPathImage.performClick();
                                Type type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {}.getType();
                                List<MainActivity.ArrayListLatLngAndDistance> L = gsonParser.fromJson(gsonString, type);
                                if (L.size() > 0) {

                                    MainActivity.map.clear();
                                    for (int i=0; i<L.size(); i++) {
                                        PolylineOptions polylineOptions;

                                        if (MainActivity.map.getMapType() == MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == MAP_TYPE_HYBRID) {
                                            polylineColor = getActivity().getColor(R.color.white);
                                        } else {
                                            polylineColor = getActivity().getColor(R.color.polyline_color);
                                        }
                                        polylineOptions = new PolylineOptions().geodesic(true).width(10).color(polylineColor);
                                        polylineOptions.addAll(L.get(i).ll);
                                        MainActivity.map.addPolyline(polylineOptions);
                                    }
                                    float distance = 0;
                                    if (L.size() >= 1) {
                                        distance = L.get(L.size()-1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }
                                    MainActivity.setTextField(distance);
                                    MainActivity.discreteSegments = L;
                                    MainActivity.discreteTotal = L.get(L.size()-1).distance;
                                }
                            }
                            // The camera goes to the stored target, zoom, tilt and bearing. A
                            // malformed or null string makes valueOf throw, which sends control to
                            // the next attempt even though the path is already drawn.
                            MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(Double.valueOf(latString), Double.valueOf(lngString)),
                                    Float.valueOf(zoomString),
                                    Float.valueOf(tiltString),
                                    Float.valueOf(bearingString)
                            )));
                            // popBackStack is asynchronous, so the entry count does not drop while
                            // this loop runs. Each pass queues one pop, so two entries queue two
                            // pops and leave the map screen showing.
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                                fm.popBackStack();
                            }
                            return;
                        } catch (Exception e) {
                            // fall back to parsing the stored JSON by hand
                        }
                        // Second attempt: reads the JSON by hand. Points use "a" for the position
                        // and "b" for the distance, while segments use "ll" for the point array
                        // and "distance".
                        try {
                            MainActivity.discretePathImage.performClick();
                            if (pathType.equalsIgnoreCase("0")) {
                                JSONArray polyjson = null;
                                try {
                                    polyjson = new JSONArray(gsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < polyjson.length(); i++) {
                                    JSONObject jsonPart = null;
                                    try {
                                        jsonPart = polyjson.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    LatLng latLng = null;
                                    try {
                                        latLng = new LatLng(Double.valueOf(jsonPart.getJSONObject("a").getString("latitude")), Double.valueOf(jsonPart.getJSONObject("a").getString("longitude")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String distance = null;
                                    try {
                                        distance = jsonPart.getString("b");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    MainActivity.LatLngAndDistance latLngAndDistance = new MainActivity.LatLngAndDistance(latLng, Float.valueOf(distance));
                                    // Appends to MainActivity's existing point list rather than to
                                    // a fresh one. setUI then draws that list and pops the back
                                    // stack.
                                    MainActivity.continuousPoints.add(latLngAndDistance);
                                }
                                setUI(MainActivity.continuousPoints);
                            } else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")) {
                                if (pathType.equalsIgnoreCase("1")) {
                                    MainActivity.continuousPathImage.performClick();
                                } else if (pathType.equalsIgnoreCase("2")) {
                                    MainActivity.fingerPathImage.performClick();
                                }
                                JSONArray jsonObject = null;
                                try {
                                    jsonObject = new JSONArray(gsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < jsonObject.length(); i++){
                                    JSONObject polyjsonObject = null;
                                    try {
                                        polyjsonObject = jsonObject.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A missing "distance" leaves null here, and Float.valueOf
                                    // then throws. That ends this attempt and leads to the third.
                                    String distance = null;
                                    try {
                                        distance = polyjsonObject.getString("distance");
                                    } catch (JSONException e) {
                                    }
                                    JSONArray polyjson1 = null;
                                    try {
                                        polyjson1 = polyjsonObject.getJSONArray("ll");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ArrayList<LatLng> lngList = new ArrayList<>();
                                    // A point whose coordinates cannot be read is left out, and
                                    // the rest of the segment is kept.
                                    for (int i1 = 0; i1 < polyjson1.length(); i1++) {
                                        try {
                                            Double latitude = Double.valueOf(polyjson1.getJSONObject(i1).getString("latitude"));
                                            Double longitude = Double.valueOf(polyjson1.getJSONObject(i1).getString("longitude"));
                                            lngList.add( new LatLng(latitude, longitude));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    MainActivity.ArrayListLatLngAndDistance latLngAndDistance = new MainActivity.ArrayListLatLngAndDistance(lngList, Float.valueOf(distance));
                                    MainActivity.discreteSegments.add(latLngAndDistance);
                                }
                                // Draws the accumulated segments, updates MainActivity's distance
                                // and pops the back stack.
                                setUISegments(MainActivity.discreteSegments);
                            }
                            MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(Double.valueOf(latString), Double.valueOf(lngString)),
                                    Float.valueOf(zoomString),
                                    Float.valueOf(tiltString),
                                    Float.valueOf(bearingString)
                            )));
                            return;
                        } catch (Exception e) {
                            // retry with the other key names
                        }
                        // Third attempt: the same hand parsing with the key names swapped. Points
                        // use "ll" and "distance", while segments use "a" for the point array and
                        // "b" for the distance.
                        try {
                            MainActivity.discretePathImage.performClick();
                            JSONArray polyjson = null;
                            if (pathType.equalsIgnoreCase("0")) {
                                try {
                                    polyjson = new JSONArray(gsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")){
                                if (pathType.equalsIgnoreCase("1")) {
                                    MainActivity.continuousPathImage.performClick();
                                } else if (pathType.equalsIgnoreCase("2")) {
                                    MainActivity.fingerPathImage.performClick();
                                }
                                JSONArray jsonObject = null;
                                try {
                                    jsonObject = new JSONArray(gsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < jsonObject.length(); i++){
                                    JSONObject polyjsonObject = null;
                                    try {
                                        polyjsonObject = jsonObject.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String distance = null;
                                    try {
                                        distance = polyjsonObject.getString("b");
                                    } catch (JSONException e) {
                                    }
                                    JSONArray polyjson1 = null;
                                    try {
                                        polyjson1 = polyjsonObject.getJSONArray("a");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ArrayList<LatLng> lngList = new ArrayList<>();
                                    for (int i1 = 0; i1 < polyjson1.length(); i1++) {
                                        try {
                                            Double latitude = Double.valueOf(polyjson1.getJSONObject(i1).getString("latitude"));
                                            Double longitude = Double.valueOf(polyjson1.getJSONObject(i1).getString("longitude"));
                                            lngList.add( new LatLng(latitude, longitude));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    MainActivity.ArrayListLatLngAndDistance latLngAndDistance = new MainActivity.ArrayListLatLngAndDistance(lngList, Float.valueOf(distance));
                                    MainActivity.discreteSegments.add(latLngAndDistance);
                                }
                                setUISegments(MainActivity.discreteSegments);
                                MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                        new LatLng(Double.valueOf(latString), Double.valueOf(lngString)),
                                        Float.valueOf(zoomString),
                                        Float.valueOf(tiltString),
                                        Float.valueOf(bearingString)
                                )));
                                return;
                            } else {
                                // Any other path_type draws nothing and only moves the camera.
                                MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                        new LatLng(Double.valueOf(latString), Double.valueOf(lngString)),
                                        Float.valueOf(zoomString),
                                        Float.valueOf(tiltString),
                                        Float.valueOf(bearingString)
                                )));
                                return;
                            }
                            // Reached only for type "0". If the text was not a JSON array,
                            // polyjson is null, length() throws, and the not-found dialog follows.
                            for (int i = 0; i < polyjson.length(); i++) {
                                JSONObject jsonPart = null;
                                try {
                                    jsonPart = polyjson.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LatLng latLng = null;
                                try {
                                    latLng = new LatLng(Double.valueOf(jsonPart.getJSONObject("ll").getString("latitude")), Double.valueOf(jsonPart.getJSONObject("ll").getString("longitude")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String distance = null;
                                try {
                                    distance = jsonPart.getString("distance");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MainActivity.LatLngAndDistance latLngAndDistance = new MainActivity.LatLngAndDistance(latLng, Float.valueOf(distance));
                                MainActivity.continuousPoints.add(latLngAndDistance);
                            }
                            setUI(MainActivity.continuousPoints);
                            MainActivity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(Double.valueOf(latString), Double.valueOf(lngString)),
                                    Float.valueOf(zoomString),
                                    Float.valueOf(tiltString),
                                    Float.valueOf(bearingString)
                            )));
                            return;
                        } catch (Exception e1) {
                            // the saved item could not be restored
                            // The dialog gets the row _id so it can act on the unreadable item.
                            SavedNotFoundDialogFragment.newInstance(getItemId(position)).show(getActivity().getSupportFragmentManager(), "asdf");
                        }
                    }
                });
                // Opens a dialog for editing this row's name. Cancel only closes it.
                t_edit_note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        final View mView = getActivity().getLayoutInflater().inflate(R.layout.edit_note_dialog, null);
                        final EditText finalPlaceText = (EditText) mView.findViewById(R.id.note_body);
                        final TextView noteHeader = mView.findViewById(R.id.note_header);
                        noteHeader.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                        mBuilder.setView(mView)
                                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (MainActivity.map.getMapType() != MAP_TYPE_NORMAL)
                                            MainActivity.map.setMapType(MAP_TYPE_NORMAL);
                                        savedItemsDb.fetchAll().close();
                                        String placeText = finalPlaceText.getText().toString();
                                        ContentValues values = new ContentValues();
                                        // The name becomes the entered text, which may be empty.
                                        // img_string is written back with the same thumbnail that
                                        // was read for this row.
                                        values.put("name", placeText);
                                        values.put("img_string", imgString);

                                        savedItemsDb.editRow(getItemId(position), values);
                                        // Reloading shows the new name in the list.
                                        reloadHistory();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        mBuilder.show();
                    }
                });
                return view;
            }
        };
        // The LoaderManager belongs to the activity, so loader 0 can outlive this view. initLoader
        // would reuse such a loader, so reloadHistory right after restarts it, and every new view
        // gets a fresh query.
        loaderManager = LoaderManager.getInstance(getActivity());
        // The adapter is attached before the loader starts, so onLoadFinished always finds it
        // through getAdapter.
        listView.setAdapter(mAdapter);
        loaderManager.initLoader(0, null, new LoaderCur(hostActivity, 0));
        reloadHistory();

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button in the action bar acts like back and pops one entry.
        if (android.R.id.home==item.getItemId()) {
            getActivity().getSupportFragmentManager().popBackStack(); // imitate back button
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells other classes, through the static flag, that this screen is no longer in the
        // foreground.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Draws a point path as markers joined by one line, stores it as MainActivity's point list and
     * total, and pops the whole back stack. Lists of fewer than two points change nothing, and the
     * back stack is left as it is.
     */
    public void setUI(List<MainActivity.LatLngAndDistance> polyline) {
        if (polyline.size() > 1) {
            PolylineOptions polylineOptions;

            if (MainActivity.map.getMapType() == MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == MAP_TYPE_HYBRID) {
                polylineColor = getActivity().getColor(R.color.white);
            } else {
                polylineColor = getActivity().getColor(R.color.polyline_color);
            }

            polylineOptions = new PolylineOptions()
                    .width(10)
                    .color(polylineColor)
                    .geodesic(true);
            MainActivity.map.clear();
            float distance = polyline.get(polyline.size() - 1).distance;
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.map_marker_layout, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            // Copied before caching is disabled, since disabling it discards the cache bitmap. The
            // same bitmap is then used for every marker.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            for (int i = 0; i < polyline.size(); i++) {
                MainActivity.map.addMarker(new MarkerOptions()
                                .position(polyline.get(i).ll)   //This will be the ArrayList coordinates

                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .title(getResources().getString(R.string.pin))
                                .draggable(false));   //adds a marker on every point

                polylineOptions.add(polyline.get(i).ll);        //adds the points the line to be draw in
            }
            MainActivity.map.addPolyline(polylineOptions);         //draws the line in the map
            if(polyline.size() == 1) {
                distance = 0;
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
            }
            MainActivity.distanceInfoText.setVisibility(View.VISIBLE);

            MainActivity.setTextField(distance);
            // The stored total is the last point's distance, the same value shown through
            // setTextField.
            MainActivity.continuousPoints = polyline;
            MainActivity.totalDistance = MainActivity.continuousPoints.get(MainActivity.continuousPoints.size() - 1).distance;
            FragmentManager fm = getActivity().getSupportFragmentManager();
            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
    }

    /**
     * Draws each segment as its own polyline, shows and stores the last segment's distance, and
     * pops the back stack. An empty list changes nothing. The list itself is not stored here,
     * since the callers already pass MainActivity.discreteSegments.
     */
    public void setUISegments(List<MainActivity.ArrayListLatLngAndDistance> listLatLng) {
        if (listLatLng.size() > 0) {
            MainActivity.map.clear();
            for (int i=0; i<listLatLng.size(); i++) {
                PolylineOptions polylineOptions;
                if (MainActivity.map.getMapType() == MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == MAP_TYPE_HYBRID) {
                    polylineColor = getActivity().getColor(R.color.white);
                } else {
                    polylineColor = getActivity().getColor(R.color.polyline_color);
                }
                polylineOptions = new PolylineOptions().geodesic(true).width(10).color(polylineColor);
                polylineOptions.addAll(listLatLng.get(i).ll);
                MainActivity.map.addPolyline(polylineOptions);
            }
            float distance = 0;
            if (listLatLng.size() >= 1) {
                distance = listLatLng.get(listLatLng.size() - 1).distance;
                MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
            } else {
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
            }

            MainActivity.setTextField(distance);
            // discreteTotal takes the last segment's distance, the same value just shown.
            MainActivity.discreteTotal = listLatLng.get(listLatLng.size()-1).distance;

            FragmentManager fm = getActivity().getSupportFragmentManager();
            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
    }

    /**
     * Loader callbacks for the list. They query every row in the background and feed the cursor to
     * the adapter and the count to measurementCountView.
     */
    public static class LoaderCur implements LoaderManager.LoaderCallbacks<Cursor> {

        public int id;
        public Context mContext;

        /**
         * Opens the shared handle with hostActivity if nothing has yet. It is created inside
         * reloadHistory and onCreateView, both of which run after hostActivity is set.
         */
        public LoaderCur(Context c, int i) {
            mContext = c;
            id = i;
            if (savedItemsDb == null) {
                savedItemsDb = new SavedItemsDB(hostActivity);
                savedItemsDb.open();
            }
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Overriding loadInBackground lets the loader query savedItemsDb directly on the
            // loader's background thread, with no content provider URI.
            return new CursorLoader(mContext) {
                @Override
                public Cursor loadInBackground() {
                    return savedItemsDb.fetchAll();
                }
            };
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Removes the cursor from the adapter before the loader releases it, so the list stops
            // reading from it.
            SavedItemsFragment3.getAdapter().swapCursor(null);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // Hands the new cursor to the adapter, and the list redraws from it. Three rows, for
            // example, give "3 " followed by the measurements string.
            SavedItemsFragment3.getAdapter().swapCursor(cursor);
            int count = cursor.getCount();
            measurementCountView.setText(count + " " + hostActivity.getString(R.string.measurements));
        }
    }
}

/*
 * Lists saved map measurements and, when one is tapped, redraws its path on MainActivity's shared
 * map and returns there. A CursorLoader built by LoaderCur runs db.fetchAll off the main thread,
 * and onLoadFinished swaps the result into the static adapter. For each row, getView reads the
 * full row by id to get the thumbnail, the stored path JSON and the camera position. The static
 * fields loaderManager, db, activity and mAdapter are shared by the fragment, reloadHistory and
 * LoaderCur, so onCreateView must run before reloadHistory does anything. Restoring tries Gson
 * first, then hand parsing with short keys, then hand parsing with full field names.
 */
package com.dorveren.android.maps.distance.calculator;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the saved-items list. Its static fields let the static loader callbacks and
 * reloadHistory reach the adapter and database without a fragment reference.
 */
public class SavedItemsFragment extends Fragment {

    /**
     * Stays null until the first onCreateView, and reloadHistory returns early while it is null.
     */
    public static LoaderManager loaderManager;
    /**
     * One database handle shared by every instance and by LoaderCur. The first onCreateView or
     * LoaderCur constructor that finds it null opens it.
     */
    public static SavedItemsDB db;

    /**
     * Set again on every redraw: white on satellite or hybrid maps, polyline_color otherwise. The
     * saved path then stays visible against the imagery.
     */
    public int lineColor;
    /**
     * Lets reloadHistory and the LoaderCur constructor, which have no fragment to ask, build a
     * loader and open the database.
     */
    public static FragmentActivity activity;

    public ListView listView;

    /**
     * Static so that getAdapter, and through it the loader callbacks, reach the adapter the
     * current view built.
     */
    private static SimpleCursorAdapter mAdapter;

    /**
     * restartLoader on id 0 discards the current loader and makes a new one from a fresh
     * LoaderCur. fetchAll therefore runs again and the list reflects inserts or deletes. It is
     * called after a row is deleted.
     */
    public static void reloadHistory() {
        if (loaderManager == null) return;
        loaderManager.restartLoader(0, null, new LoaderCur(activity, 0));
    }

    /**
     * The loader callbacks use this to swap cursors in and out. It returns null until onCreateView
     * has built the adapter.
     */
    public static SimpleCursorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Builds the list view, sizes and loads the ad, creates the row adapter and starts the loader.
     * The adapter must exist before initLoader, because onLoadFinished calls
     * getAdapter().swapCursor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored before any LoaderCur is made, since its constructor opens the database with this
        // activity when db is still null.
        activity = getActivity();

        // The database is opened by the first view. Later views and the loader callbacks reuse
        // this handle, and the callbacks open their own only if none exists yet.
        if (db == null) {
            db = new SavedItemsDB(getActivity());
            db.open();
        }
        View layout = inflater.inflate(R.layout.saved_items_list, container, false);
        listView = layout.findViewById(R.id.list);
        // The empty_text view is shown instead of the list whenever the adapter has no rows,
        // including before the first cursor arrives.
        listView.setEmptyView(layout.findViewById(R.id.empty_text));

        lineColor = getActivity().getColor(R.color.polyline_color);
        LinearLayout linlout = layout.findViewById(R.id.lin_ad_cont);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) linlout.getLayoutParams();
        // The ad container height is chosen from the screen height in dp. For example, 400 gives
        // the small dimension, 600 gives normal and 721 gives large.
        int adViewHeight = MainActivity.screenHeightDp;
        if (adViewHeight <= 400) {
            params1.height = this.getResources().getDimensionPixelSize(R.dimen.adview_height_small);
        } else if (adViewHeight <= 720) {
            params1.height = this.getResources().getDimensionPixelSize(R.dimen.adview_height_normal);
        } else {
            params1.height = this.getResources().getDimensionPixelSize(R.dimen.adview_height_large);
        }
        linlout.setLayoutParams(params1);

        LinearLayout label = layout.findViewById(R.id.lin_back);
        label.setBackgroundResource(R.drawable.ripple_drawable);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Starts the Mobile Ads SDK. The completion callback is empty, and the ad request below is
        // sent without waiting for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

// Create ad request.
        List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
        // The request configuration is set before loadAd so that it applies to this request.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        AdView mAdView = layout.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView.setClickable(true);
        // Maps the cursor columns name and date_string, in order, onto the two text views of
        // saved_item. SimpleCursorAdapter also needs an _id column in the cursor, which getItemId
        // returns.
        String[] projection = new String[]{
                "name", "date_string"};
        int[] to = new int[]{
                R.id.t_header, R.id.t_adress};
        // Starts with no cursor. The loader supplies one through swapCursor once fetchAll
        // completes.
        mAdapter = new SimpleCursorAdapter(activity, R.layout.saved_item, null,
                projection, to,
                0) {

            // Reads the row's extra columns, which are not in the list cursor's projection, with a
            // separate fetchRow by id. It then lets the base class bind the text and wires up the
            // delete and restore taps for this row.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // getItemId gives the _id of the row at this position. fetchRow returns a cursor
                // positioned on that row with every stored column.
                Cursor c = db.fetchRow(getItemId(position));
                final String pathType = c.getString(c.getColumnIndexOrThrow("path_type"));
                final String gsonString = c.getString(c.getColumnIndexOrThrow("gson_string"));
                final String s_b64 = c.getString(c.getColumnIndexOrThrow("img_string"));
                final String latText = c.getString(c.getColumnIndexOrThrow("lat"));
                final String lngText = c.getString(c.getColumnIndexOrThrow("lng"));
                final String zoomText = c.getString(c.getColumnIndexOrThrow("zoom"));
                final String tiltText = c.getString(c.getColumnIndexOrThrow("tilt"));
                final String bearingText = c.getString(c.getColumnIndexOrThrow("bearing"));
                // Closed once every value is copied into final locals. The click listeners below
                // capture these strings, not the cursor.
                c.close();

                // The base adapter inflates or recycles the row and fills t_header and t_adress
                // from the projection.
                View v = super.getView(position, convertView, parent);

                ImageView img = v.findViewById(R.id.i_favourites_single);

                // The thumbnail is stored as Base64 text without line breaks. Rows with no image
                // show none, even in a view recycled from another row.
                img.setImageDrawable(null);
                if (s_b64 != null) {
                    // The thumbnail is decoded from NO_WRAP Base64 into bytes, then into a Bitmap.
                    // A string that is not a valid image gives a null bitmap, which leaves the
                    // view empty.
                    byte[] encodeByte = Base64.decode(s_b64, Base64.NO_WRAP);
                    Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                    img.setImageBitmap(bmp);
                }

                LinearLayout linLeft = v.findViewById(R.id.lin_left);
                LinearLayout linDel = v.findViewById(R.id.lin_del);
                // Deletes the row whose id the adapter reports for this position when the tap
                // happens, then requeries so the row disappears from the list.
                linDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db.deleteRow(getItemId(position));
                        reloadHistory();
                    }
                });
                // Restores the saved measurement. By path type, it redraws the path, replaces
                // MainActivity's path state, moves the camera to the saved position and pops the
                // back stack.
                linLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Gson gson = new Gson();
                            // The JSON is parsed before map.clear, so a Gson failure goes straight
                            // to the fallback parsing with the map untouched. Type "0" is a list
                            // of points, each with a distance. Any other type is a list of
                            // segments, each with a point list and a distance.
                            List<MainActivity.LatLngAndDistance> elements1=null;
                            List<MainActivity.ArrayListLatLngAndDistance> elements2=null;
                            if (pathType.equalsIgnoreCase("0"))
                                elements1 = gson.fromJson(gsonString, new TypeToken<List<MainActivity.LatLngAndDistance>>() {
                                }.getType());
                            else
                                elements2 = gson.fromJson(gsonString, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType());
                            // Clears markers and lines of whatever path was on the map before the
                            // saved one is drawn.
                            MainActivity.map.clear();
                            if (pathType.equalsIgnoreCase("0")) {
                                // Runs the click handler of MainActivity's discretePathImage
                                // before drawing. This matches the other branches, which click the
                                // view for their own path type.
                                MainActivity.discretePathImage.performClick();
                                elements1 = gson.fromJson(gsonString, new TypeToken<List<MainActivity.LatLngAndDistance>>() {
                                }.getType());
                                // Only paths with at least two points are drawn and stored. With
                                // zero or one point, only the camera moves and the back stack is
                                // popped.
                                if (elements1.size() > 1) {

                                    if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                        lineColor = getActivity().getColor(R.color.white);

                                    } else {
                                        lineColor = getActivity().getColor(R.color.polyline_color);
                                    }
                                    PolylineOptions polylineOptions = new PolylineOptions().width(10).color(lineColor).geodesic(true);
                                    MainActivity.map.clear();
                                    // The last element's distance is taken as the total that is
                                    // shown and stored.
                                    float totalDist = elements1.get(elements1.size() - 1).distance;
                                    LayoutInflater inflater = (LayoutInflater) getActivity().
                                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // The marker layout is rendered once into a bitmap, and that
                                    // bitmap is the icon for every marker. Measuring with
                                    // UNSPECIFIED lets the view take its natural size, and layout
                                    // must run before the drawing cache can be built.
                                    View view = inflater.inflate(R.layout.map_marker_layout, null);
                                    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                                    view.setDrawingCacheEnabled(true);
                                    view.buildDrawingCache(true);
                                    Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
                                    view.setDrawingCacheEnabled(false);
                                    // Each point becomes a marker and, in the same order, a vertex
                                    // of one geodesic polyline.
                                    for (int i = 0; i < elements1.size(); i++) {
                                        MarkerOptions markerOptions = new MarkerOptions().position(elements1.get(i).ll).
                                                icon(BitmapDescriptorFactory.fromBitmap(b)).
                                                title(getResources().getString(R.string.pin)).
                                                draggable(false);
                                        MainActivity.map.addMarker(markerOptions);
                                        polylineOptions.add(elements1.get(i).ll);
                                    }

                                    MainActivity.map.addPolyline(polylineOptions);
                                    float dist;
                                    if (elements1.size() == 1) {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                        dist = 0;
                                    } else {
                                        dist = totalDist;
                                    }
                                    MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    MainActivity.setTextField(dist);
                                    // The parsed list and its last distance replace MainActivity's
                                    // point state, so later edits there continue from the restored
                                    // path.
                                    MainActivity.continuousPoints = elements1;
                                    MainActivity.totalDistance = elements1.get(elements1.size() - 1).distance;
                                }
                                // The camera values are stored as text. A null or non-numeric
                                // value throws here, and the catch below then runs the fallback
                                // parsing.
                                CameraUpdate cameraUpdate = CameraUpdateFactory
                                        .newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText),
                                                Double.valueOf(lngText)),
                                                Float.valueOf(zoomText),
                                                Float.valueOf(tiltText),
                                                Float.valueOf(bearingText)));
                                MainActivity.map.moveCamera(cameraUpdate);
                                // popBackStack is asynchronous, so the count does not drop during
                                // the loop. Each pass queues one pop: with two entries, two pops
                                // are queued and the stack is emptied.
                                FragmentManager fmanager = getActivity().getSupportFragmentManager();
                                for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                                    fmanager.popBackStack();
                                }

                            } else if (pathType.equalsIgnoreCase("1")) {
                                // Segment paths get one geodesic polyline per segment and no
                                // markers. The last segment's distance is shown as the total.
                                MainActivity.continuousPathImage.performClick();
                                elements2 = gson.fromJson(gsonString, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType());
                                // An empty segment list draws nothing and keeps the previous
                                // segment state, though the camera still moves.
                                if (elements2.size() > 0) {
                                    float totalDist = 0;

                                    MainActivity.map.clear();
                                    for (int i = 0; i < elements2.size(); i++) {
                                        if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                            lineColor = getActivity().getColor(R.color.white);

                                        } else {
                                            lineColor = getActivity().getColor(R.color.polyline_color);
                                        }
                                        PolylineOptions polylineOptions = new PolylineOptions().geodesic(true).width(10).color(lineColor);
                                        polylineOptions.addAll(elements2.get(i).ll);
                                        MainActivity.map.addPolyline(polylineOptions);
                                    }
                                    if (elements2.size() >= 1) {
                                        totalDist = elements2.get(elements2.size() - 1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);

                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);

                                    }

                                    MainActivity.setTextField(totalDist);
                                    MainActivity.discreteSegments = elements2;
                                    // The segment list and the last segment's distance replace
                                    // MainActivity's segment state.
                                    MainActivity.discreteTotal = elements2.get(elements2.size() - 1).distance;
                                }
                                CameraUpdate cameraUpdate = CameraUpdateFactory
                                        .newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText),
                                                Double.valueOf(lngText)),
                                                Float.valueOf(zoomText),
                                                Float.valueOf(tiltText),
                                                Float.valueOf(bearingText)));
                                MainActivity.map.moveCamera(cameraUpdate);
                                FragmentManager fmanager = getActivity().getSupportFragmentManager();
                                for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                                    fmanager.popBackStack();
                                }
                            } else if (pathType.equalsIgnoreCase("2")) {
                                // Drawn the same way as type "1". The only difference is that
                                // fingerPathImage's click handler runs first.
                                MainActivity.fingerPathImage.performClick();
                                elements2 = gson.fromJson(gsonString, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>() {
                                }.getType());
                                if (elements2.size() > 0) {
                                    float totalDist = 0;
                                    MainActivity.map.clear();
                                    for (int i = 0; i < elements2.size(); i++) {
                                        if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                            lineColor = getActivity().getColor(R.color.white);
                                        } else {
                                            lineColor = getActivity().getColor(R.color.polyline_color);
                                        }
                                        PolylineOptions polylineOptions1 = new PolylineOptions().geodesic(true).width(10).color(lineColor);
                                        polylineOptions1.addAll(elements2.get(i).ll);
                                        MainActivity.map.addPolyline(polylineOptions1);
                                    }
                                    if (elements2.size() >= 1) {
                                        totalDist = elements2.get(elements2.size() - 1).distance;
                                        MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
                                    } else {
                                        MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                                    }
                                    MainActivity.setTextField(totalDist);
                                    MainActivity.discreteSegments = elements2;
                                    MainActivity.discreteTotal = elements2.get(elements2.size() - 1).distance;
                                }
                                CameraUpdate cameraUpdate = CameraUpdateFactory
                                        .newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText), Double.valueOf(lngText)),
                                                Float.valueOf(zoomText),
                                                Float.valueOf(tiltText),
                                                Float.valueOf(bearingText)));
                                MainActivity.map.moveCamera(cameraUpdate);
                                FragmentManager fmanager = getActivity().getSupportFragmentManager();
                                for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                                    fmanager.popBackStack();
                                }
                            } else {
                                // An unknown path type restores only the camera position, then
                                // returns to the main screen.
                                CameraUpdate cameraUpdate = CameraUpdateFactory
                                        .newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText), Double.valueOf(lngText)),
                                                Float.valueOf(zoomText),
                                                Float.valueOf(tiltText),
                                                Float.valueOf(bearingText)));
                                MainActivity.map.moveCamera(cameraUpdate);
                                FragmentManager fmanager = getActivity().getSupportFragmentManager();
                                for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                                    fmanager.popBackStack();
                                }
                            }
                        } catch (java.lang.Exception e) {
                            // Gson could not read the stored path: parse the JSON by hand,
                            // first with the short keys, then with the full field names.
                            try {
                                // The discretePathImage handler runs first for every type. For
                                // types "1" and "2", their own view is clicked afterwards.
                                MainActivity.discretePathImage.performClick();
                                if (pathType.equalsIgnoreCase("0")) {
                                    JSONArray jsonArray = null;
                                    try {
                                        // The first fallback reads the short keys: "a" holds the
                                        // point, or the point array for segments, and "b" holds
                                        // the distance as a string.
                                        jsonArray = new JSONArray(gsonString);
                                    } catch (JSONException e3) {
                                        e3.printStackTrace();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);
                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        LatLng ll = null;
                                        try {

                                            // "a" is an object whose latitude and longitude are
                                            // read as strings and parsed to doubles. org.json's
                                            // getString also returns numeric values in string
                                            // form.
                                            JSONObject ja_data = jsonObject.getJSONObject("a");
                                            ll = new LatLng(Double.valueOf(ja_data.getString("latitude")), Double.valueOf(ja_data.getString("longitude")));
                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        String b = null;
                                        try {
                                            b = jsonObject.getString("b");

                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        // Each parsed point is appended to
                                        // MainActivity.continuousPoints, and setUI then draws from
                                        // that list.
                                        MainActivity.continuousPoints.add(new MainActivity.LatLngAndDistance(ll, Float.valueOf(b)));
                                    }
                                    // Draws the appended points and pops the back stack, provided
                                    // the list holds at least two points.
                                    setUI(MainActivity.continuousPoints);
                                } else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")) {
                                    if (pathType.equalsIgnoreCase("1")) {
                                        MainActivity.continuousPathImage.performClick();
                                    } else if (pathType.equalsIgnoreCase("2")) {
                                        MainActivity.fingerPathImage.performClick();
                                    }
                                    JSONArray jsonArray1 = null;
                                    try {
                                        jsonArray1 = new JSONArray(gsonString);
                                    } catch (JSONException e3) {
                                        e3.printStackTrace();
                                    }
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray1.getJSONObject(i);
                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        String b = null;
                                        try {
                                            b = jsonObject.getString("b");
                                        } catch (JSONException e3) {
                                        }
                                        JSONArray ja_data1 = null;
                                        try {
                                            // For segments, "a" is an array of point objects, and
                                            // each becomes one vertex of that segment's line.
                                            ja_data1 = jsonObject.getJSONArray("a");
                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        ArrayList<LatLng> line = new ArrayList<>();
                                        for (int j = 0; j < ja_data1.length(); j++) {
                                            try {
                                                line.add(new LatLng(Double.valueOf(ja_data1.getJSONObject(j).getString("latitude")), Double.valueOf(ja_data1.getJSONObject(j).getString("longitude"))));
                                            } catch (JSONException e3) {
                                                e3.printStackTrace();
                                            }
                                        }
                                        // Each rebuilt segment is appended to
                                        // MainActivity.discreteSegments together with its parsed
                                        // distance.
                                        MainActivity.discreteSegments.add(new MainActivity.ArrayListLatLngAndDistance(line, Float.valueOf(b)));
                                    }
                                    setUISegments(MainActivity.discreteSegments);
                                }
                                // The camera moves after drawing and uses the same stored values
                                // as the Gson path.
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText),
                                        Double.valueOf(lngText)),
                                        Float.valueOf(zoomText),
                                        Float.valueOf(tiltText),
                                        Float.valueOf(bearingText)));
                                MainActivity.map.moveCamera(cameraUpdate);
                            } catch (java.lang.Exception e1) {
                                // The second fallback reads the full field names "ll" and
                                // "distance", the same names the Gson path reads. If this also
                                // throws, the empty catch below swallows it, and the map and
                                // MainActivity state stay as far as they got.
                                try {
                                    MainActivity.discretePathImage.performClick();
                                    if (pathType.equalsIgnoreCase("0")) {
                                        JSONArray jsonArray = null;
                                        try {
                                            jsonArray = new JSONArray(gsonString);
                                        } catch (JSONException e3) {
                                            e1.printStackTrace();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = jsonArray.getJSONObject(i);
                                            } catch (JSONException e3) {
                                                e1.printStackTrace();
                                            }
                                            LatLng ll = null;
                                            try {

                                                JSONObject ja_data = jsonObject.getJSONObject("ll");
                                                ll = new LatLng(Double.valueOf(ja_data.getString("latitude")), Double.valueOf(ja_data.getString("longitude")));
                                            } catch (JSONException e3) {
                                                e1.printStackTrace();
                                            }
                                            String b = null;
                                            try {
                                                b = jsonObject.getString("distance");

                                            } catch (JSONException e3) {
                                                e1.printStackTrace();
                                            }
                                            MainActivity.continuousPoints.add(new MainActivity.LatLngAndDistance(ll, Float.valueOf(b)));
                                        }
                                        setUI(MainActivity.continuousPoints);
                                    } else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")) {
                                        if (pathType.equalsIgnoreCase("1")) {
                                            MainActivity.continuousPathImage.performClick();
                                        } else if (pathType.equalsIgnoreCase("2")) {
                                            MainActivity.fingerPathImage.performClick();
                                        }
                                        JSONArray jsonArray1 = null;
                                        try {
                                            jsonArray1 = new JSONArray(gsonString);
                                        } catch (JSONException e3) {
                                            e1.printStackTrace();
                                        }
                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = jsonArray1.getJSONObject(i);
                                            } catch (JSONException e3) {
                                                e1.printStackTrace();
                                            }
                                            String b = null;
                                            try {
                                                b = jsonObject.getString("distance");
                                            } catch (JSONException e3) {
                                            }
                                            JSONArray ja_data1 = null;
                                            try {
                                                ja_data1 = jsonObject.getJSONArray("ll");
                                            } catch (JSONException e3) {
                                                e1.printStackTrace();
                                            }
                                            ArrayList<LatLng> line = new ArrayList<>();
                                            for (int j = 0; j < ja_data1.length(); j++) {
                                                try {
                                                    line.add(new LatLng(Double.valueOf(ja_data1.getJSONObject(j).getString("latitude")), Double.valueOf(ja_data1.getJSONObject(j).getString("longitude"))));
                                                } catch (JSONException e3) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                            MainActivity.discreteSegments.add(new MainActivity.ArrayListLatLngAndDistance(line, Float.valueOf(b)));
                                        }
                                        setUISegments(MainActivity.discreteSegments);
                                    }
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(latText),
                                            Double.valueOf(lngText)),
                                            Float.valueOf(zoomText),
                                            Float.valueOf(tiltText),
                                            Float.valueOf(bearingText)));
                                    MainActivity.map.moveCamera(cameraUpdate);
                                } catch (java.lang.Exception e2) {
                                }
                            }

                        }
                    }
                });

                // The same row view is returned with fresh listeners, so a recycled view never
                // keeps another row's delete or restore target.
                return v;
            }
        };


        // initLoader reuses an existing loader with id 0 if there is one. The reloadHistory call
        // after it forces a new query, so the list is current when the view is shown again.
        loaderManager = LoaderManager.getInstance(this);
        listView.setAdapter(mAdapter);
        loaderManager.initLoader(0, null, new LoaderCur(activity, 0));
        reloadHistory();

        // Row taps are handled by the lin_left and lin_del listeners set in getView. This
        // list-level listener does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }


        });

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Repeats the adapter and loader setup on every resume, so returning to this screen requeries
     * the saved items.
     */
    @Override
    public void onResume() {
        super.onResume();
        loaderManager = LoaderManager.getInstance(this);
        listView.setAdapter(mAdapter);
        loaderManager.initLoader(0, null, new LoaderCur(activity, 0));

        reloadHistory();
    }

    /**
     * Draws a point path the same way as the type "0" Gson branch. It sets totalDistance and pops
     * the back stack, but leaves the list assignment to the caller, who has already filled
     * continuousPoints. Lists with fewer than two points draw nothing.
     */
    public void setUI(List<MainActivity.LatLngAndDistance> elements1) {
        if (elements1.size() > 1) {

            if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                lineColor = getActivity().getColor(R.color.white);

            } else {
                lineColor = getActivity().getColor(R.color.polyline_color);
            }
            PolylineOptions polylineOptions = new PolylineOptions().width(10).color(lineColor).geodesic(true);
            MainActivity.map.clear();
            float totalDist = elements1.get(elements1.size() - 1).distance;
            LayoutInflater inflater = (LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.map_marker_layout, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            for (int i = 0; i < elements1.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions().position(elements1.get(i).ll).
                        icon(BitmapDescriptorFactory.fromBitmap(b)).
                        title(getResources().getString(R.string.pin)).
                        draggable(false);
                MainActivity.map.addMarker(markerOptions);
                polylineOptions.add(elements1.get(i).ll);
            }

            MainActivity.map.addPolyline(polylineOptions);
            float dist;
            if (elements1.size() == 1) {
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
                dist = 0;
            } else {
                dist = totalDist;
            }
            MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
            MainActivity.setTextField(dist);
            // The index comes from MainActivity.continuousPoints, so elements1 must be that same
            // list, as it is at both call sites.
            MainActivity.totalDistance = elements1.get(MainActivity.continuousPoints.size() - 1).distance;
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                fmanager.popBackStack();
            }

        }

    }

    /**
     * Draws every segment as its own polyline, shows the last segment's distance as the total,
     * stores it in discreteTotal and returns to the main screen. An empty list leaves the map as
     * it is.
     */
    public void setUISegments(List<MainActivity.ArrayListLatLngAndDistance> elements2) {
        if (elements2.size() > 0) {
            float totalDist = 0;

            MainActivity.map.clear();
            for (int i = 0; i < elements2.size(); i++) {
                if (MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE || MainActivity.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    lineColor = getActivity().getColor(R.color.white);
                } else {
                    lineColor = getActivity().getColor(R.color.polyline_color);
                }
                PolylineOptions polylineOptions = new PolylineOptions().
                        geodesic(true).
                        width(10).
                        color(lineColor);
                polylineOptions.addAll(elements2.get(i).ll);
                MainActivity.map.addPolyline(polylineOptions);
            }
            if (elements2.size() >= 1) {
                totalDist = elements2.get(elements2.size() - 1).distance;
                MainActivity.distanceInfoText.setVisibility(View.VISIBLE);
            } else {
                MainActivity.distanceInfoText.setVisibility(View.INVISIBLE);
            }
            MainActivity.setTextField(totalDist);
            MainActivity.discreteTotal = elements2.get(elements2.size() - 1).distance;
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fmanager.getBackStackEntryCount(); i++) {
                fmanager.popBackStack();
            }
        }

    }

    /**
     * Loader callbacks that feed the list adapter. They work through the fragment's static db and
     * adapter, so they need onCreateView to have run first.
     */
    public static class LoaderCur implements LoaderManager.LoaderCallbacks<Cursor> {

        public Context mContext;
        public int id = 0;

        /**
         * The database is opened here with the static activity, not the given context, whenever no
         * handle exists yet.
         */
        public LoaderCur(Context context, int id) {
            super();

            this.mContext = context;
            this.id = id;

            if (db == null) {
                db = new SavedItemsDB(activity);
                db.open();
            }
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A CursorLoader subclass that skips the content-provider query and returns
            // db.fetchAll. It runs on the loader's background thread.
            return new CursorLoader(mContext) {

                @Override
                public Cursor loadInBackground() {
                    return db.fetchAll();
                }

            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // swapCursor hands the new cursor to the adapter without closing the old one. The
            // loader manages the lifetime of its own cursors.
            getAdapter().swapCursor(data);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Drops the adapter's reference when the loader resets, so the list no longer reads a
            // cursor the loader is about to close.
            getAdapter().swapCursor(null);
        }

    }
}

/*
 * Lets the user name and save the current map view with its drawn path, or shows a premium prompt
 * once three or more items are stored. When OK is pressed, the map is switched to the normal type.
 * The code then waits for the map to finish loading, records the camera position and takes a
 * snapshot. It shrinks the snapshot to a small Base64 PNG and serializes the active path mode's
 * data with Gson. Finally it inserts one row through SavedItemsDB and restores the map type. The
 * public fields are filled in one after another by these nested callbacks, and all map and path
 * state is read from static fields on MainActivity.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveDialogFragment extends DialogFragment {

    /**
     * Opened in onCreateDialog and used later by the OK handler, so it must not be replaced while
     * a save is in flight.
     */
    public SavedItemsDB db;
    /**
     * Camera values are kept as strings because every column of the saved-items table is text.
     */
    public String lat, lng, tilt, zoom, bearing;
    /**
     * Set once when the dialog is built, so the stored timestamp is the moment the dialog opened,
     * not the moment the snapshot finished.
     */
    public Date date;
    public String imageString;

    /**
     * @param bitmap The bitmap to be converted;
     * @return The bitmap as a byte array;
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        // Quality 100 has no effect here because PNG is lossless and ignores the quality argument.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        db = new SavedItemsDB(getActivity());
        db.open();
        // Pattern gives year, abbreviated month, day, abbreviated weekday, then 24-hour time; the
        // default locale decides the month and weekday names.
        final String myFormat = "yyyy MMM dd E, HH:mm";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        date = new Date();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View layout = inflater.inflate(R.layout.add_saved_items_fragment, null);
        // Declared final so the anonymous snapshot callback can read the typed name when it
        // finally runs.
        final EditText text = (EditText)layout.findViewById(R.id.note_body);
        builder.setView(layout)
                // Add action buttons
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Remembered so the original map type can be put back after the snapshot,
                        // which is always taken in normal mode.
                        final int mapType = MainActivity.map.getMapType();
                        if (!(mapType == GoogleMap.MAP_TYPE_NORMAL)) {
                            MainActivity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }

                        // More than two rows triggers the premium dialog, so at most three items
                        // can be saved: with 2 rows the save goes ahead and makes 3, but with 3
                        // rows nothing is saved.
                        if (db.fetchAll().getCount() > 2) {
                            GetPremiumDialogFragment newPremiumDialogFragment = new GetPremiumDialogFragment();
                            newPremiumDialogFragment.show(getActivity().getSupportFragmentManager(), "settingsDiallog");
                        } else {
                            // Camera values and the snapshot are read only after the map reports
                            // it has loaded, so the image shows the normal-type tiles set just
                            // above.
                            MainActivity.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    lat = String.valueOf(MainActivity.map.getCameraPosition().target.latitude);
                                    lng = String.valueOf(MainActivity.map.getCameraPosition().target.longitude);
                                    tilt = String.valueOf(MainActivity.map.getCameraPosition().tilt);
                                    zoom = String.valueOf(MainActivity.map.getCameraPosition().zoom);
                                    bearing = String.valueOf(MainActivity.map.getCameraPosition().bearing);

                                    //get snapshot of map
                                    MainActivity.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                                        @Override
                                        public void onSnapshotReady(Bitmap bitmap) {
                                            // Scaled to a fixed 50 by 100 pixels whatever the
                                            // source aspect ratio; filtering is off, so pixels are
                                            // picked without smoothing.
                                            Bitmap reducedBitmap = Bitmap.createScaledBitmap(bitmap, 50, 100, false);
                                            // NO_WRAP keeps the Base64 text on one line with no
                                            // embedded newlines before it is stored as a single
                                            // column value.
                                            imageString = Base64.encodeToString(getBytesFromBitmap(reducedBitmap), Base64.NO_WRAP);

                                            String name = text.getText().toString();
                                            Gson gson = new Gson();
                                            // Path type codes are "0" for continuous, "1" for
                                            // discrete and "2" for finger mode; if no mode flag is
                                            // set, the type stays "0" and the stored JSON is null.
                                            String pathType = "0";
                                            String gsonString = null;
                                            if (MainActivity.continuousMode) {
                                                gsonString = gson.toJson(MainActivity.continuousPoints);
                                            } else if (MainActivity.discreteMode) {
                                                pathType = "1";
                                                gsonString = gson.toJson(MainActivity.discreteSegments);
                                            } else if (MainActivity.fingerMode){
                                                pathType = "2";
                                                // Finger mode serializes the same discreteSegments
                                                // list as discrete mode, and only the type code
                                                // tells them apart.
                                                gsonString = gson.toJson(MainActivity.discreteSegments);
                                            }

                                            // Argument order must match addSavedItem's signature,
                                            // which takes zoom before tilt and bearing.
                                            db.addSavedItem(name, imageString, pathType, sdf.format(date), gsonString, lat, lng,
                                                    zoom, tilt, bearing);

                                            // Restores the map type captured before the switch,
                                            // now that the snapshot has been taken.
                                            MainActivity.map.setMapType(mapType);
                                        }
                                    });
                                }
                            });
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing to do; the dialog closes itself
                    }
                });

        // Despite the variable name, tapping this image only clears the name field and leaves the
        // dialog open.
        ImageView closeDialog = (ImageView)layout.findViewById(R.id.note_clear);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                text.setText("");
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

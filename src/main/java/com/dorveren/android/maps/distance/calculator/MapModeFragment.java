/*
 * Lists map types, remembers the tapped row and on OK applies that row's type to the shared map
 * and stores the row index as the map mode. The settings wrapper opened while the dialog is built
 * is closed when its view is destroyed.
 */
package com.dorveren.android.maps.distance.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;

/**
 * Map type choice. The chosen index is stored as map_mode (0 normal, 1 satellite, 2 terrain,
 * 3 hybrid), the order MainActivity.onMapReady reads it in.
 */
public class MapModeFragment extends DialogFragment {

    /**
     * Ordered like the list rows, so a row index picks its map type directly; the map_types array
     * must list its entries in this order.
     */
    private static final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};

    public SettingsDB settingsDb;
    /**
     * Starts at 0 to match the row checked on opening, so OK without a tap applies the normal
     * type.
     */
    public int selectedMapIndex = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settingsDb = new SettingsDB(getActivity());
        settingsDb.open();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.map_type)
                .setSingleChoiceItems(R.array.map_types, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        selectedMapIndex = id;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.map.setMapType(MAP_TYPES[selectedMapIndex]);
                        // The row index is stored, not the map type constant: terrain stores 2.
                        settingsDb.updateMapMode(selectedMapIndex);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (settingsDb != null) {
            settingsDb.close();
        }
    }
}

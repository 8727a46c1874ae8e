package com.dorveren.android.maps.distance.calculator;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Handles a permission result map, as returned by the activity result API, the way
 * MainActivity.onRequestPermissionsResult handles a grant.
 */
public final class PermissionUtilsLocation {

    private PermissionUtilsLocation() {
    }

    public static void onPermissionResult(Map<String, Boolean> result) {
        // A missing key counts as not granted. Only a fine grant is forwarded, and only while a
        // MainActivity is current; anything else is dropped.
        if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION)) && MainActivity.current != null) {
            MainActivity.current.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST_CODE,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }
}

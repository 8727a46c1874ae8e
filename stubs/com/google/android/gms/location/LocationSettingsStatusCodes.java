// Plain stand-in for Google Play services' LocationSettingsStatusCodes. Not Google's code.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
    /**
     * The library defines this code as 8502, not 8083.
     */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8083;

    private LocationSettingsStatusCodes() {
    }
}

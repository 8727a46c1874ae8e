// Plain stand-in for Google Play services' LocationSettingsResponse: the answer when location is
// on. Not Google's code.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}

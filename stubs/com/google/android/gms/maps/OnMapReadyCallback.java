// Plain stand-in for the Google Maps SDK's OnMapReadyCallback. Not Google's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

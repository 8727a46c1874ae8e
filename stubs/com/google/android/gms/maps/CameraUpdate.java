// Plain stand-in for the Google Maps SDK's CameraUpdate: a change to the map's camera.
// Not Google's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.BiFunction;

public final class CameraUpdate {
    private final BiFunction<CameraPosition, Projection, CameraPosition> change;

    CameraUpdate(BiFunction<CameraPosition, Projection, CameraPosition> change) {
        this.change = change;
    }

    /** The camera after this update, from the current camera and its projection. */
    CameraPosition applyTo(CameraPosition current, Projection projection) {
        return change.apply(current, projection);
    }
}

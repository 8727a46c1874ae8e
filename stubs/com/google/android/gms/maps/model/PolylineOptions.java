// Plain stand-in for the Google Maps SDK's PolylineOptions: the points and style of a line.
// Not Google's code.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /** The blank surface draws no lines, so the style is not kept. */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    /**
     * Also ignored; the SDK keeps it as the line width in pixels.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}

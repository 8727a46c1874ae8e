// Plain stand-in for the Google Maps SDK's Projection: Web Mercator around the camera target,
// which sits at the centre of the viewport; tilt and bearing are ignored. Not Google's code.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double size = worldSize();
        double dx = (worldX(location.longitude) - worldX(camera.target.longitude)) * size;
        // Take the copy of the point nearest the centre when the line crosses 180 degrees.
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        double dy = (worldY(location.latitude) - worldY(camera.target.latitude)) * size;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    /** The point {@code dx, dy} pixels away from the viewport's centre. */
    LatLng fromCentre(double dx, double dy) {
        return fromScreen(width / 2.0 + dx, height / 2.0 + dy);
    }

    private LatLng fromScreen(double x, double y) {
        double size = worldSize();
        double wx = worldX(camera.target.longitude) + (x - width / 2.0) / size;
        double wy = worldY(camera.target.latitude) + (y - height / 2.0) / size;
        wy = Math.max(0.0, Math.min(1.0, wy));
        double longitude = wx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy))));
        return new LatLng(latitude, longitude);
    }

    /** A 256-pixel world at zoom 0, doubling with each zoom level. */
    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at -180 degrees. */
    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }
}

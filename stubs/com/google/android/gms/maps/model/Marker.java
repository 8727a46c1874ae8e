// Plain stand-in for the Google Maps SDK's Marker: a pin placed on a map. Not Google's code.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> remover;
    private final String title;
    private final boolean draggable;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    /** Made by the map; {@code remover} takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        this.remover = remover;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /** There are no info windows on the plain map, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    public void remove() {
        remover.accept(this);
    }
}

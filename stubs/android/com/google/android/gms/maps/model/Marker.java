/* Stand-in for the Google Maps Marker (see MapFragment): a marker on one map. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final GoogleMap map;

    public Marker(LatLng position, String title, GoogleMap map) {
        this.position = position;
        this.title = title;
        this.map = map;
    }

    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public String toString() {
        return title + " at " + position;
    }
}

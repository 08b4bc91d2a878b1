/*
 * Stand-in for the Google Maps GoogleMap (see MapFragment): it keeps the camera and the markers
 * and shows them as text in the fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes camera target, zoom and markers as text into a TextView instead of drawing a map as
 * Google Maps does; animateCamera sets the camera at once, without animating.
 */
public final class GoogleMap {
    final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private float zoom;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.title, this);
        markers.add(marker);
        show();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        show();
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map");
        if (target != null) {
            text.append(" at ").append(target).append(" zoom ").append(zoom);
        }
        text.append(", markers: ").append(markers.size());
        for (Marker marker : markers) {
            text.append("; ").append(marker);
        }
        view.setText(text);
    }
}

/*
 * Stand-in for the Google Maps UiSettings (see MapFragment): the text map has no gestures,
 * toolbar or zoom controls, so the settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}

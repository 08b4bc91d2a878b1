/* Stand-in for the Google Maps UiSettings (see MapFragment): it keeps the three settings. */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean allGesturesEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean zoomControlsEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

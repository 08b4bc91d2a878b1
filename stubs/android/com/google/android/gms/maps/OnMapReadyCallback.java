/* Stand-in for the Google Maps callback of the same name: see MapFragment. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

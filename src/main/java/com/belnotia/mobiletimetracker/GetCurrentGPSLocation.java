/*
 * Makes a one-shot GPS request. requestSingleUpdate registers an anonymous listener with the
 * system location service. When the first fix arrives, the listener copies its latitude and
 * longitude into a GPSCoordinates and passes that to the caller's LocationCallback. A missing
 * location permission raises a SecurityException, which goes to the app's error log rather than to
 * the caller; in that case no listener is registered and the callback is never invoked.
 */
package com.belnotia.mobiletimetracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the system LocationManager for one GPS fix and hands it to the caller's callback on the
 * calling thread's looper.
 */
public class GetCurrentGPSLocation {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public double longitude;
        public double latitude;

        /**
         * Takes latitude first and longitude second, the reverse of the field order above, so
         * callers must pass them in this order.
         */
        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Only this callback does any work. The three status callbacks below are
                    // empty, so a disabled or unavailable provider gives the caller no signal at
                    // all.
                    callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        } catch (SecurityException ex) {
            GeneralFunctions.WriteErrorLog("GL - Request Single Update", ex.getMessage(), context);
        }
    }
}

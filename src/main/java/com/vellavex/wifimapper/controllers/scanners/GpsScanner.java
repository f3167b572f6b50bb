/*
 * Holds the latest device position, cut to three decimal places, for other code to read by
 * polling. initScanner registers a listener with the platform location service, choosing GPS or
 * network location by API level, provider state and the fine-location permission. The listener
 * then overwrites the shared latitude and longitude on each fix. Until the first fix arrives, both
 * getters return 0.
 */
package com.vellavex.wifimapper.controllers.scanners;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

public class GpsScanner {
    private double latitude;
    private double longitude;
    private LocationManager locationManager;
    private boolean initialized;

    /**
     * Created when the class loads; getInstance returns this one object.
     */
    private static GpsScanner ourInstance = new GpsScanner();

    public static GpsScanner getInstance() {
        return ourInstance;
    }

    private GpsScanner() {
        latitude = 0;
        longitude = 0;
        initialized = false;
    }
    public void initScanner(Context context){
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Truncate coordinates to three decimal places
                latitude = Math.floor(location.getLatitude() * 1000) / 1000;
                longitude = Math.floor(location.getLongitude() * 1000) / 1000;
            }
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };
        // From API 23 the fine-location permission is granted at run time, so it is checked first;
        // below that level only the network provider is requested, without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // GPS wins when enabled; if GPS is enabled but the permission is missing, nothing is
            // requested and the network provider is not tried.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates come at most every 1000 ms and only after a move of at least 10 m.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
                }
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
        }
    }
    public double getLatitude(){
        return latitude;

    }
    public double getLongitude(){
        return longitude;
    }
}

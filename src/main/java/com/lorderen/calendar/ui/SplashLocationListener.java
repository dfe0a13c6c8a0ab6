/*
 * Forwards location updates to SplashActivity.saveLocation: a changed location as is, the
 * provider's last known location when the provider is enabled, and null when it is disabled, which
 * saveLocation ignores. Both fields must be set before use, since the callbacks dereference them.
 */
package com.lorderen.calendar.ui;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class SplashLocationListener implements LocationListener {
    LocationManager locationManager;
    SplashActivity activity;

    @Override
    public void onLocationChanged(Location location) {
        activity.saveLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        activity.saveLocation(locationManager.getLastKnownLocation(provider));
    }

    @Override
    public void onProviderDisabled(String provider) {
        activity.saveLocation(null);
    }
}

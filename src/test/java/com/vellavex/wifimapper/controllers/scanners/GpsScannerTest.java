/*
 * Tests how launching MainActivity hooks up GpsScanner to the system LocationManager. Updates are
 * requested only once fine location has been granted, and the stored latitude and longitude are
 * floored to three decimals.
 */
package com.vellavex.wifimapper.controllers.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.vellavex.wifimapper.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsScannerTest {
    private final LocationManager locationManager =
            (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void appKeepsLatestFixFlooredToThreeDecimals() {
        // The permission must be granted before the activity starts, since location updates are
        // requested during start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupActivity(MainActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.50749);
        fix.setLongitude(-0.12773);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // 51.50749 floors to 51.507. For longitude, -0.12773 floors to -0.128, not -0.127, so the
        // rounding goes down and does not truncate. A delta of 0 asks for an exact match.
        assertEquals(51.507, GpsScanner.getInstance().getLatitude(), 0);
        assertEquals(-0.128, GpsScanner.getInstance().getLongitude(), 0);
    }

    @Test
    public void withoutFineLocationNoUpdatesAreRequested() {
        Robolectric.setupActivity(MainActivity.class);

        // Without the fine location grant, no listener is registered with the location manager.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}

/*
 * Tests LocationLibrary against Robolectric's shadow LocationManager with fine location granted.
 * Each test enables a fresh library with enable, which registers a listener collecting every
 * delivered location in received, then feeds fixes or NMEA sentences through the shadow and drains
 * the main looper so deliveries run. One test turns on the static Kalman feature and compares
 * filtered output with the noisy input; the other selects NMEA altitude.
 */
package com.daltelin.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LocationLibraryTest {

    private final List<Location> received = new ArrayList<>();
    private Application app;
    private ShadowLocationManager shadowLocationManager;

    /**
     * The meta-data that the app's manifest declares for Play Services, which then answers that it
     * is not installed, so the platform providers serve.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowLocationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        // The Kalman switch is static, so it is reset after each test to keep it from carrying
        // into the next.
        LocationLibrary.setFeatureKalmanLocation(false);
    }

    private LocationLibrary enable(LocationLibrary library) {
        library.addLocationListener(received::add);
        library.enableMyLocation();
        return library;
    }

    private static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Every fix carries a 100 m altitude, which lets the NMEA test tell the sentence's
        // altitude apart from the fix's own.
        location.setAltitude(100);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void kalmanSmoothsNoisyFixes() {
        LocationLibrary.setFeatureKalmanLocation(true);
        enable(new LocationLibrary(app));
        // North at 10 m/s, one GPS fix a second with 15 m noise each way
        double metersLatitude = Math.toRadians(6371009);
        double latitude0 = 48.0;
        double longitude0 = 11.0;
        double metersLongitude = metersLatitude * Math.cos(Math.toRadians(latitude0));
        long start = SystemClock.elapsedRealtime();
        // A fixed seed makes the noise, and so the asserted error ratio, the same on every run.
        Random random = new Random(1);
        double rawError = 0;
        int rawCount = 0;
        for (int i = 0; i < 60; i++) {
            double north = 10 * i + random.nextGaussian() * 15;
            double east = random.nextGaussian() * 15;
            shadowLocationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER,
                    latitude0 + north / metersLatitude, longitude0 + east / metersLongitude, 15));
            // The first 20 seconds are left out of both error sums so the filter has time to
            // settle.
            if (i >= 20) {
                rawError += Math.hypot(north - 10 * i, east);
                rawCount++;
            }
            // Advancing the main looper's clock one second spaces the fixes in time and runs
            // whatever the library has scheduled in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        double filteredError = 0;
        int filteredCount = 0;
        for (Location location : received) {
            assertEquals("kalman", location.getProvider());
            // Elapsed-realtime nanoseconds become milliseconds since start, then seconds; a
            // location at 25,300 ms gives t = 25.3 and an expected 253 m north.
            double t = (location.getElapsedRealtimeNanos() / 1000000 - start) / 1000.0;
            if (t >= 20) {
                double north = (location.getLatitude() - latitude0) * metersLatitude;
                double east = (location.getLongitude() - longitude0) * metersLongitude;
                filteredError += Math.hypot(north - 10 * t, east);
                filteredCount++;
            }
        }
        // Five filtered fixes a second (200 ms), each nearer the track than the raw fixes
        assertTrue(filteredCount >= 4 * rawCount);
        // With 40 raw fixes counted, at least 160 filtered ones are needed; their mean distance
        // from the true track must be below 0.6 of the mean raw noise, and the last speed within 2
        // of 10 m/s.
        assertTrue(filteredError / filteredCount < 0.6 * rawError / rawCount);
        assertEquals(10, received.get(received.size() - 1).getSpeed(), 2);
    }

    @Test
    public void nmeaAltitudeFromGga() {
        enable(new LocationLibrary(app).setAltitudeType(AltitudeType.NMEA));
        // The GGA sentence comes before the fix; the received location must then carry the
        // sentence's 545.4 altitude instead of the fix's 100.
        shadowLocationManager.simulateNmeaMessage("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47", 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowLocationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 11.5, 5));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one location must reach the listener across both inputs.
        assertEquals(1, received.size());
        assertEquals(545.4, received.get(0).getAltitude(), 1e-9);
    }
}

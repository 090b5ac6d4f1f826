/*
 * Tests LocationServiceLibrary, which gets locations through the bound LocationUpdatesService and
 * hands them to listeners added on the library. Setup creates the service directly and registers
 * its binder with the shadow application, so the library's bind in onStart reaches that instance;
 * start then drains the main looper so the connection is delivered. The tests follow a fix through
 * the service to the listener, then check stopping and unbinding, entering and leaving the
 * foreground with a wake lock, and the notification's cancel action.
 */
package com.daltelin.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceLibraryTest {

    private final List<Location> received = new ArrayList<>();
    private final LocationListener listener = received::add;
    private Activity activity;
    private LocationUpdatesService service;
    private LocationServiceLibrary library;
    private LocationManager locationManager;

    /**
     * The service bound as the system would (no manifest yet), the library made as the app does.
     * The meta-data that the app's manifest declares for Play Services, which then answers that it
     * is not installed.
     */
    @Before
    public void setUp() {
        // The package's meta-data is replaced with a fresh bundle before the Play Services version
        // is put into it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = new Bundle();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
                .putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only create runs on the service; its binder from onBind is what the shadow hands to any
        // bindService for that component.
        service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, LocationUpdatesService.class), service.onBind(new Intent(activity, LocationUpdatesService.class)));
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        library = new LocationServiceLibrary(activity);
        // The listener is added before start, so the first fix after start is already captured.
        library.addLocationListener(listener);
    }

    private void start() {
        // MainActivity.onStart
        library.onStart();
        // Draining the main looper delivers the queued service connection before a test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gpsFixReachesListenerThroughService() {
        start();
        // A GPS fix simulated on the platform LocationManager must arrive with its provider,
        // latitude and longitude unchanged.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.1, 11.5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(LocationManager.GPS_PROVIDER, received.get(0).getProvider());
        assertEquals(48.1, received.get(0).getLatitude(), 1e-9);
        assertEquals(11.5, received.get(0).getLongitude(), 1e-9);

        // MainActivity.onStop without background mode: updates end, the service is unbound
        library.removeLocationUpdates();
        library.onStop();
        // A second fix after stopping must not reach the listener, the service must have stopped
        // itself and exactly one connection must be unbound.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.2, 11.6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void backgroundModeStartsForegroundNotification() {
        Notification notification = new Notification.Builder(activity, LocationUpdatesService.CHANNEL_LOCATION).build();
        // The supplier returns one fixed instance, so assertSame can check that this exact
        // notification was put in the foreground.
        library.setNotificationBuilder(() -> notification);
        start();

        // Enabling background mode makes the service foreground with that notification and holds
        // the latest wake lock; disabling ends the foreground state and releases the lock.
        library.setBackgroundEnabled(true);
        assertTrue(library.isBackgroundEnabled());
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        library.setBackgroundEnabled(false);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancelFromNotificationStopsServiceAndReleasesWakeLock() {
        Notification notification = new Notification.Builder(activity, LocationUpdatesService.CHANNEL_LOCATION).build();
        library.setNotificationBuilder(() -> notification);
        start();
        library.setBackgroundEnabled(true);
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The notification's cancel action reaches the service as a start command.
        service.onStartCommand(new Intent(activity, LocationUpdatesService.class)
                .setAction(LocationUpdatesService.ACTION_CANCEL)
                .putExtra(LocationUpdatesService.EXTRA_STARTED_FROM_NOTIFICATION, true), 0, 1);
        // The cancel intent carries ACTION_CANCEL and the notification flag, after which the
        // service must have called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The system then destroys the stopped service.
        service.onDestroy();
        // The wake lock is only checked after onDestroy, the point at which it must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

/*
 * Runs location tracking in an Android service that is both started and bound, and sends every fix
 * from LocationLibrary as a local ACTION_BROADCAST intent carrying EXTRA_LOCATION. Clients bind
 * through LocalBinder and configure it with chainable setters, most of which forward to
 * LocationLibrary. Foreground mode means a notification from the NotificationBuilder plus a
 * partial wake lock. With bindEnabled, it starts when the last client unbinds while background
 * mode is on, no configuration change is pending and location is enabled, and a rebind ends it.
 * Without bindEnabled, setBackgroundEnabled turns it on and off directly. onStartCommand handles
 * the notification's cancel action, and START_STICKY asks the system to restart the service after
 * it is killed.
 */
package com.daltelin.location.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daltelin.location.AltitudeType;
import com.daltelin.location.LocationLibrary;
import com.daltelin.location.MyLocationMode;

import java.util.logging.Level;

public class LocationUpdatesService extends Service implements LocationListener {

    /**
     * A null notification leaves the service out of the foreground.
     */
    public interface NotificationBuilder {

        Notification buildNotification();
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only the ones they need.
     */
    public static abstract class ServiceListener {

        public void onBind() {
        }

        public void onReceive(final String action) {
        }

        public void onUnbind() {
        }
    }

    /**
     * Returns the service object itself, which works only for clients in the same process.
     */
    class LocalBinder extends Binder {

        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    private static final String PACKAGE_NAME = LocationUpdatesService.class.getPackage().getName();

    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    public static final String CHANNEL_LOCATION = PACKAGE_NAME + ".location";

    /**
     * A fixed ID, so each startForeground call reuses the same notification slot.
     */
    private static final int NOTIFICATION_ID = 12345678;

    public static final String ACTION_CANCEL = PACKAGE_NAME + ".cancel";

    /**
     * onStartCommand reacts only to intents where this extra is true.
     */
    public static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    private boolean backgroundEnabled;

    private boolean bindEnabled;

    /**
     * Set by onConfigurationChanged and cleared on bind and rebind, so an unbind during a
     * configuration change does not enter foreground mode.
     */
    private boolean changingConfiguration;

    private LocationLibrary locationLibrary;

    private NotificationBuilder notificationBuilder;

    private NotificationManager notificationManager;

    /**
     * Owned by LocationServiceManager and kept here so that onDestroy can unregister it.
     */
    private BroadcastReceiver receiver;

    private Handler serviceHandler;

    private ServiceListener serviceListener;

    private PowerManager.WakeLock wakeLock;

    private final IBinder binder = new LocalBinder();

    /**
     * Null when no builder has been set.
     */
    private Notification getNotification() {
        return notificationBuilder != null ? notificationBuilder.buildNotification() : null;
    }

    /**
     * Returns null while background mode is off, even if a lock already exists. Otherwise the lock
     * is created once, tagged with the class name, and reused. Synchronization keeps two callers
     * from creating two locks.
     */
    private synchronized PowerManager.WakeLock getWakeLock() {
        if (!backgroundEnabled) {
            return null;
        }
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        return wakeLock;
    }

    /**
     * LocalBroadcastManager delivers the intent only inside this process, to the manager's
     * receiver.
     */
    private void onNewLocation(final Location location) {
        final Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * With bindEnabled, a client arriving ends foreground mode: the wake lock is released and the
     * notification removed, using STOP_FOREGROUND_REMOVE on API 24 and later and the boolean form
     * before that. The configuration-change flag is cleared in every case.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        Log.d(TAG, "in onBind()");
        if (bindEnabled) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        }
        changingConfiguration = false;
        if (serviceListener != null) {
            serviceListener.onBind();
        }
        return binder;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Only records the change; the next bind or rebind clears it.
        changingConfiguration = true;
    }

    @Override
    public void onCreate() {
        // The service registers itself as the library's listener, so each fix goes through
        // onLocationChanged to onNewLocation.
        locationLibrary = new LocationLibrary(getApplicationContext());
        locationLibrary.addLocationListener(this);

        final HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        serviceHandler = new Handler(handlerThread.getLooper());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on. The channel is created with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_LOCATION, "Location", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Unregister errors are only logged, so the wake lock below is still released.
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            } catch (final Exception e) {
                LocationServiceManager.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        serviceHandler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        onNewLocation(location);
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    /**
     * Called for returning clients because onUnbind returns true, and it mirrors onBind.
     */
    @Override
    public void onRebind(final Intent intent) {
        Log.d(TAG, "in onRebind()");
        if (bindEnabled) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        }
        changingConfiguration = false;
        if (serviceListener != null) {
            serviceListener.onBind();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d(TAG, "Service started");
        // After a sticky restart the intent can be null, and this check treats that case as not
        // coming from the notification.
        final boolean startedFromNotification = intent != null && intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
        if (startedFromNotification) {
            final String action = intent.getAction();
            // The cancel action stops updates and the service. The listener is still told about
            // every action, cancel included.
            if (ACTION_CANCEL.equals(action)) {
                removeLocationUpdates();
            }
            if (serviceListener != null) {
                serviceListener.onReceive(action);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    /**
     * serviceListener.onUnbind runs under the same three conditions as the foreground switch,
     * whatever bindEnabled is.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        Log.d(TAG, "Last client unbound from service");

        if (backgroundEnabled && !changingConfiguration && locationLibrary.isMyLocationEnabled()) {
            if (bindEnabled) {
                final Notification notification = getNotification();
                if (notification != null) {
                    Log.d(TAG, "Starting foreground service");
                    try {
                        startForeground(NOTIFICATION_ID, notification);
                        // getWakeLock is called twice but returns the same cached instance, so
                        // only one lock is acquired.
                        if (getWakeLock() != null) {
                            getWakeLock().acquire();
                        }
                    } catch (final Exception e) {
                        LocationServiceManager.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
            if (serviceListener != null) {
                serviceListener.onUnbind();
            }
        }

        // Returning true makes the system call onRebind for later clients instead of onBind.
        return true;
    }

    void removeLocationUpdates() {
        Log.d(TAG, "Removing location updates");
        // stopSelf ends the started state, and the service is destroyed once no client is bound.
        locationLibrary.disableMyLocation();
        stopSelf();
    }

    void requestLocationUpdates() {
        Log.d(TAG, "Requesting location updates");
        try {
            // Starting the service lets it outlive unbinding. A failed start is only logged, and
            // location is still enabled.
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        locationLibrary.enableMyLocation();
    }

    boolean serviceIsRunningInForeground(final Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android releases getRunningServices lists only the caller's own services,
        // which is enough for this class-name match. The method returns true only when the
        // matching entry is in the foreground.
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationUpdatesService.class.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    LocationUpdatesService setAltitudeType(final AltitudeType altitudeType) {
        // Each forwarding setter skips the call while locationLibrary is null, which is the case
        // before onCreate.
        if (locationLibrary != null) {
            locationLibrary.setAltitudeType(altitudeType);
        }
        return this;
    }

    LocationUpdatesService setBackgroundEnabled(final boolean backgroundEnabled) {
        // Returning early when the value is unchanged avoids a repeated startForeground or an
        // extra wake lock acquire.
        if (this.backgroundEnabled == backgroundEnabled) {
            return this;
        }

        this.backgroundEnabled = backgroundEnabled;
        // With bindEnabled, only the flag is stored here and onUnbind acts on it. Otherwise
        // foreground mode is switched right away.
        if (!bindEnabled) {
            if (backgroundEnabled) {
                // Reads locationLibrary without a null check, so this path needs onCreate to have
                // run.
                if (!changingConfiguration && locationLibrary.isMyLocationEnabled()) {
                    final Notification notification = getNotification();
                    if (notification != null) {
                        Log.d(TAG, "Starting foreground service");
                        try {
                            startForeground(NOTIFICATION_ID, notification);
                            if (getWakeLock() != null) {
                                getWakeLock().acquire();
                            }
                        } catch (final Exception e) {
                            LocationServiceManager.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                }
            } else {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_REMOVE);
                } else {
                    stopForeground(true);
                }
            }
        }
        return this;
    }

    /**
     * Only stored; onBind, onRebind, onUnbind and setBackgroundEnabled read it.
     */
    LocationUpdatesService setBindEnabled(final boolean bindEnabled) {
        this.bindEnabled = bindEnabled;
        return this;
    }

    LocationUpdatesService setChangingConfiguration(final boolean changingConfiguration) {
        this.changingConfiguration = changingConfiguration;
        return this;
    }

    LocationUpdatesService setKalmanLocationEnabled(final boolean enabled) {
        if (locationLibrary != null) {
            locationLibrary.setKalmanLocationEnabled(enabled);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinDistance(final float locationUpdateMinDistance) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinDistance(locationUpdateMinDistance);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinTime(final long locationUpdateMinTime) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinTime(locationUpdateMinTime);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinTimeFilter(final long locationUpdateMinTimeFilter) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter);
        }
        return this;
    }

    LocationUpdatesService setMyLocationMode(final MyLocationMode myLocationMode) {
        if (locationLibrary != null) {
            locationLibrary.setMyLocationMode(myLocationMode);
        }
        return this;
    }

    LocationUpdatesService setNotificationBuilder(final NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    LocationUpdatesService setReceiver(final BroadcastReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    LocationUpdatesService setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
        return this;
    }

    BroadcastReceiver getReceiver() {
        return receiver;
    }

    boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }
}

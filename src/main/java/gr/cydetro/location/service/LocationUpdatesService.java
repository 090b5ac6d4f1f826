package gr.cydetro.location.service;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gr.cydetro.location.AltitudeType;
import gr.cydetro.location.LocationLibrary;
import gr.cydetro.location.MyLocationMode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A bound and started service that is promoted to a foreground service when location updates have
 * been requested and all clients unbind.
 */
@SuppressWarnings("unused")
public class LocationUpdatesService extends Service implements LocationListener {

    /**
     * Used for errors that must reach java.util.logging, while Log with TAG is used for debug
     * traces.
     */
    private static final Logger LOGGER = Logger.getLogger("talent-location-service");

    /**
     * Action and extra names are prefixed with this package name so they do not collide with other
     * apps' intents.
     */
    private static final String PACKAGE_NAME = LocationUpdatesService.class.getPackage().getName();

    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";

    public static final String ACTION_CANCEL = PACKAGE_NAME + ".cancel";

    /**
     * The identifier of the notification channel for location.
     */
    public static final String CHANNEL_LOCATION = PACKAGE_NAME + ".location";

    /**
     * Shares its value with CHANNEL_LOCATION; one is an intent extra key and the other a channel
     * id, so they do not clash.
     */
    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";

    public static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";

    /**
     * The identifier for the notification displayed for the foreground service.
     */
    private static final int NOTIFICATION_ID = 12345678;

    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    // Binder given to clients.
    private final IBinder binder = new LocalBinder();

    // Set on a configuration change, so that unbinding then doesn't promote the service to the foreground.
    private boolean changingConfiguration;

    // The handler running on the service's own thread.
    private Handler serviceHandler;

    /**
     * When {@code true}, the service may run in the foreground, holding a wake lock, while no client uses it.
     */
    private boolean backgroundEnabled;

    /**
     * When {@code true}, binding a client leaves the foreground and the last client unbinding enters it.
     */
    private boolean bindEnabled;

    /**
     * Provides the location updates.
     */
    private LocationLibrary locationLibrary;

    private BroadcastReceiver receiver;

    private NotificationBuilder notificationBuilder;

    private NotificationManager notificationManager;

    private ServiceListener serviceListener;

    /**
     * Used to keep the device awake and collecting location data in the background.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Returns null when no builder is set, and callers then skip startForeground.
     */
    private Notification getNotification() {
        return notificationBuilder != null ? notificationBuilder.buildNotification() : null;
    }

    /**
     * Returns null whenever background is disabled, so callers must null-check each call; the lock
     * is created lazily once and then reused.
     */
    private synchronized PowerManager.WakeLock getWakeLock() {
        if (!backgroundEnabled) {
            return null;
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        return wakeLock;
    }

    /**
     * Each location is sent as a local broadcast within this process, not to other apps.
     */
    private void onNewLocation(@NonNull Location location) {
        final Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    BroadcastReceiver getReceiver() {
        return receiver;
    }

    boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    /**
     * Called when a client binds; when binding is enabled, the service leaves the foreground.
     *
     * @param intent The {@link Intent} used to bind to this service.
     * @return The binder given to clients.
     */
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        // Called when a client comes to the foreground and binds with this service.
        Log.d(TAG, "in onBind()");
        // Leaving the foreground and releasing the wake lock only happens when bind handling is
        // enabled; otherwise the foreground state follows setBackgroundEnabled alone.
        if (bindEnabled) {
            // LocationUpdatesService no longer needs to be a foreground service.
            if ((getWakeLock() != null) && getWakeLock().isHeld()) {
                getWakeLock().release();
            }
            stopForeground(true);
        }
        // Cleared on every bind, so a configuration flag set earlier affects only the unbind that
        // comes before this bind.
        changingConfiguration = false;
        if (serviceListener != null) {
            serviceListener.onBind();
        }
        return binder;
    }

    /**
     * Sets a flag indicating that a configuration change is happening so the service can check it on onUnbind.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Stays true until the next onBind or onRebind, so the unbind in between skips promotion.
        changingConfiguration = true;
    }

    @Override
    public void onCreate() {
        // Creates a callback for receiving location events.
        this.locationLibrary = new LocationLibrary(getApplicationContext());
        this.locationLibrary.addLocationListener(this);
        // Handler callbacks run on this dedicated thread; onDestroy clears its queue.
        final HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        serviceHandler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel for the notification
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_LOCATION, "Location", NotificationManager.IMPORTANCE_LOW);
            // Set the Notification Channel for the Notification Manager.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and clears pending handler callbacks.
        if (receiver != null) {
            // Unregistering can throw if the receiver was never registered, so the failure is
            // logged instead of stopping onDestroy.
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // Only pending messages are removed; the handler thread itself keeps running.
        serviceHandler.removeCallbacksAndMessages(null);
        if ((wakeLock != null) && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        onNewLocation(location);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    /**
     * Variation of {@link LocationUpdatesService#onBind(Intent)}, called when a client binds again after all had unbound.
     *
     * @param intent The {@link Intent} used to bind to this service.
     */
    @Override
    public void onRebind(@Nullable Intent intent) {
        // Called when a client returns to the foreground and binds once again with this service.
        Log.d(TAG, "in onRebind()");
        if (bindEnabled) {
            // LocationUpdatesService no longer needs to be a foreground service.
            if ((getWakeLock() != null) && getWakeLock().isHeld()) {
                getWakeLock().release();
            }
            stopForeground(true);
        }
        changingConfiguration = false;
        if (serviceListener != null) {
            serviceListener.onBind();
        }
    }

    @SuppressLint("WakelockTimeout")
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d(TAG, "Service started");
        // A null intent arrives when the system restarts a sticky service, and it is treated as
        // not started from the notification.
        final boolean startedFromNotification = (intent != null) && intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
        // We got here because the user decided to remove location updates from the notification.
        if (startedFromNotification) {
            final String action = intent.getAction();
            // Only the cancel action stops updates, yet every notification action is passed to the
            // listener.
            if (ACTION_CANCEL.equals(action)) {
                removeLocationUpdates();
            }
            if (serviceListener != null) {
                serviceListener.onReceive(action);
            }
        }
        // Tells the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @SuppressLint("WakelockTimeout")
    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the last client unbinds from this service.
        Log.d(TAG, "Last client unbound from service");
        // If this is due to a configuration change, we do nothing. Otherwise, this service may become a foreground service.
        if (backgroundEnabled && !changingConfiguration && locationLibrary.isMyLocationEnabled()) {
            if (bindEnabled) {
                final Notification notification = getNotification();
                if (notification != null) {
                    Log.d(TAG, "Starting foreground service");
                    // The wake lock is taken before startForeground, with no timeout, and is
                    // released only on bind or when background is disabled.
                    if (getWakeLock() != null) {
                        getWakeLock().acquire();
                    }
                    // Promotes this service to a foreground service.
                    // When an android.app.Service is promoted to a foreground service, it must display an ongoing notification about the service.
                    startForeground(NOTIFICATION_ID, notification);
                }
            }
            // The listener hears about the unbind only when the background conditions held, even
            // with bind handling disabled.
            if (serviceListener != null) {
                serviceListener.onUnbind();
            }
        }
        // Ensures onRebind() is called when a client re-binds. We return 'true' if we want onRebind() to be called when the client returns.
        return true;
    }

    // Disables location updates and stops the service.
    void removeLocationUpdates() {
        Log.d(TAG, "Removing location updates");
        // Updates are disabled before stopSelf so no further broadcasts follow the stop.
        locationLibrary.disableMyLocation();
        stopSelf();
    }

    // Starts this service and enables location updates.
    @SuppressLint("MissingPermission")
    void requestLocationUpdates() {
        Log.d(TAG, "Requesting location updates");
        try {
            // Starting as well as binding keeps the service alive after all clients unbind; a
            // start refused by the system is logged and updates are still enabled.
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        locationLibrary.enableMyLocation();
    }

    /**
     * Returns true if <code>this</code> is a foreground service.
     */
    boolean serviceIsRunningInForeground(Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The whole service list is scanned and matched by class name, so any running instance of
        // this class in the foreground counts.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationUpdatesService.class.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    LocationUpdatesService setAltitudeType(AltitudeType altitudeType) {
        if (locationLibrary != null) {
            locationLibrary.setAltitudeType(altitudeType);
        }
        return this;
    }

    LocationUpdatesService setBackgroundEnabled(boolean backgroundEnabled) {
        // Returning early on an unchanged value avoids acquiring the wake lock a second time.
        if (this.backgroundEnabled == backgroundEnabled) {
            return this;
        }
        this.backgroundEnabled = backgroundEnabled;
        // With bind handling enabled, foreground changes wait for the next bind or unbind instead
        // of happening here.
        if (!bindEnabled) {
            if (backgroundEnabled) {
                // The flag is already stored, so getWakeLock below returns a lock.
                if (!changingConfiguration && locationLibrary.isMyLocationEnabled()) {
                    final Notification notification = getNotification();
                    if (notification != null) {
                        Log.d(TAG, "Starting foreground service");
                        if (getWakeLock() != null) {
                            getWakeLock().acquire();
                        }
                        // Promotes this service to a foreground service.
                        // When an android.app.Service is promoted to a foreground service, it must display an ongoing notification about the service.
                        startForeground(NOTIFICATION_ID, notification);
                    }
                }
            } else {
                // getWakeLock() returns null once background is disabled, so the held lock is released directly.
                if ((wakeLock != null) && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Called even if the service never entered the foreground.
                stopForeground(true);
            }
        }
        return this;
    }

    /**
     * When {@code true}, binding a client leaves the foreground and the last client unbinding enters it.
     */
    LocationUpdatesService setBindEnabled(boolean bindEnabled) {
        // Only stored; the current foreground state changes on the next bind or unbind, not here.
        this.bindEnabled = bindEnabled;
        return this;
    }

    LocationUpdatesService setChangingConfiguration(boolean changingConfiguration) {
        this.changingConfiguration = changingConfiguration;
        return this;
    }

    LocationUpdatesService setKalmanLocationEnabled(boolean kalmanLocationEnabled) {
        if (locationLibrary != null) {
            locationLibrary.setKalmanLocationEnabled(kalmanLocationEnabled);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinDistance(float locationUpdateMinDistance) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinDistance(locationUpdateMinDistance);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinTime(long locationUpdateMinTime) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinTime(locationUpdateMinTime);
        }
        return this;
    }

    LocationUpdatesService setLocationUpdateMinTimeFilter(long locationUpdateMinTimeFilter) {
        if (locationLibrary != null) {
            locationLibrary.setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter);
        }
        return this;
    }

    LocationUpdatesService setMyLocationMode(@NonNull MyLocationMode myLocationMode) {
        if (locationLibrary != null) {
            locationLibrary.setMyLocationMode(myLocationMode);
        }
        return this;
    }

    LocationUpdatesService setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    LocationUpdatesService setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    LocationUpdatesService setServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
        return this;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Empty default methods let clients override only the callbacks they need.
     */
    public static abstract class ServiceListener {

        public void onBind() {
        }

        public void onReceive(String action) {
        }

        public void onUnbind() {
        }
    }

    public interface NotificationBuilder {

        Notification buildNotification();
    }

    /**
     * Class used for the client Binder. Since this service runs in the same process as its clients, we don't need to deal with IPC.
     */
    class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}

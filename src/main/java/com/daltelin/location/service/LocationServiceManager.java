/*
 * Binds an Activity to LocationUpdatesService and passes the locations it broadcasts to registered
 * LocationListeners. Settings are cached in fields. Each one is sent to the service right away
 * when it is connected, and all of them are sent again in onServiceConnected, so values set before
 * binding still apply. On a connection to a service that has no receiver yet, the manager hands
 * over its local broadcast receiver, registers it and starts updates. Each ACTION_BROADCAST intent
 * is unpacked and passed to every listener in the copy-on-write list.
 */
package com.daltelin.location.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daltelin.location.AltitudeType;
import com.daltelin.location.MyLocationMode;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

class LocationServiceManager {

    /**
     * Named after the package, and also used by LocationUpdatesService to log errors.
     */
    static final Logger LOGGER = Logger.getLogger(LocationServiceManager.class.getPackage().getName());

    /**
     * True from onServiceConnected until onStop or a disconnect. It keeps unbindService from being
     * called when there is no binding.
     */
    private boolean bound;

    /**
     * onStart and onStop dereference this without a null check, so they must run while the
     * Activity still exists.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Null before the first connection and after a disconnect. Every forwarding method checks it
     * before calling the service.
     */
    private LocationUpdatesService service;

    private final ServiceConnection serviceConnection;

    /**
     * Copy-on-write lets notifyLocationChanged iterate while listeners are added or removed,
     * without a ConcurrentModificationException.
     */
    private final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();

    private LocationUpdatesService.NotificationBuilder notificationBuilder;

    private LocationUpdatesService.ServiceListener serviceListener;

    private AltitudeType altitudeType = AltitudeType.ANDROID;

    private boolean bindEnabled;

    private boolean kalmanLocationEnabled;

    private float locationUpdateMinDistance = 0;

    private long locationUpdateMinTime = 0;

    private long locationUpdateMinTimeFilter = 200;

    private MyLocationMode myLocationMode = MyLocationMode.ALL;

    LocationServiceManager(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Created once per manager. The service holds it after the first connection and
        // unregisters it in its own onDestroy.
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                if (LocationUpdatesService.ACTION_BROADCAST.equals(action)) {
                    Location location;
                    // API 33 and later use the typed getParcelableExtra; older releases only have
                    // the untyped form. If the extra is missing, listeners receive a null
                    // location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        location = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION, Location.class);
                    } else {
                        location = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION);
                    }
                    notifyLocationChanged(location);
                }
            }
        };
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentname, final IBinder iBinder) {
                // The cast holds because the service's onBind returns its in-process LocalBinder.
                final LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) iBinder;
                // Sends every cached setting so that values set before onStart take effect.
                // backgroundEnabled and changingConfiguration are not cached, so they are not sent
                // here.
                service = binder.getService()
                        .setAltitudeType(altitudeType)
                        .setBindEnabled(bindEnabled)
                        .setKalmanLocationEnabled(kalmanLocationEnabled)
                        .setLocationUpdateMinDistance(locationUpdateMinDistance)
                        .setLocationUpdateMinTime(locationUpdateMinTime)
                        .setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter)
                        .setMyLocationMode(myLocationMode)
                        .setNotificationBuilder(notificationBuilder)
                        .setServiceListener(serviceListener);
                // A null receiver marks a service instance that has not been set up yet. Rebinding
                // to a service that already has one neither registers the receiver again nor
                // restarts updates.
                if (service.getReceiver() == null) {
                    service.setReceiver(receiver);
                    try {
                        // A registration failure is only logged. Updates still start, but no
                        // broadcast would reach the listeners.
                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(receiver, new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
                    } catch (final Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                    service.requestLocationUpdates();
                }
                // Set on every connection, including rebinds that skip the setup above.
                bound = true;
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // Called when the service process dies, not on a normal unbind. Clearing bound
                // makes onStop skip unbindService.
                service = null;
                bound = false;
            }
        };
    }

    /**
     * Passes the same Location object to each listener, in registration order.
     */
    private void notifyLocationChanged(final Location location) {
        for (final LocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    void removeLocationListener(final LocationListener locationListener) {
        if (locationListener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (!locationListeners.contains(locationListener)) {
            throw new IllegalArgumentException("listener is not registered: " + locationListener);
        }
        locationListeners.remove(locationListener);
    }

    void removeLocationUpdates() {
        if (service != null) {
            service.removeLocationUpdates();
        }
    }

    void requestLocationUpdates() {
        if (service != null) {
            service.requestLocationUpdates();
        }
    }

    boolean serviceIsRunningInForeground(final Context context) {
        if (service != null) {
            return service.serviceIsRunningInForeground(context);
        }
        return false;
    }

    void setAltitudeType(final AltitudeType altitudeType) {
        this.altitudeType = altitudeType;
        if (service != null) {
            service.setAltitudeType(altitudeType);
        }
    }

    /**
     * Not cached, so the value is lost if the service is not connected.
     */
    void setBackgroundEnabled(final boolean backgroundEnabled) {
        if (service != null) {
            service.setBackgroundEnabled(backgroundEnabled);
        }
    }

    void setBindEnabled(final boolean bindEnabled) {
        this.bindEnabled = bindEnabled;
        if (service != null) {
            service.setBindEnabled(bindEnabled);
        }
    }

    void setChangingConfiguration(final boolean changingConfiguration) {
        if (service != null) {
            service.setChangingConfiguration(changingConfiguration);
        }
    }

    void setKalmanLocationEnabled(final boolean kalmanLocationEnabled) {
        this.kalmanLocationEnabled = kalmanLocationEnabled;
        if (service != null) {
            service.setKalmanLocationEnabled(kalmanLocationEnabled);
        }
    }

    void setLocationUpdateMinDistance(final float locationUpdateMinDistance) {
        this.locationUpdateMinDistance = locationUpdateMinDistance;
        if (service != null) {
            service.setLocationUpdateMinDistance(locationUpdateMinDistance);
        }
    }

    void setLocationUpdateMinTime(final long locationUpdateMinTime) {
        this.locationUpdateMinTime = locationUpdateMinTime;
        if (service != null) {
            service.setLocationUpdateMinTime(locationUpdateMinTime);
        }
    }

    void setLocationUpdateMinTimeFilter(final long locationUpdateMinTimeFilter) {
        this.locationUpdateMinTimeFilter = locationUpdateMinTimeFilter;
        if (service != null) {
            service.setLocationUpdateMinTimeFilter(locationUpdateMinTimeFilter);
        }
    }

    void setMyLocationMode(final MyLocationMode myLocationMode) {
        this.myLocationMode = myLocationMode;
        if (service != null) {
            service.setMyLocationMode(myLocationMode);
        }
    }

    void setNotificationBuilder(final LocationUpdatesService.NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        if (service != null) {
            service.setNotificationBuilder(notificationBuilder);
        }
    }

    void setServiceListener(final LocationUpdatesService.ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
        if (service != null) {
            service.setServiceListener(serviceListener);
        }
    }

    /**
     * Duplicates are rejected so that each listener is called once per location.
     */
    void addLocationListener(final LocationListener locationListener) {
        if (locationListener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        if (locationListeners.contains(locationListener)) {
            throw new IllegalArgumentException("listener is already registered: " + locationListener);
        }
        locationListeners.add(locationListener);
    }

    AltitudeType getAltitudeType() {
        return altitudeType;
    }

    /**
     * False whenever no service is connected.
     */
    boolean isBackgroundEnabled() {
        return service != null && service.isBackgroundEnabled();
    }

    float getLocationUpdateMinDistance() {
        return locationUpdateMinDistance;
    }

    long getLocationUpdateMinTime() {
        return locationUpdateMinTime;
    }

    long getLocationUpdateMinTimeFilter() {
        return locationUpdateMinTimeFilter;
    }

    MyLocationMode getMyLocationMode() {
        return myLocationMode;
    }

    boolean isBindEnabled() {
        return bindEnabled;
    }

    boolean isKalmanLocationEnabled() {
        return kalmanLocationEnabled;
    }

    /**
     * removeLocationUpdates in the service also calls stopSelf.
     */
    void onDestroy() {
        if (service != null) {
            service.removeLocationUpdates();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The connection arrives later in
     * onServiceConnected, and until then every forwarding call is skipped.
     */
    void onStart() {
        activityRef.get().bindService(new Intent(activityRef.get(), LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding only when bound avoids the exception unbindService throws for an unknown
     * connection.
     */
    void onStop() {
        if (bound) {
            activityRef.get().unbindService(serviceConnection);
            bound = false;
        }
    }
}

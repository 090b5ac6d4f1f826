/*
 * Receives location fixes from one backend, chosen from static and owner flags: the Kalman manager
 * when the Kalman feature is on, else the fused client when the owner found it available, else the
 * platform GPS and network providers. Every fix funnels into onLocationChanged, which filters it,
 * may overwrite its altitude with a parsed NMEA altitude, stores it and hands it to the
 * LocationTracker for its listeners. startUpdates and removeUpdates bracket the subscription and
 * attach or detach the NMEA listener when the altitude type is NMEA. Interval and distance setters
 * only store values used by the next startUpdates.
 */
package com.daltelin.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.location.kalman.KalmanLocationManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;

class LocationUpdater implements LocationListener, GpsStatus.NmeaListener {

    private static final String tag = LocationUpdater.class.getSimpleName();
    /**
     * The altitude type: Android vs NMEA
     */
    private AltitudeType altitudeType = AltitudeType.ANDROID;
    /**
     * Latest location fix.
     */
    private Location lastLocation;
    /**
     * The amount of meters that need to be traversed between two consecutive location updates.
     */
    private float minDistance = 0;
    /**
     * The default time in milliseconds this app waits for a location update.
     */
    private long minTime = 0;
    /**
     * The minimum time in milliseconds this app waits for a filtered location update.
     */
    private long minTimeFilter = 200;
    /**
     * Android Location Manager
     */
    private final LocationManager locationManager;
    /**
     * The {@link MyLocationMode} to use.
     */
    private MyLocationMode myLocationMode = MyLocationMode.ALL;
    /**
     * NMEA altitude
     */
    private double nmeaAltitude = Double.NaN;
    /**
     * Registers whether we've registered ourselves to receive location updates
     */
    private boolean requesting;

    /**
     * Reference to the {@link LocationTracker}.
     */
    private final LocationTracker owner;

    // NMEA listener API 24
    private OnNmeaMessageListener nmeaListener;
    // Google Play Services
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;
    /**
     * Created once in the constructor on the fused path; requestUpdates fills in its interval,
     * priority and displacement each time.
     */
    private LocationRequest locationRequest;

    /**
     * Created only through getKalmanManager, and every caller reaches that only while the static
     * Kalman feature flag is on.
     */
    private KalmanLocationManager kalmanManager;

    /**
     * Constructor with proper initialization.
     *
     * @param loctrk The {@link LocationTracker}.
     */
    LocationUpdater(LocationTracker loctrk) {
        this.owner = loctrk;
        // The context comes through the owner's weak reference; this constructor runs inside
        // LocationTracker's constructor while its caller still holds the context, so get() cannot
        // be null here.
        locationManager = (LocationManager) loctrk.contextRef.get().getSystemService(Context.LOCATION_SERVICE);
        // OnNmeaMessageListener exists from API 24; older releases register this object as a
        // GpsStatus.NmeaListener through reflection in startUpdates and removeUpdates.
        if (Build.VERSION.SDK_INT >= 24) {
            nmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    parseNmeaSentence(message);
                }
            };
        }
        // The Kalman and fused/platform paths are exclusive. Later methods re-read the static
        // flag, so it must keep the value it has here, or they would take a path whose objects
        // were never built.
        if (LocationTracker.featureKalmanLocation) {
            kalmanManager = getKalmanManager();
        } else {
            // fusedAvailable is set only when the fused feature flag was on at tracker
            // construction, so turning either flag off lands on the platform path.
            if (loctrk.fusedAvailable) {
                fusedClient = LocationServices.getFusedLocationProviderClient(loctrk.contextRef.get());
                fusedCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        // A result may carry several fixes; only the newest is forwarded.
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            onLocationChanged(location);
                        }
                    }
                };
                locationRequest = LocationRequest.create();
            }
            // Seeds lastLocation and the listeners with a cached fix before any updates are
            // requested; on the fused path it arrives asynchronously.
            fetchLastKnownLocation();
        }
    }

    /**
     * This is the single entry point for fixes from every backend and from the seeding fetch. A
     * fix passes the debug, Kalman and mode gates in that order before it becomes lastLocation and
     * is broadcast.
     */
    @Override
    public void onLocationChanged(Location location) {
        // On debug only mock or Kalman locations are accepted
        if (DefaultCoreConstants.DEBUG && !MockLocationDetector.isMockLocation(location) && !"kalman".equals(location.getProvider())) {
            // When DEBUG is set, a live fix from a real provider, such as "gps" without the mock
            // extra, is dropped; mock and Kalman fixes go on to the normal gates.
            return;
        }
        // Kalman location
        if (LocationTracker.featureKalmanLocation && isKalmanLocationEnabled()) {
            // With Kalman location on, only fixes whose provider is "kalman" survive; a fix from
            // any other provider is dropped.
            if (!"kalman".equals(location.getProvider())) {
                // Discard
                return;
            }
        } else {
            // ALL, GPS, Network
            if (!owner.fusedAvailable) {
                // Mode filtering applies only on the platform path, where both GPS and network
                // providers are subscribed. Fused fixes are never filtered by mode, and ALL has no
                // case, so it accepts any provider.
                switch (myLocationMode) {
                    case GPS:
                        if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                            // Discard
                            return;
                        }
                        break;
                    case NETWORK:
                        if (!LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                            // Discard
                            return;
                        }
                        break;
                }
            }
        }
        // The stored object itself is changed below, so listeners and getLastLocation both see the
        // NMEA altitude.
        lastLocation = location;
        // NMEA altitude
        if (altitudeType == AltitudeType.NMEA && !Double.isNaN(nmeaAltitude)) {
            // NaN means no GGA or GNS altitude has been parsed yet, so the provider altitude stays
            // until the first one arrives. After that the latest parsed value is applied, whatever
            // its age.
            lastLocation.setAltitude(nmeaAltitude);
        }
        // Listeners are called synchronously on the thread that delivered the fix.
        owner.notifyListeners(lastLocation);
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmeaSentence) {
        // This callback is used on releases below API 24, where this object is registered by
        // reflection.
        parseNmeaSentence(nmeaSentence);
    }

    /**
     * Provider state changes are ignored; the subscriptions made in requestUpdates are not
     * adjusted when a provider turns on or off.
     */
    @SuppressWarnings("unused")
    @Override
    public void onProviderDisabled(String provider) {
        // Empty on purpose
    }

    @SuppressWarnings("unused")
    @Override
    public void onProviderEnabled(String provider) {
        // Empty on purpose
    }

    @SuppressWarnings("unused")
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Empty on purpose
    }

    /**
     * Clears any existing subscription first, so repeated starts do not stack registrations, then
     * subscribes on one backend.
     */
    private synchronized void requestUpdates() {
        // This also detaches the NMEA listener, which startUpdates re-attaches after this method
        // returns.
        removeUpdates();
        if (LocationTracker.featureKalmanLocation) {
            KalmanLocationManager kLocMan = getKalmanManager();
            KalmanLocationManager.UseProvider provider = KalmanLocationManager.UseProvider.GPS_AND_NET;
            kLocMan.requestLocationUpdates(provider, minTimeFilter, minTime, minTime, minDistance, this, true);
            requesting = true;
        } else {
            try {
                if (owner.fusedAvailable) {
                    // Both intervals equal minTime, so with the default of 0 the fused client is
                    // asked for fixes as often as it can supply them, subject to minDistance
                    // meters.
                    locationRequest
                            .setInterval(minTime)
                            .setFastestInterval(minTime)
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setSmallestDisplacement(minDistance);
                    fusedClient.requestLocationUpdates(locationRequest, fusedCallback, Looper.myLooper());
                    requesting = true;
                } else {
                    boolean setRequest = false;
                    // GPS and network are subscribed even when disabled, and other providers never
                    // are; myLocationMode is applied later in onLocationChanged, not here.
                    for (String provider : locationManager.getAllProviders()) {
                        if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                            locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
                            setRequest = true;
                        }
                    }
                    // requesting stays false if the device has neither provider, so a later
                    // enable() will try again.
                    requesting = setRequest;
                }
            } catch (SecurityException e) {
                // On a revoked permission nothing is subscribed, and requesting keeps the false
                // that removeUpdates set.
                Log.e(tag, "Lost location permission. Could not request updates.", e);
            }
        }
    }

    /**
     * Being synchronized, concurrent first callers share one lazily built manager.
     */
    private synchronized KalmanLocationManager getKalmanManager() {
        if (kalmanManager == null) {
            kalmanManager = new KalmanLocationManager(owner.contextRef.get().getApplicationContext(), owner.fusedAvailable);
        }
        return kalmanManager;
    }

    /**
     * The cached fix goes through onLocationChanged, so it passes the same filters as live fixes.
     */
    private void fetchLastKnownLocation() {
        try {
            if (owner.fusedAvailable) {
                fusedClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            onLocationChanged(location);
                        }
                    }
                });
            } else {
                Location best = null;
                // Only enabled providers are consulted here, unlike requestUpdates, which
                // subscribes to GPS and network whether or not they are enabled.
                List<String> providers = locationManager.getProviders(true);
                for (String provider1 : providers) {
                    Location location = locationManager.getLastKnownLocation(provider1);
                    // Keeps the fix with the smallest accuracy radius: network at 30 m and then
                    // GPS at 8 m gives GPS. A null first result is replaced by the next non-null
                    // one.
                    if (best == null || (location != null && (best.getAccuracy() > location.getAccuracy()))) {
                        best = location;
                    }
                }
                if (best != null) {
                    onLocationChanged(best);
                }
            }
        } catch (SecurityException e) {
            Log.e(tag, "Lost location permission.", e);
        }
    }

    private void parseNmeaSentence(String sentence) {
        try {
            // Only sentences with these three prefixes are read. In both GGA and GNS, index 9
            // after splitting on commas is the altitude, counting the sentence tag as index 0.
            if (sentence.startsWith("$GPGGA") || sentence.startsWith("$GNGNS") || sentence.startsWith("$GNGGA")) {
                // Altitude is field 9
                String altitude = sentence.split(",")[9];
                // An empty altitude field keeps the previous value rather than resetting it to
                // NaN.
                if (TextUtils.isEmpty(altitude)) {
                    return;
                }
                nmeaAltitude = Double.parseDouble(altitude);
            }
        } catch (Exception e) {
            // Short or malformed sentences, such as an index out of range or a bad number, are
            // logged and dropped, and nmeaAltitude is left unchanged.
            LocationTracker.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * requesting is cleared first and stays false even if a backend call below throws.
     */
    synchronized void removeUpdates() {
        requesting = false;
        // NMEA removal
        if (altitudeType == AltitudeType.NMEA) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    locationManager.removeNmeaListener(nmeaListener);
                } else {
                    Method method = LocationManager.class.getMethod("removeNmeaListener", GpsStatus.NmeaListener.class);
                    method.invoke(locationManager, this);
                }
            } catch (Exception e) {
                LocationTracker.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // Unsubscribes from the backend that requestUpdates chose, using the same flags.
        if (LocationTracker.featureKalmanLocation) {
            getKalmanManager().removeUpdates(this);
        } else {
            try {
                if (owner.fusedAvailable) {
                    fusedClient.removeLocationUpdates(fusedCallback);
                } else {
                    locationManager.removeUpdates(this);
                }
            } catch (SecurityException e) {
                Log.e(tag, "Lost location permission. Could not remove updates.", e);
            }
        }
    }

    /**
     * Without location permission this returns silently without subscribing, so
     * isMyLocationEnabled stays false.
     */
    synchronized void startUpdates() {
        if (!PermissionUtils.permissionGrantedLocation(owner.contextRef.get())) {
            return;
        }
        // Subscribing comes before attaching NMEA because requestUpdates begins with
        // removeUpdates, which would detach a listener added earlier.
        requestUpdates();
        // NMEA addition
        if (altitudeType == AltitudeType.NMEA) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    locationManager.addNmeaListener(nmeaListener, null);
                } else {
                    Method method = LocationManager.class.getMethod("addNmeaListener", GpsStatus.NmeaListener.class);
                    method.invoke(locationManager, this);
                }
            } catch (Exception e) {
                LocationTracker.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * Kalman getters and setters reach the manager only while the Kalman feature flag is on;
     * otherwise getters report false and setters do nothing.
     */
    synchronized boolean isKalmanAltitudeEnabled() {
        if (LocationTracker.featureKalmanLocation) {
            return getKalmanManager().isKalmanAltitudeEnabled();
        }
        return false;
    }

    synchronized boolean isKalmanLocationEnabled() {
        if (LocationTracker.featureKalmanLocation) {
            return getKalmanManager().isKalmanLocationEnabled();
        }
        return false;
    }

    synchronized void setAltitudeType(AltitudeType altitudeType) {
        this.altitudeType = altitudeType;
    }

    synchronized void setKalmanAltitudeEnabled(boolean kalmanAltitude) {
        if (LocationTracker.featureKalmanLocation) {
            getKalmanManager().setKalmanAltitudeEnabled(kalmanAltitude);
        }
    }

    synchronized void setKalmanLocationEnabled(boolean kalmanLocation) {
        if (LocationTracker.featureKalmanLocation) {
            getKalmanManager().setKalmanLocationEnabled(kalmanLocation);
        }
    }

    synchronized void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    synchronized void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    synchronized void setMinTimeFilter(long minTimeFilter) {
        this.minTimeFilter = minTimeFilter;
    }

    /**
     * Besides storing the mode for onLocationChanged, with Kalman on this switches the manager's
     * provider set at once.
     */
    synchronized void setMyLocationMode(MyLocationMode myLocationMode) {
        this.myLocationMode = myLocationMode;
        // Kalman location update
        if (LocationTracker.featureKalmanLocation) {
            switch (myLocationMode) {
                case ALL:
                    getKalmanManager().setUseProvider(KalmanLocationManager.UseProvider.GPS_AND_NET);
                    break;
                case GPS:
                    getKalmanManager().setUseProvider(KalmanLocationManager.UseProvider.GPS);
                    break;
                case NETWORK:
                    getKalmanManager().setUseProvider(KalmanLocationManager.UseProvider.NET);
                    break;
            }
        }
    }

    synchronized AltitudeType getAltitudeType() {
        return altitudeType;
    }

    /**
     * Null until a first fix passes onLocationChanged's filters.
     */
    synchronized Location getLastLocation() {
        return lastLocation;
    }

    synchronized float getMinDistance() {
        return minDistance;
    }

    synchronized long getMinTime() {
        return minTime;
    }

    synchronized long getMinTimeFilter() {
        return minTimeFilter;
    }

    synchronized MyLocationMode getMyLocationMode() {
        return myLocationMode;
    }

    /**
     * Tells whether a subscription was last made, not whether fixes are arriving.
     */
    synchronized boolean isMyLocationEnabled() {
        return requesting;
    }
}

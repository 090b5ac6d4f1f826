package com.daltelin.location.kalman;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Smooths the platform fixes (GPS and network, or the fused provider where it is available) with a
 * Kalman filter of constant velocity, in meters on a plane around the first fix, and hands the
 * filtered position to the listener every minTimeFilter milliseconds as a fix of the provider
 * {@link #KALMAN_PROVIDER}. The platform fixes can be handed on as they come as well.
 */
public class KalmanLocationManager {

    /**
     * Platform providers: requested, or feeding the filter.
     */
    public enum UseProvider {
        GPS, NET, GPS_AND_NET
    }

    /**
     * Provider name of the filtered fixes, so a listener that also gets the forwarded platform
     * fixes can tell the two apart.
     */
    public static final String KALMAN_PROVIDER = "kalman";

    private static final String TAG = KalmanLocationManager.class.getSimpleName();
    /**
     * Acceleration noise (standard deviation, m/s^2) of the position and of the altitude.
     */
    private static final double ACCELERATION_LOCATION = 1.0;
    private static final double ACCELERATION_ALTITUDE = 0.3;
    /**
     * Variance of the unknown speed at the first fix, (m/s)^2.
     */
    private static final double VARIANCE_SPEED = 100;
    /**
     * Predictions stop this long after the last platform fix.
     */
    private static final long PREDICTION_TIMEOUT = 10000;
    /**
     * Mean radius in meters; one degree of latitude is then 6371009 * pi / 180, about 111195 m.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * One axis with position and velocity: x' = x + v dt, with white acceleration noise.
     */
    private static final class Filter {

        private final double acceleration;
        /**
         * x is in meters and v in m/s; pxx, pxv and pvv are the entries of the symmetric 2x2
         * covariance.
         */
        private double x, v, pxx, pxv, pvv;

        Filter(double acceleration) {
            this.acceleration = acceleration;
        }

        /**
         * Starts at rest, with the fix's variance for the position and VARIANCE_SPEED (a 10 m/s
         * standard deviation) for the speed.
         */
        void init(double z, double variance) {
            x = z;
            v = 0;
            pxx = variance;
            pxv = 0;
            pvv = VARIANCE_SPEED;
        }

        void predict(double dt) {
            double q = acceleration * acceleration;
            double dt2 = dt * dt;
            x += v * dt;
            // The covariance steps as P = F P F^T + Q with F = [1 dt; 0 1]. Each line reads values
            // the following lines have not changed yet, so the order pxx, pxv, pvv must stay.
            pxx += 2 * dt * pxv + dt2 * pvv + q * dt2 * dt2 / 4;
            pxv += dt * pvv + q * dt2 * dt / 2;
            pvv += q * dt2;
        }

        void update(double z, double variance) {
            // Only the position is measured, so the gain is the first column of P over S. Example:
            // pxx 25 and variance 25 give kx 0.5, which moves x halfway to the fix.
            double s = pxx + variance;
            double kx = pxx / s;
            double kv = pxv / s;
            double y = z - x;
            x += kx * y;
            v += kv * y;
            // pvv needs the old pxv and pxv needs the old pxx, so pxx is reduced last.
            pvv -= kv * pxv;
            pxv -= kv * pxx;
            pxx -= kx * pxx;
        }
    }

    private final Context context;
    private final boolean fusedAvailable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Filter filterX = new Filter(ACCELERATION_LOCATION);
    private final Filter filterY = new Filter(ACCELERATION_LOCATION);
    private final Filter filterAltitude = new Filter(ACCELERATION_ALTITUDE);

    private boolean kalmanAltitudeEnabled = true;
    private boolean kalmanLocationEnabled = true;
    private UseProvider useProvider = UseProvider.GPS_AND_NET;

    private LocationListener listener;
    private boolean forwardProviderUpdates;
    private long minTimeFilter;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;

    /**
     * Plane origin: the first fix.
     */
    private double latitude0, longitude0, metersLatitude, metersLongitude;
    private boolean initialized;
    private boolean altitudeInitialized;
    private long lastTime;
    private long lastFixTime;
    private Location lastFix;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onProviderLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (forwardProviderUpdates && listener != null) {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (forwardProviderUpdates && listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (forwardProviderUpdates && listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }
    };

    private final Runnable filterTask = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            // Output stops PREDICTION_TIMEOUT after the last fix, but the task keeps re-posting
            // itself until removeUpdates. Output resumes with the next fix.
            if (kalmanLocationEnabled && initialized && SystemClock.elapsedRealtime() - lastFixTime <= PREDICTION_TIMEOUT) {
                listener.onLocationChanged(getFilteredLocation());
            }
            handler.postDelayed(this, minTimeFilter);
        }
    };

    /**
     * @param context        Context for the platform providers.
     * @param fusedAvailable {@code true} to use the Google fused provider.
     */
    public KalmanLocationManager(Context context, boolean fusedAvailable) {
        this.context = context;
        this.fusedAvailable = fusedAvailable;
    }

    /**
     * Starts the providers and the filtered updates, from a fresh filter.
     *
     * @param useProvider            Providers to request.
     * @param minTimeFilter          Time between filtered updates, in milliseconds.
     * @param minTimeGps             Minimum time between GPS fixes, in milliseconds.
     * @param minTimeNet             Minimum time between network fixes, in milliseconds.
     * @param minDistance            Minimum distance between provider fixes, in meters.
     * @param listener               Receives the filtered fixes.
     * @param forwardProviderUpdates {@code true} to hand on the provider fixes as well.
     */
    public void requestLocationUpdates(UseProvider useProvider, long minTimeFilter, long minTimeGps, long minTimeNet,
                                       float minDistance, LocationListener listener, boolean forwardProviderUpdates) {
        // Drops the previous listener's requests and its pending filter task first, so repeated
        // calls never register twice or run two filter loops.
        removeUpdates(this.listener);
        this.minTimeFilter = minTimeFilter;
        this.listener = listener;
        this.forwardProviderUpdates = forwardProviderUpdates;
        // Each request starts over, with a new plane origin at the next fix.
        initialized = false;
        altitudeInitialized = false;
        lastFix = null;
        try {
            if (fusedAvailable) {
                if (fusedClient == null) {
                    fusedClient = LocationServices.getFusedLocationProviderClient(context);
                    fusedCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            Location location = locationResult.getLastLocation();
                            if (location != null) {
                                onProviderLocation(location);
                            }
                        }
                    };
                }
                // The fused request has one interval and one priority. NET uses minTimeNet with
                // balanced power; GPS and GPS_AND_NET use minTimeGps with high accuracy.
                long minTime = useProvider == UseProvider.NET ? minTimeNet : minTimeGps;
                LocationRequest request = LocationRequest.create()
                        .setInterval(minTime)
                        .setFastestInterval(minTime)
                        .setPriority(useProvider == UseProvider.NET ? LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY : LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setSmallestDisplacement(minDistance);
                // Fixes arrive on the main looper, the same thread as filterTask, so the filter
                // fields are only touched from one thread.
                fusedClient.requestLocationUpdates(request, fusedCallback, handler.getLooper());
            } else {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Providers the device does not have are skipped instead of requested.
                if (useProvider != UseProvider.NET && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeGps, minDistance, providerListener, handler.getLooper());
                }
                if (useProvider != UseProvider.GPS && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeNet, minDistance, providerListener, handler.getLooper());
                }
            }
        } catch (SecurityException e) {
            // Without permission the filter task still runs, but it emits nothing because no fix
            // ever arrives.
            Log.e(TAG, "No location permission. Could not request updates.", e);
        }
        handler.postDelayed(filterTask, minTimeFilter);
    }

    /**
     * Stops the providers and the filtered updates of the listener.
     */
    public void removeUpdates(LocationListener listener) {
        // Only the registered listener stops the updates; null or any other listener does nothing.
        if (listener == null || listener != this.listener) {
            return;
        }
        this.listener = null;
        handler.removeCallbacks(filterTask);
        try {
            if (fusedAvailable) {
                fusedClient.removeLocationUpdates(fusedCallback);
            } else {
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(providerListener);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission. Could not remove updates.", e);
        }
    }

    private void onProviderLocation(Location location) {
        if (listener == null) {
            return;
        }
        // Platform fixes are handed on before the provider check below, so fixes the filter
        // ignores still reach the listener.
        if (forwardProviderUpdates) {
            listener.onLocationChanged(location);
        }
        // Fused fixes carry their own provider and always feed the filter
        if (!fusedAvailable && useProvider != UseProvider.GPS_AND_NET
                && !(useProvider == UseProvider.GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER).equals(location.getProvider())) {
            return;
        }
        // The arrival time drives the filter, not the fix's own timestamp, so dt is always on the
        // elapsed-realtime clock.
        long time = SystemClock.elapsedRealtime();
        // Accuracy is a standard deviation in meters, squared into a variance. A missing or zero
        // accuracy counts as 10 m.
        double variance = location.hasAccuracy() && location.getAccuracy() > 0 ? location.getAccuracy() * location.getAccuracy() : 100;
        if (!initialized) {
            latitude0 = location.getLatitude();
            longitude0 = location.getLongitude();
            // Meters per degree: about 111195 for latitude. Longitude shrinks with the cosine of
            // the origin latitude, e.g. about 55597 at 60 degrees.
            metersLatitude = Math.toRadians(EARTH_RADIUS);
            metersLongitude = metersLatitude * Math.cos(Math.toRadians(latitude0));
            // The first fix is the origin, so both axes start at 0 without a prediction.
            filterX.init(0, variance);
            filterY.init(0, variance);
            initialized = true;
        } else {
            // Advances the filter to now before updating. After a filtered output, this covers
            // only the time since that output.
            predict(time);
            filterX.update((location.getLongitude() - longitude0) * metersLongitude, variance);
            filterY.update((location.getLatitude() - latitude0) * metersLatitude, variance);
        }
        if (location.hasAltitude()) {
            // Without a vertical accuracy, the altitude counts as 1.5 times less accurate than the
            // position (2.25 is 1.5 squared).
            double varianceAltitude = location.hasVerticalAccuracy() && location.getVerticalAccuracyMeters() > 0
                    ? location.getVerticalAccuracyMeters() * location.getVerticalAccuracyMeters() : 2.25 * variance;
            // Altitude starts at the first fix that has one, which may come later than the origin.
            if (!altitudeInitialized) {
                filterAltitude.init(location.getAltitude(), varianceAltitude);
                altitudeInitialized = true;
            } else {
                filterAltitude.update(location.getAltitude(), varianceAltitude);
            }
        }
        // getFilteredLocation also moves lastTime; lastFixTime moves only with fixes.
        lastTime = time;
        lastFixTime = time;
        lastFix = location;
    }

    private void predict(long time) {
        double dt = (time - lastTime) / 1000.0;
        // Zero or negative steps are skipped, but lastTime still moves, so they are never counted
        // later.
        if (dt > 0) {
            filterX.predict(dt);
            filterY.predict(dt);
            if (altitudeInitialized) {
                filterAltitude.predict(dt);
            }
        }
        lastTime = time;
    }

    private Location getFilteredLocation() {
        // Moves the filter state forward in place; the output is the prediction for now.
        predict(SystemClock.elapsedRealtime());
        Location location = new Location(KALMAN_PROVIDER);
        location.setLatitude(latitude0 + filterY.x / metersLatitude);
        location.setLongitude(longitude0 + filterX.x / metersLongitude);
        // Root of the summed axis variances; e.g. 25 and 25 m^2 give about 7.1 m.
        location.setAccuracy((float) Math.sqrt(filterX.pxx + filterY.pxx));
        location.setSpeed((float) Math.hypot(filterX.v, filterY.v));
        // atan2 of east over north is the compass bearing. Adding 360 and taking the remainder
        // keeps it in [0, 360).
        location.setBearing((float) ((Math.toDegrees(Math.atan2(filterX.v, filterY.v)) + 360) % 360));
        if (kalmanAltitudeEnabled && altitudeInitialized) {
            location.setAltitude(filterAltitude.x);
            location.setVerticalAccuracyMeters((float) Math.sqrt(filterAltitude.pxx));
        } else if (lastFix.hasAltitude()) {
            location.setAltitude(lastFix.getAltitude());
        }
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    public boolean isKalmanAltitudeEnabled() {
        return kalmanAltitudeEnabled;
    }

    public boolean isKalmanLocationEnabled() {
        return kalmanLocationEnabled;
    }

    /**
     * @param kalmanAltitudeEnabled {@code true} to filter the altitude too, else the last fix's.
     */
    public void setKalmanAltitudeEnabled(boolean kalmanAltitudeEnabled) {
        this.kalmanAltitudeEnabled = kalmanAltitudeEnabled;
    }

    /**
     * @param kalmanLocationEnabled {@code true} to hand on filtered fixes.
     */
    public void setKalmanLocationEnabled(boolean kalmanLocationEnabled) {
        this.kalmanLocationEnabled = kalmanLocationEnabled;
    }

    /**
     * Chooses the providers whose fixes feed the filter, at once; the requested providers stay.
     */
    public void setUseProvider(UseProvider useProvider) {
        this.useProvider = useProvider;
    }
}

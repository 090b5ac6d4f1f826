package com.daltelin.map.gl;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.daltelin.core.CoreUtils;

/**
 * Tracks compass orientation and heading-tilt, and notifies listeners when these change beyond a configurable bias value.
 */
class OrientationTracker implements SensorEventListener, LocationListener {

    /**
     * Orientation listener interface - implemented by clients who wish to receive notification of orientation updates.
     */
    interface OrientationListener {
        void onHeading(double heading);

        void onHeadingAndTilt(double heading, double tilt);

        void onTilt(double tilt);
    }

    private final MapView2 mapManager;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final float[] accelValues;
    private final float[] magnetValues;
    private final float[] rotationMatrix;
    private final float[] inclinationMatrix;
    private final float[] orientationAngles;
    private final double headingThreshold;
    private final double minInterval;
    private final AngleAverager headingFilter;
    private final AngleAverager tiltFilter;
    private double rawHeading = Double.NaN;
    private double rawTilt = Double.NaN;
    private double heading = Double.NaN;
    private double tilt = Double.NaN;
    private double lastHeading = Double.NaN;
    private double lastTilt = Double.NaN;
    private long lastHeadingTime = -1;
    private long lastTiltTime = -1;
    private OrientationListener listener;

    OrientationTracker(MapView2 mapManager) {
        // Defaults: average 10 samples, report changes of at least 0.5°, and report at most once
        // every 50 ms.
        this(mapManager, 10, 0.5, 50);
    }

    private GeomagneticField createGeomagneticField(Location location) {
        return new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
    }

    /**
     * Recalculate true heading using latest sensor information,
     * excluding if last update was too soon or screen position heading difference too small.
     *
     * @return true if heading changed after bias limiting
     */
    private boolean updateHeading() {
        if (!Double.isNaN(rawHeading)) {

            // Correct raw screen heading - if available
            heading = (lastLocation == null) ? rawHeading : getTrueHeading(lastLocation);

            // Limit calls to provide heading information - both by time and by bias
            if ((System.currentTimeMillis() - lastHeadingTime) > minInterval && (Double.isNaN(lastHeading) || Math.abs(lastHeading - heading) >= headingThreshold)) {
                lastHeading = heading;
                lastHeadingTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * Recalculate tilt from latest sensor information,
     * excluding if last update was too soon or difference due to bias too small.
     *
     * @return true if tilt changed after bias limiting
     */
    private boolean updateTilt() {
        if (!Double.isNaN(rawTilt)) {

            // Set tilt value
            tilt = rawTilt;

            // Limit calls to provide tilt information - both by time and by bias
            if ((System.currentTimeMillis() - lastTiltTime) > minInterval && (Double.isNaN(lastTilt) || Math.abs(lastTilt - tilt) >= headingThreshold)) {
                lastTilt = tilt;
                lastTiltTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    // Update location from activity
    private Location lastLocation;

    void setLocation(Location l) {
        this.lastLocation = l;
        // The return value is dropped, so a location change alone never notifies the listener; it
        // only refreshes heading and the last-report state.
        updateHeading();
    }

    /**
     * Start the orientation tracker - should be called to activate property tracking.
     *
     * @return true if tracking can be enabled
     */
    boolean start() {
        // Short-circuit: if the accelerometer fails to register, the magnetometer is not
        // registered either. A false result can still leave the accelerometer registered.
        boolean result = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI) && sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        return result;
    }

    /**
     * Stop the orientation tracker.
     */
    void stop() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    /**
     * Receive a location update and recalculate the heading.
     *
     * @param location{@inheritDoc}
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        updateHeading();
    }

    /**
     * Receive notification of the change in accuracy for a sensor event.
     *
     * @param sensor   {@inheritDoc}
     * @param accuracy {@inheritDoc}
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Ignore
    }

    /**
     * Receive notification of a location provider disabled event.
     *
     * @param provider {@inheritDoc}
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    @Override
    public void onProviderDisabled(String provider) {
        // Ignore
    }

    /**
     * Receive notification of a location provider event.
     *
     * @param provider {@inheritDoc}
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String provider) {
        // Ignore
    }

    /**
     * Receive notification of a location provider status change.
     *
     * @param provider {@inheritDoc}
     * @param status   {@inheritDoc}
     * @param extras   {@inheritDoc}
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Ignore
    }

    /**
     * Receive notification of a sensor change event.
     *
     * @param event {@inheritDoc}
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copy data from sensor
                System.arraycopy(event.values, 0, accelValues, 0, 3);
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copy data from sensor
                System.arraycopy(event.values, 0, magnetValues, 0, 3);
                break;

            default:
                break;
        }

        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues)) {
            // Get orientation angles
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // Store data on display heading in degrees
            headingFilter.addSample(orientationAngles[0]);
            rawHeading = Math.toDegrees(headingFilter.getMean());

            // Filter tilt information
            float filterTilt;
            // Picks the pitch or roll axis, with its sign, so that tilt follows the current screen
            // rotation.
            switch (CoreUtils.getDisplayOrientation(mapManager.activityRef.get())) {
                case 90:
                    filterTilt = orientationAngles[2];
                    break;
                case 180:
                    filterTilt = -orientationAngles[1];
                    break;
                case 270:
                    filterTilt = -orientationAngles[2];
                    break;
                default:
                    filterTilt = orientationAngles[1];
            }
            tiltFilter.addSample(filterTilt);
            // Store data on screen tilt in degrees.
            rawTilt = Math.toDegrees(tiltFilter.getMean());
        }

        // Update orientation data
        boolean b1 = updateHeading();
        boolean b2 = updateTilt();

        // Check for listener to an event
        if (listener != null) {
            if (b1 && b2) {
                listener.onHeadingAndTilt(heading, tilt);
            } else if (b1) {
                listener.onHeading(heading);
            } else if (b2) {
                listener.onTilt(tilt);
            }
        }
    }

    /**
     * Tracks compass orientation and heading-tilt, and notifies listeners when these change beyond a configurable bias value.
     *
     * @param mapManager      map's manager
     * @param filterSize      number of samples to use if smoothing input data
     * @param headingBias     direction change to report (degrees)
     * @param updateFrequency maximum update rate (ms)
     */
    private OrientationTracker(MapView2 mapManager, int filterSize, double headingBias, int updateFrequency) {
        super();
        this.mapManager = mapManager;
        this.sensorManager = (SensorManager) mapManager.activityRef.get().getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.accelValues = new float[3];
        this.magnetValues = new float[3];
        this.rotationMatrix = new float[9];
        this.inclinationMatrix = new float[9];
        this.orientationAngles = new float[3];
        this.headingThreshold = headingBias;
        this.minInterval = updateFrequency;
        this.headingFilter = new AngleAverager(filterSize);
        this.tiltFilter = new AngleAverager(filterSize);
    }

    // Use system magnetic-true correction
    private double getTrueHeading(Location location) {
        // Declination from the GeomagneticField model at the location's position and altitude,
        // evaluated at the current time.
        return rawHeading + createGeomagneticField(location).getDeclination();
    }

    /**
     * Set the receiver to be informed of orientation updates.
     *
     * @param newListener listener to be notified of updates
     */
    void setListener(OrientationListener newListener) {
        this.listener = newListener;
    }
}

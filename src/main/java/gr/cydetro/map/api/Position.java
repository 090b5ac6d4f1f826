package gr.cydetro.map.api;

import gr.cydetro.core.MathUtils;

/**
 * 2D or 2.5D (2D with 3D tilt, or 3D without tilt) position in a space.
 * Each zoom level is a factor of 2 closer than the previous one.
 */
public class Position {

    private double latitude;
    private double longitude;
    private double scale;
    private float bearing; // orientation on X-Y plane, compas or azimuth
    private float tilt;
    private float roll;

    public void copy(Position from) {
        this.latitude = from.latitude;
        this.longitude = from.longitude;
        this.scale = from.scale;
        this.bearing = from.bearing;
        this.tilt = from.tilt;
        this.roll = from.roll;
    }

    public float getBearing() {
        return bearing;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRoll() {
        return roll;
    }

    public double getScale() {
        return scale;
    }

    public float getTilt() {
        return tilt;
    }

    /**
     * @return floating zoom value, base-2 logarithm of the scale
     */
    public double getZoom() {
        // Scale 8 gives zoom 3.0; scale at or below 0 gives infinite or NaN.
        return Math.log(scale) / Math.log(2f);
    }

    /**
     * Careful: {@code int} cast truncates to lower integer.
     *
     * @return int zoom level
     */
    public int getZoomLevel() {
        // Scale is truncated to int first, so scale below 1 gives level 0 and scale beyond int
        // range is clamped.
        return MathUtils.log2((int) scale);
    }

    public double getZoomScale() {
        // The fractional factor within the current level, in 1..2 for scale at least 1; 12 gives
        // 12/8 = 1.5.
        return scale / (1 << getZoomLevel());
    }

    /**
     * @param bearing in degrees
     */
    public Position setBearing(float bearing) {
        this.bearing = (float) MathUtils.clampDegree(bearing);
        return this;
    }

    public Position setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Position setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Position setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    /**
     * @param roll in degrees
     */
    public Position setRoll(float roll) {
        this.roll = (float) MathUtils.clampDegree(roll);
        return this;
    }

    public Position setScale(double scale) {
        this.scale = scale;
        return this;
    }

    public Position setTilt(float tilt) {
        this.tilt = tilt;
        return this;
    }

    /**
     * Eagerly calculates scale.
     * Use {@link #setScale(double)} to avoid the power computation.
     */
    public Position setZoom(double zoom) {
        // Zoom 2.5 gives scale about 5.66.
        scale = Math.pow(2, zoom);
        return this;
    }

    /**
     * Sets integer zoom level.
     */
    public Position setZoomLevel(int zoomLevel) {
        // Only valid for levels 0..30; larger shifts wrap in int arithmetic.
        scale = 1 << zoomLevel;
        return this;
    }

}

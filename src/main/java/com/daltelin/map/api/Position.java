/*
 * Holds one mutable map camera state: centre coordinates, scale and three angles. Scale is the
 * only stored zoom measure; zoom, zoom level and zoom scale are derived from it, and the zoom
 * setters write back into it. Setters return the same instance so calls chain, and copy overwrites
 * all six fields from another position.
 */
package com.daltelin.map.api;

import com.daltelin.core.MathUtils;

/**
 * Latitude, longitude and scale represent the location to show.
 * Bearing, tilt and roll are angles in degrees.
 */
public class Position {
    private float bearing;
    private double latitude;
    private double longitude;
    private float roll;
    /**
     * Starts at 1, which getZoom reports as zoom 0.
     */
    private double scale = 1;
    private float tilt;

    public Position() {
    }

    public void copy(Position position) {
        this.latitude = position.latitude;
        this.longitude = position.longitude;
        this.scale = position.scale;
        this.bearing = position.bearing;
        this.tilt = position.tilt;
        this.roll = position.roll;
    }

    public Position setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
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

    public double getZoom() {
        // Base-2 logarithm of scale, so scale 8 gives 3.0 and scale 12 gives about 3.585.
        return Math.log(scale) / Math.log(2d);
    }

    public int getZoomLevel() {
        return MathUtils.log2((int) scale);
    }

    public double getZoomScale() {
        // Scale relative to the zoom level's power of two, so scale 12 at zoom level 3 gives 12 /
        // 8 = 1.5.
        return scale / (1 << getZoomLevel());
    }

    public Position setBearing(float bearing) {
        // Bearing and roll pass through MathUtils.clampDegree, whereas tilt is stored unchanged.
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

    public Position setZoom(double zoom) {
        // Inverse of getZoom, so setZoom(3.5) sets scale to about 11.31.
        this.scale = Math.pow(2d, zoom);
        return this;
    }

    public Position setZoomLevel(int zoomLevel) {
        // Integer power of two, so setZoomLevel(4) sets scale to 16.0.
        this.scale = 1d * (1 << zoomLevel);
        return this;
    }
}

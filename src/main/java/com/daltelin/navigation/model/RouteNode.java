package com.daltelin.navigation.model;

import android.location.Location;

/**
 * A point of the route polyline: its position, the bearing and length of the leg that starts at
 * it, and the route distance up to it.
 */
public class RouteNode {
    private final double lat;
    private final double lng;
    private double bearing;
    private double totalDistance;
    private double legDistance;

    RouteNode(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    double getLat() {
        return lat;
    }

    double getLng() {
        return lng;
    }

    /**
     * A new location at the node, heading along its leg.
     */
    public Location getLocation() {
        // Each call makes a new Location with the provider "snap", so callers may change it. The
        // bearing is 0 until setBearing is called.
        Location location = new Location("snap");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setBearing((float) bearing);
        return location;
    }

    double getBearing() {
        return bearing;
    }

    void setBearing(double bearing) {
        this.bearing = bearing;
    }

    double getTotalDistance() {
        return totalDistance;
    }

    void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    double getLegDistance() {
        return legDistance;
    }

    void setLegDistance(double legDistance) {
        this.legDistance = legDistance;
    }
}

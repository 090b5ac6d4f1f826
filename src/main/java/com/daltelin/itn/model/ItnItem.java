/*
 * Immutable value holding a position, its description text and an integer type, set once in the
 * constructor and read through the getters; the values are stored as given, without range checks.
 */
package com.daltelin.itn.model;

/**
 * One line of an ITN file: a position, its name and its type.
 */
public final class ItnItem {

    private final double latitude;
    private final double longitude;
    private final String description;
    private final int type;

    public ItnItem(double latitude, double longitude, String description, int type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }
}

package com.daltelin.w3w.model;

/**
 * One square of the words service: its three words, centre and the place it lies in.
 */
public class Position {

    /**
     * Fields are package-private; the words client fills them.
     */
    String words;
    double latitude;
    double longitude;
    String country;
    String place;
    /**
     * 0 when the service sends no distance, as a missing field reads as 0.
     */
    int distance;
    int rank;

    public String getWords() {
        return words;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getPlace() {
        return place;
    }

    /**
     * @return distance to the focus in km
     */
    public int getDistance() {
        return distance;
    }

    public int getRank() {
        return rank;
    }
}

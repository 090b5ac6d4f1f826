/*
 * Adds a six-argument calcDist that combines the spherical surface distance with the absolute
 * elevation difference using Pythagoras.
 */
package com.daltelin.core;

/**
 * 3D Pythagoras.
 */
public class DistanceCalc3D extends DistanceCalcEarth {
    public double calcDist(double fromLat, double fromLon, double fromEle, double toLat, double toLon, double toEle) {
        double locDist = super.calcDist(fromLat, fromLon, toLat, toLon);
        double heightDist = Math.abs(toEle - fromEle);
        return Math.sqrt(heightDist * heightDist + locDist * locDist);
    }
}

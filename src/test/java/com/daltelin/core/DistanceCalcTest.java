package com.daltelin.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceCalcTest {

    @Test
    public void earthAndPlaneAgreeOnShortDistances() {
        // one degree of latitude is about 111.2 km
        assertEquals(111195, new DistanceCalcEarth().calcDist(49, 11, 50, 11), 1);
        DistanceCalc plane = new DistancePlaneProjection();
        assertEquals(111195, plane.calcDist(49, 11, 50, 11), 1);
        double earth = new DistanceCalcEarth().calcDist(49, 11, 49.01, 11.02);
        assertEquals(earth, plane.calcDist(49, 11, 49.01, 11.02), 0.5);
        assertEquals(1000, plane.calcDenormalizedDist(plane.calcNormalizedDist(1000)), 1e-6);
    }
}

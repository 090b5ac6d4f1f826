/*
 * Checks that the spherical and the planar distance calculations agree over short spans, that
 * normalizing a distance can be undone, and that snapping a point to a polyline clamps to a vertex
 * when the point projects outside every segment.
 */
package com.daltelin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DistanceCalcTest {

    @Test
    public void earthAndPlaneAgreeOnShortDistances() {
        // one degree of latitude is about 111.2 km
        assertEquals(111195, new DistanceCalcEarth().calcDist(49, 11, 50, 11), 1);
        DistanceCalc plane = new DistancePlaneProjection();
        assertEquals(111195, plane.calcDist(49, 11, 50, 11), 1);
        double earth = new DistanceCalcEarth().calcDist(49, 11, 49.01, 11.02);
        // A diagonal step of 0.01 by 0.02 degrees stays within half a metre of the spherical
        // result.
        assertEquals(earth, plane.calcDist(49, 11, 49.01, 11.02), 0.5);
        assertEquals(1000, plane.calcDenormalizedDist(plane.calcNormalizedDist(1000)), 1e-6);
    }

    @Test
    public void pointBeyondARouteCornerSnapsToTheCorner() {
        // L-shaped route; the point lies past the corner, outside both segments.
        double[] snapped = CoordinateUtils.snappedRoutePoint(
                Arrays.asList(new double[]{0, 0}, new double[]{0, 0.01}, new double[]{0.01, 0.01}), -0.001, 0.011);
        assertArrayEquals(new double[]{0, 0.01}, snapped, 1e-12);
    }
}

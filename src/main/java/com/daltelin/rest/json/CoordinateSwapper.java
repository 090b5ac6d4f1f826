/*
 * Swaps the first two values of each coordinate array in place and returns the same list, so
 * callers see their own arrays changed.
 */
package com.daltelin.rest.json;

import java.util.List;

/**
 * Swapper for latitude/longitude coordinate pair.
 */
final class CoordinateSwapper {

    static List<double[]> swapCoordinates(List<double[]> route) {
        for (double[] coordinate : route) {
            double temp = coordinate[0];
            coordinate[0] = coordinate[1];
            coordinate[1] = temp;
        }
        return route;
    }
}

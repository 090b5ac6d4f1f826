package gr.cydetro.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * This class reduces the number of points (disparities) in the point list
 * using the Douglas Peucker algorithm. The tolerance is a distance.
 *
 */
public final class DouglasPeuckerReducer {

    private DouglasPeuckerReducer() {
        /* No need for objects */
    }

    /**
     * Recursively marks the farthest interior point of the span between index1 and index2 when it
     * lies more than epsilon from the chord, then splits there. Endpoints are never touched here;
     * the caller marks them.
     */
    private static void douglasPeuckerReduction(final List<double[]> points,
            final boolean[] usePoint, final double epsilon, final int index1,
            final int index2) {
        int index = index1 + 1;
        // A span with no interior point (index2 at most index1 + 1) has nothing to test.
        if (index2 <= index) {
            return;
        }
        double dist_0 = 0.0D;
        final double x0 = points.get(index1)[0];
        final double y0 = points.get(index1)[1];
        final double x1 = points.get(index2)[0];
        final double y1 = points.get(index2)[1];
        // Stays 0 if every interior point lies on the chord; then dist_0 stays 0.0 and the epsilon
        // test below fails, so index 0 is never marked here.
        int pos_max = 0;
        for (; index < index2; index++) {
            final double x = points.get(index)[0];
            final double y = points.get(index)[1];
            final double dist = orthogonalDistance(x, y, x0, y0, x1, y1);
            // Strict comparison keeps the first of several equally distant points.
            if (dist > dist_0) {
                dist_0 = dist;
                pos_max = index;
            }
        }
        if (dist_0 > epsilon) {
            usePoint[pos_max] = true;
            DouglasPeuckerReducer.douglasPeuckerReduction(points, usePoint,
                    epsilon, index1, pos_max);
            DouglasPeuckerReducer.douglasPeuckerReduction(points, usePoint,
                    epsilon, pos_max, index2);
        }
    }

    /**
     * Twice the triangle area divided by the base length gives the height. For (1,1) against the
     * chord (0,0)-(2,0): area term 2, halved 1, over base 2, times 2 gives 1. Coincident chord
     * ends give a zero base and so a non-finite result.
     */
    private static double orthogonalDistance(final double x, final double y,
            final double x0, final double y0, final double x1, final double y1) {
        return Math.abs((x0 * y1 + x1 * y + x * y0 - x1 * y0 - x * y1 - x0 * y)
                / 2) / Math.hypot(x0 - x1, y0 - y1) * 2;
    }

    /**
     * Reduces the list of points using the Douglas Peucker algorithm.
     *
     * @param points a list of points
     * @param approxSecondsPrecision the tolerance; points closer than this to
     * the simplified line are removed.
     * @return the reduced list.
     */
    public static List<double[]> reduceWithTolerance(final List<double[]> points,
            final double approxSecondsPrecision) {
        final int count = points.size();
        // A non-positive tolerance or fewer than three points returns the caller's own list, not a
        // copy.
        if (approxSecondsPrecision <= 0 || count < 3) {
            return points; // No reduction can be performed
        }
        final boolean[] usePoint = new boolean[count];
        for (int i = 1; i < count - 1; i++) {
            usePoint[i] = false;
        }
        // First and last point are always present
        usePoint[count - 1] = true;
        usePoint[0] = true;
        DouglasPeuckerReducer.douglasPeuckerReduction(points, usePoint,
                approxSecondsPrecision, 0, count - 1);
        // The result keeps the input order and shares the same double arrays as the input.
        final List<double[]> reducedPoints = new ArrayList<double[]>(count);
        for (int i = 0; i < count; i++) {
            if (usePoint[i]) {
                reducedPoints.add(points.get(i));
            }
        }
        return reducedPoints;
    }

}

package com.daltelin.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Ramer-Douglas-Peucker line simplification.
 */
public final class DouglasPeuckerReducer {

    /**
     * @param tolerance epsilon. Greater values eliminate more points
     */
    public static List<double[]> reduceWithTolerance(List<double[]> points, double tolerance) {
        // Tolerance of zero or less, or fewer than three points, leaves nothing to remove; the
        // same list instance is then returned rather than a copy.
        int points_size = points.size();
        if (tolerance <= 0.0 || points_size < 3) {
            return points;
        }
        boolean[] bool_point = new boolean[points_size];
        for (int i = 1; i < points_size - 1; i++) {
            bool_point[i] = false;
        }
        // Both end points are always kept; only interior points are marked as the recursion finds
        // them.
        bool_point[points_size - 1] = true;
        bool_point[0] = true;
        douglasPeuckerReduction(points, bool_point, tolerance, 0, points_size - 1);
        // Keeps the input order and the same array objects; only the marked points are copied into
        // the new list.
        List<double[]> new_points = new ArrayList<double[]>(points_size);
        for (int i = 0; i < points_size; i++) {
            if (bool_point[i]) {
                new_points.add(points.get(i));
            }
        }
        return new_points;
    }

    /**
     * Marks points to keep in bool_point between two points already kept. Recursion depth can grow
     * with the number of points on strongly uneven lines.
     */
    private static void douglasPeuckerReduction(List<double[]> points, boolean[] bool_point, double tolerance, int first_point, int last_point) {
        // Adjacent indices have no interior point to test.
        if (last_point <= first_point + 1) {
            return;
        }

        double max_distance = 0.0;
        int index_farthest = 0;
        double[] line_point1 = points.get(first_point);
        double[] line_point2 = points.get(last_point);
        for (int i = first_point + 1; i < last_point; i++) {
            double[] point = points.get(i);
            double distance = orthogonalDistance(point, line_point1, line_point2);
            // Strict comparison keeps the first of equally distant points; when every distance is
            // 0 nothing is kept.
            if (distance > max_distance) {
                index_farthest = i;
                max_distance = distance;
            }
        }

        // Splitting at the farthest point shares that index between both halves, and it stays
        // marked.
        if (max_distance > tolerance) {
            bool_point[index_farthest] = true;
            // Recursive call
            douglasPeuckerReduction(points, bool_point, tolerance, first_point, index_farthest);
            // Recursive call
            douglasPeuckerReduction(points, bool_point, tolerance, index_farthest, last_point);
        }
    }

    /**
     * Distance between a point and the line through two points.
     *
     * @param pt        point to calculate distance from
     * @param lineStart first point of the line
     * @param lineEnd   second point of the line
     * @return distance from pt to line
     */
    private static double orthogonalDistance(double[] pt, double[] lineStart, double[] lineEnd) {
        // Twice the triangle area from the shoelace formula, divided by the base length, gives the
        // height; the /2.0 and *2.0 cancel. If both line points are equal the divisor is 0, giving
        // NaN or infinity.
        return Math.abs((lineStart[0] * lineEnd[1] + lineEnd[0] * pt[1] + pt[0] * lineStart[1] - lineEnd[0] * lineStart[1] - pt[0] * lineEnd[1]
                - lineStart[0] * pt[1]) / 2.0) / Math.hypot(lineStart[0] - lineEnd[0], lineStart[1] - lineEnd[1]) * 2.0;
    }

    private DouglasPeuckerReducer() {
    }

}

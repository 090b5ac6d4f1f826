/*
 * Pure Java helpers for null-tolerant string checks, unset-sentinel tests, epsilon comparison,
 * list reversal, angle wrapping, and snapping a position onto a route polyline. Snapping uses one
 * static DistancePlaneProjection seen through the DistanceCalc interface. It walks the route
 * comparing normalized point and edge distances, then builds the snapped point for the winning
 * index. The package-private constructor lets CoreUtils extend this class.
 */
package gr.cydetro.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Utilities to be used only with the pure Java API.
 */
public class DefaultCoreUtils {

    /**
     * The tolerance is absolute, not relative: 1.0 and 1.0000005 compare equal, while 1.0 and
     * 1.000002 do not.
     */
    private static final double DEFAULT_PRECISION = 1E-6;
    private static final DistanceCalc DISTANCE_CALC = new DistancePlaneProjection();

    DefaultCoreUtils() {}

    /**
     * Two nulls are equal; null against any string is not.
     */
    public static boolean equals(final String pA, final String pB) {
        return pA == null ? pB == null : pA.equals(pB);
    }

    public static boolean equalsEps(final double pA, final double pB) {
        return equalsEps(pA, pB, DEFAULT_PRECISION);
    }

    /**
     * Make first letter upper.
     */
    public static String firstBig(final String pValue) {
        return pValue != null && pValue.length() > 0
                ? Character.toUpperCase(pValue.charAt(0)) + pValue.substring(1)
                : pValue;
    }

    /**
     * Whitespace-only text and any casing of the word null, such as " NULL ", count as empty.
     */
    public static boolean isEmpty(final String pValue) {
        return pValue == null || pValue.trim().length() == 0 || pValue.trim().toLowerCase(Locale.ROOT).equals("null");
    }

    /**
     * True as soon as any argument equals NOT_SET_INTEGER; called with no arguments it returns
     * false.
     */
    public static boolean isNotSet(final int... pNumbers) {
        for (int number : pNumbers) {
            if (number == DefaultCoreConstants.NOT_SET_INTEGER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new ArrayList in reverse order and leaves the input unchanged.
     */
    public static <T> List<T> reverse(final List<T> pList) {
        final List<T> reversed = new ArrayList<>(pList.size());
        for (int i = pList.size() - 1; i >= 0; --i) {
            reversed.add(pList.get(i));
        }
        return reversed;
    }

    /**
     * Points are {lat, lon}, and the list must not be empty. All distances compared are
     * normalized, so they share one scale. The winner is the first point, the crossing point on
     * the edge ending at the closest index, or the point at that index when the crossing falls
     * outside the edge.
     */
    public static double[] snappedRoutePoint(final List<double[]> pRoutePoints,
                                             final double pLat, final double pLon) {
        int closestPointIndex = 0;
        double[] pRoutePoint = pRoutePoints.get(0);
        double dist = DISTANCE_CALC.calcNormalizedDist(pLat, pLon, pRoutePoint[0], pRoutePoint[1]);

        // Each edge ends at index. Its edge distance is used only when validEdgeDistance accepts
        // it; otherwise the distance to the edge's end point is used. The strict less-than keeps
        // the earlier index on ties.
        for (int index = 1; index < pRoutePoints.size(); ++index) {
            final double[] ptNext = pRoutePoints.get(index);
            final double[] pointPrevious = pRoutePoints.get(index - 1);
            double tmpDist;
            if (DISTANCE_CALC.validEdgeDistance(pLat, pLon,
                    ptNext[0], ptNext[1], pointPrevious[0], pointPrevious[1])) {
                tmpDist = DISTANCE_CALC.calcNormalizedEdgeDistance(pLat, pLon,
                        ptNext[0], ptNext[1], pointPrevious[0], pointPrevious[1]);
            } else {
                tmpDist = DISTANCE_CALC.calcNormalizedDist(pLat, pLon, ptNext[0], ptNext[1]);
            }

            if (tmpDist < dist) {
                dist = tmpDist;
                closestPointIndex = index;
            }
        }

        // Only the index was kept, so the winning edge is measured again here. The result can be
        // the list's own array rather than a copy, so changing it changes the route.
        if (closestPointIndex > 0) {
            final double[] ptNext = pRoutePoints.get(closestPointIndex);
            final double[] pointPrevious = pRoutePoints.get(closestPointIndex - 1);
            pRoutePoint = DISTANCE_CALC.validEdgeDistance(pLat, pLon,
                    ptNext[0], ptNext[1], pointPrevious[0], pointPrevious[1])
                    ? DISTANCE_CALC.calcCrossingPointToEdge(pLat, pLon,
                    ptNext[0], ptNext[1], pointPrevious[0], pointPrevious[1])
                    : ptNext;
        } else {
            pRoutePoint = pRoutePoints.get(closestPointIndex);
        }
        return pRoutePoint;
    }

    /**
     * The comparison is strict, so a difference exactly equal to pPrecision counts as unequal.
     */
    public static boolean equalsEps(final double pA, final double pB, final double pPrecision) {
        return Math.abs(pA - pB) < pPrecision;
    }

    /**
     * NaN never equals itself, so the sentinel is detected with isNaN rather than ==.
     */
    public static boolean isNotSet(final double... pNumbers) {
        for (double number : pNumbers) {
            if (Double.isNaN(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Java's % keeps the sign of its operand, so 360 is added before a second %. Example: -30
     * gives 330, and 370 gives 10.
     */
    public static float normalizeAngle(final float pAngle) {
        return (pAngle % 360 + 360) % 360;
    }

}

/*
 * Thins a waypoint list to a set number of points. simplify keeps the first and last index, then
 * in repeated passes asks biggestDistanceBetweenFromAndTo for the point the calculator rates
 * farthest in each gap, and keeps it until the count reaches the limit. The DistanceCalc picked by
 * setApproximation does the ranking. Both methods read the list through a field, so one instance
 * must not simplify two lists at once.
 */
package gr.cydetro.rest;

import gr.cydetro.core.DistanceCalc;
import gr.cydetro.core.DistanceCalcEarth;
import gr.cydetro.core.DistancePlaneProjection;
import gr.cydetro.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DouglasPeuckerWithMaxPointLimit {
    private DistanceCalc calc;
    private int numberOfWaypoints;
    /**
     * Set by simplify before any search, and read by biggestDistanceBetweenFromAndTo.
     */
    private List<Waypoint> originalList;

    public DouglasPeuckerWithMaxPointLimit() {
        this.setApproximation(true);
    }

    /**
     * Returns the index of the highest-rated interior point of the gap between from and to, or -1
     * when the two are adjacent and so have no interior.
     */
    private int biggestDistanceBetweenFromAndTo(int from, int to) {
        int position = -1;
        // assert not same direct neighbors
        if (to - from < 2)
            return -1;

        double biggestDist = -1;
        double baseLat = originalList.get(from).latitude;
        double baseLon = originalList.get(from).longitude;
        double toLat = originalList.get(to).latitude;
        double toLon = originalList.get(to).longitude;
        for (int between = from + 1; between < to; between++) {
            double betweenLat = originalList.get(between).latitude;
            // A point with a NaN latitude is never chosen.
            if (Double.isNaN(betweenLat))
                continue;

            double betweenLon = originalList.get(between).longitude;
            double dist = calc.calcNormalizedEdgeDistance(betweenLat, betweenLon, baseLat, baseLon, toLat, toLon);
            if (biggestDist < dist) {
                position = between;
                biggestDist = dist;
            }
        }
        // Reached only when every interior point has a NaN latitude.
        if (position < 0) {
            throw new IllegalStateException("maximum not found in [" + from + "," + to + "]");
        }
        return position;
    }

    /**
     * True selects DistancePlaneProjection and false selects DistanceCalcEarth; the constructor
     * passes true.
     */
    public void setApproximation(boolean approx) {
        if (approx) {
            calc = new DistancePlaneProjection();
        } else {
            calc = new DistanceCalcEarth();
        }
    }

    public void setNumberOfWaypoints(int n) {
        this.numberOfWaypoints = n;
    }

    public List<Waypoint> simplify(List<Waypoint> waypoints) {
        // A list already within the limit is returned as the same instance, not a copy.
        if (waypoints.size() <= numberOfWaypoints)
            return waypoints;

        originalList = waypoints;

        SortedSet<Integer> indices = new TreeSet<Integer>();
        // New indices go here and are merged after each pass, because adding to the TreeSet while
        // iterating it would fail.
        Set<Integer> be = new HashSet<Integer>();

        indices.add(0);
        indices.add(waypoints.size() - 1);

        // douglas-peucker with numberOfWaypoints as break condition
        int count = 2;
        // Each pass adds at most one point per gap, left to right, and stops once the limit is
        // hit. Example with ten points and limit 4: start with {0,9}; pass one adds, say, 4; pass
        // two adds, say, 2 from the gap (0,4) and then stops, giving 0,2,4,9.
        while (count < numberOfWaypoints) {
            int from = 0;
            for (Integer to : indices) {
                // from starts at 0, so the first index, 0, is skipped instead of being treated as
                // an empty gap.
                if (to == from) {
                    continue;
                }
                if (count >= numberOfWaypoints) {
                    break;
                }

                int big = biggestDistanceBetweenFromAndTo(from, to);
                if (big >= 0) {
                    be.add(big);
                    count++;
                }

                from = to;
            }
            indices.addAll(be);
            be.clear();
        }

        List<Waypoint> solution = new ArrayList<Waypoint>(numberOfWaypoints);
        for (Integer integ : indices) {
            solution.add(originalList.get(integ));
        }

        return solution;
    }
}

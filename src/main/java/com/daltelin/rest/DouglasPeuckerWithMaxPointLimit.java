/*
 * Reduces a waypoint list to numberOfWaypoints entries while keeping the first and last waypoints.
 * Each pass walks the kept indices in ascending order, and for each span between neighbouring kept
 * indices it picks the interior waypoint farthest from the segment joining them, using the
 * configured DistanceCalc. Picks from a pass are merged only after the pass ends. Passes repeat
 * until count reaches the limit, so setNumberOfWaypoints should be called before simplify.
 */
package com.daltelin.rest;

import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistanceCalcEarth;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Reduces a list of waypoints to numberOfWaypoints by repeatedly picking the point with the largest
 * distance to the segment between its already picked neighbours.
 */
public class DouglasPeuckerWithMaxPointLimit {
    /**
     * Chosen by setApproximation; the constructor selects the plane projection.
     */
    private DistanceCalc calc;
    private int numberOfWaypoints;
    private List<Waypoint> originalList;

    public DouglasPeuckerWithMaxPointLimit() {
        setApproximation(true);
    }

    /**
     * Returns the interior index between start and end with the largest normalized edge distance,
     * or -1 when the span has no interior index. Waypoints with a NaN latitude are skipped. If
     * every interior waypoint is skipped, an IllegalStateException is thrown.
     */
    private int biggestDistanceBetweenFromAndTo(int start, int end) {
        if (end - start < 2)
            return -1;

        int resultIndex = -1;
        double resultValue = -1;
        double startLat = originalList.get(start).latitude;
        double startLon = originalList.get(start).longitude;
        double endLat = originalList.get(end).latitude;
        double endLon = originalList.get(end).longitude;
        for (int i = start + 1; i < end; i++) {
            double lat = originalList.get(i).latitude;
            if (Double.isNaN(lat))
                continue;

            double lon = originalList.get(i).longitude;
            double dist = calc.calcNormalizedEdgeDistance(lat, lon, startLat, startLon, endLat, endLon);
            // The strict comparison means that on equal distances the earliest index wins.
            if (resultValue < dist) {
                resultValue = dist;
                resultIndex = i;
            }
        }

        if (resultIndex < 0)
            throw new IllegalStateException("maximum not found in [" + start + "," + end + "]");

        return resultIndex;
    }

    public void setApproximation(boolean fastApproximation) {
        if (fastApproximation)
            calc = new DistancePlaneProjection();
        else
            calc = new DistanceCalcEarth();
    }

    public List<Waypoint> simplify(List<Waypoint> list) {
        // A list that is already short enough is returned as the same object, not as a copy.
        if (list.size() <= numberOfWaypoints)
            return list;

        // Stored on the instance so that biggestDistanceBetweenFromAndTo can read it.
        originalList = list;
        // The indices kept so far; their order yields the spans between neighbouring kept points.
        SortedSet<Integer> keptIndices = new TreeSet<Integer>();
        keptIndices.add(0);
        keptIndices.add(originalList.size() - 1);

        // count is the number of kept indices and starts at 2 for the two endpoints.
        int count = 2;
        while (count < numberOfWaypoints) {
            // New indices are gathered separately and added after the pass, because the TreeSet
            // cannot be modified while its iterator is in use.
            Set<Integer> newGoodIndices = new HashSet<Integer>();
            int prevStart = 0;
            Iterator<Integer> iter = keptIndices.iterator();
            // A pass can stop midway once the limit is reached. With a limit of 4, the first pass
            // adds one point (count 3), and the second pass adds a point only in its first span.
            while (iter.hasNext() && (count < numberOfWaypoints)) {
                int end = iter.next();
                // The first kept index is 0, which equals the initial prevStart, so it only sets
                // up the first span.
                if (end == prevStart) {
                    prevStart = end;
                    continue;
                }
                int bestIndex = biggestDistanceBetweenFromAndTo(prevStart, end);
                // A result of -1 marks a span with no interior point, so nothing is added and
                // count is unchanged.
                if (bestIndex >= 0) {
                    newGoodIndices.add(bestIndex);
                    count++;
                }
                prevStart = end;
            }
            keptIndices.addAll(newGoodIndices);
            newGoodIndices.clear();
        }

        List<Waypoint> resultList = new ArrayList<Waypoint>(numberOfWaypoints);
        // TreeSet iterates in ascending order, so the result keeps the original order of the
        // waypoints.
        Iterator<Integer> keyIter = keptIndices.iterator();
        while (keyIter.hasNext()) {
            resultList.add(originalList.get(keyIter.next()));
        }
        return resultList;
    }

    public void setNumberOfWaypoints(int waypoints) {
        this.numberOfWaypoints = waypoints;
    }
}

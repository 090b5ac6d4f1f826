/*
 * Groups the roads of one routing result with an alternative counter and a hints map.
 * getBoundingBox merges the [minLon, minLat, maxLon, maxLat] box of each road into one and caches
 * it; no method here clears the cache, so roads added after the first call are not reflected.
 * postProcess forwards to each road. updateWaypoints copies the first road's start and end
 * waypoint ids onto every other road.
 */
package gr.cydetro.rest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Roads {

    public int alternative;
    public Map<String, String> hints;
    public List<Road> roads;
    private double[] boundingBox;

    public Roads() {
        this.alternative = 0;
        this.hints = new HashMap<>();
        this.roads = new ArrayList<>();
        this.boundingBox = null;
    }

    public double[] getBoundingBox() {
        // With an empty road list the loop never runs and the cached box is [+inf, +inf, -inf,
        // -inf].
        if(boundingBox == null) {
            double minLon = Double.POSITIVE_INFINITY;
            double minLat = Double.POSITIVE_INFINITY;
            double maxLon = Double.NEGATIVE_INFINITY;
            double maxLat = Double.NEGATIVE_INFINITY;
            for(Road r : roads) {
                double[] bb = r.getBoundingBox();
                minLon = Math.min(minLon, bb[0]);
                minLat = Math.min(minLat, bb[1]);
                maxLon = Math.max(maxLon, bb[2]);
                maxLat = Math.max(maxLat, bb[3]);
            }
            boundingBox = new double[]{minLon, minLat, maxLon, maxLat};
        }
        return boundingBox;
    }

    public void postProcess() {
        for(Road r : roads) {
            r.postProcess();
        }
    }

    public void updateWaypoints() {
        // With zero or one road there are no other roads to align with the first.
        if(roads.size() < 2)
            return;

        Road r0 = roads.get(0);
        for(int i = 1; i < roads.size(); i++) {
            Road r = roads.get(i);
            // Giving every road the same endpoint ids as the first makes those endpoints equal
            // under Waypoint.equals, which compares ids only. Each road must hold at least one
            // waypoint, or get(0) throws.
            r.waypoints.get(0).id = r0.waypoints.get(0).id;
            r.waypoints.get(r.waypoints.size() - 1).id
                    = r0.waypoints.get(r0.waypoints.size() - 1).id;
        }
    }
}

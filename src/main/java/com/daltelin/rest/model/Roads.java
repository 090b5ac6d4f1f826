/*
 * Holds the main road first and its alternatives after it. It caches one bounding box over all of
 * them, forwards postProcess to each road, and copies the main road's start and end waypoint ids
 * onto each alternative.
 */
package com.daltelin.rest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of routes.
 */
public class Roads {

    /**
     * Alternative route index.
     */
    public int alternative = 0;

    /**
     * Key-value pairs (optional).
     */
    public Map<String, String> hints = new HashMap<>();

    /**
     * List of {@link Road}.
     * <p>
     * First is the main route.
     * <br>
     * Next routes are the alternatives.
     */
    public List<Road> roads = new ArrayList<>();

    /**
     * Cached [minLon, minLat, maxLon, maxLat], built on the first getBoundingBox call and reused
     * after that.
     */
    private double[] boundingBox = null;

    public Roads() {
    }

    /**
     * Get bounding box of lists of routes.
     */
    public double[] getBoundingBox() {
        // Computed once, so roads added later are not included. An empty list yields infinite
        // bounds.
        if (boundingBox == null) {
            double minLon = Double.POSITIVE_INFINITY;
            double minLat = Double.POSITIVE_INFINITY;
            double maxLon = Double.NEGATIVE_INFINITY;
            double maxLat = Double.NEGATIVE_INFINITY;
            for (Road road : roads) {
                double[] bbox = road.getBoundingBox();
                minLon = Math.min(minLon, bbox[0]);
                minLat = Math.min(minLat, bbox[1]);
                maxLon = Math.max(maxLon, bbox[2]);
                maxLat = Math.max(maxLat, bbox[3]);
            }
            boundingBox = new double[]{minLon, minLat, maxLon, maxLat};
        }
        return boundingBox;
    }

    public void postProcess() {
        for (Road road : roads) {
            road.postProcess();
        }
    }

    public void updateWaypoints() {
        // With no alternatives there is nothing to copy.
        if (roads.size() < 2) {
            return;
        }
        Road mainRoad = roads.get(0);
        for (int i = 1; i < roads.size(); i++) {
            Road road = roads.get(i);
            // The alternatives' end waypoints then share ids with the main road's, so equals
            // treats them as the same waypoints.
            road.waypoints.get(0).id = mainRoad.waypoints.get(0).id;
            road.waypoints.get(road.waypoints.size() - 1).id = mainRoad.waypoints.get(mainRoad.waypoints.size() - 1).id;
        }
    }

}

package com.daltelin.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Leg of route between two waypoints.
 */
public class RoadLeg {

    /**
     * Leg duration
     */
    public double duration = 0;

    /**
     * Leg end node index
     */
    public int endNodeIndex = 0;

    /**
     * Leg length
     */
    public double length = 0;

    /**
     * Leg route
     */
    public final List<double[]> route = new ArrayList<>();

    /**
     * Leg start node index
     */
    public int startNodeIndex = 0;

    public RoadLeg() {
    }

    public RoadLeg(int startNodeIndex, int endNodeIndex, List<RoadNode> nodes) {
        this.startNodeIndex = startNodeIndex;
        this.endNodeIndex = endNodeIndex;
        duration = 0;
        length = 0;
        // Sums nodes from start inclusive to end exclusive, so the end node's own length and
        // duration belong to the next leg; equal indexes give zero.
        for (int i = startNodeIndex; i < endNodeIndex; i++) {
            RoadNode node = nodes.get(i);
            length += node.length;
            duration += node.duration;
        }
    }

    /**
     * Get {@link RoadNode} for end node.
     *
     * @param road {@link Road}
     */
    public RoadNode getEndNode(Road road) {
        return road.nodes.get(endNodeIndex);
    }

    /**
     * Get {@link Waypoint} for end node.
     *
     * @param road {@link Road}
     */
    public Waypoint getEndWaypoint(Road road) {
        return getEndNode(road).waypoint;
    }

    /**
     * Get {@link RoadNode} for start node.
     *
     * @param road {@link Road}
     */
    public RoadNode getStartNode(Road road) {
        return road.nodes.get(startNodeIndex);
    }

    /**
     * Get {@link Waypoint} for start node.
     *
     * @param road {@link Road}
     */
    public Waypoint getStartWaypoint(Road road) {
        return getStartNode(road).waypoint;
    }

    public void postProcess(Road road) {
        // Cleared first so repeated calls rebuild the route instead of appending duplicates.
        route.clear();
        RoadNode startNode = getStartNode(road);
        RoadNode endNode = getEndNode(road);
        // Route points run from the start node's index to the end node's index inclusive, so
        // adjacent legs share their boundary point.
        for (int i = startNode.index; i <= endNode.index; i++) {
            route.add(road.route.get(i));
        }
    }

}

/*
 * JSON form of one route path, converted to a Road by asRoad and built from a Road by the
 * package-private constructor. Geometry lives in one of two fields: points holds an encoded
 * polyline string and route holds a coordinate list. The encoded flag chooses which of the two
 * getPoints exposes and asRoad reads. setPoints fills whichever field matches the incoming JSON
 * node, independent of the points_encoded flag, so the two must agree for asRoad to see the data.
 * Waypoints, instructions and details map one to one onto the Road's waypoints, nodes and details.
 */
package com.daltelin.rest.json;

import com.daltelin.core.WebUtils;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadDetail;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Path details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Path {

    /**
     * Include elevation data (default is false).
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public boolean elevation = false;

    /**
     * If true the returned {@link #getPoints()} will be an encoded polyline instead of a list of coordinates.
     */
    @JsonProperty("points_encoded")
    public boolean encoded = true;

    /**
     * Waypoint details.
     */
    public final List<Point> waypoints = new ArrayList<Point>();

    public double distance = 0;

    public double time = 0;

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double ascend = 0;

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double descend = 0;

    /**
     * Encoded polyline string, used if encoded is true, otherwise the coordinate list.
     */
    private String points = "";
    private List<double[]> route = new ArrayList<double[]>();

    /**
     * Path service.
     */
    public String service = "";

    /**
     * List of instructions.
     */
    public final List<Instruction> instructions = new ArrayList<Instruction>();

    /**
     * Path details information.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public final Map<String, List<Object[]>> details = new HashMap<String, List<Object[]>>();

    public Path() {
    }

    Road asRoad() {
        Road road = new Road();
        // With three waypoints, index 0 becomes START, 1 becomes VIA and 2 becomes END; a single
        // waypoint is only START because the i == 0 test comes first.
        for (int i = 0; i < waypoints.size(); i++) {
            Point point = waypoints.get(i);
            Waypoint waypoint = new Waypoint(point.latitude, point.longitude);
            if (i == 0) {
                waypoint.type = Waypoint.Type.START;
            } else if (i == waypoints.size() - 1) {
                waypoint.type = Waypoint.Type.END;
            } else {
                waypoint.type = Waypoint.Type.VIA;
            }
            waypoint.name = point.name;
            waypoint.shaping = point.shaping;
            waypoint.weight = point.weight;
            road.waypoints.add(waypoint);
        }

        road.length = distance;
        road.duration = time;
        road.ascend = ascend;
        road.descend = descend;
        // Both branches produce road.route; the list branch swaps in place, so this Path's route
        // and road.route share the same arrays.
        if (encoded) {
            road.route = WebUtils.decodePolyline(points, elevation);
        } else {
            road.route = CoordinateSwapper.swapCoordinates(route);
        }

        road.service = service;

        for (Instruction instruction : instructions) {
            // Each instruction gets the index of the node added just before it as its starting
            // index, or 0 for the first instruction.
            int startIndex = road.nodes.isEmpty() ? 0 : road.nodes.get(road.nodes.size() - 1).index;
            RoadNode node = instruction.asRoadNode(road.route, startIndex);
            road.nodes.add(node);
        }

        for (Map.Entry<String, List<Object[]>> entry : details.entrySet()) {
            List<RoadDetail> newList = new ArrayList<RoadDetail>(entry.getValue().size());
            // Each pair is read as [first, last, value]; the first two entries must be Integers or
            // the cast throws ClassCastException, and value is kept as is.
            for (Object[] eachPair : entry.getValue()) {
                RoadDetail roadDetail = new RoadDetail();
                roadDetail.first = (Integer) eachPair[0];
                roadDetail.last = (Integer) eachPair[1];
                roadDetail.value = eachPair[2];
                newList.add(roadDetail);
            }
            road.details.put(entry.getKey(), newList);
        }

        return road;
    }

    /**
     * If encoded is true an encoded polyline string, otherwise a coordinate list.
     */
    public Object getPoints() {
        // Returns a String when encoded is true and a List of double[] otherwise, so Jackson
        // writes either a string or an array.
        return encoded ? points : route;
    }

    public void setPoints(JsonNode node) {
        // A missing node leaves both fields untouched; text goes to points, an array is converted
        // to coordinate arrays in route, and any other node kind is ignored.
        if (node == null) {
            return;
        }
        if (node.isTextual()) {
            points = node.asText();
        } else if (node.isArray()) {
            route = new ObjectMapper().convertValue(node, new TypeReference<List<double[]>>() {
            });
        }
    }

    Path(Road road) {
        // The elevation flag follows the Road's 3D state and is passed to the polyline encoder
        // below.
        elevation = road.is3D();
        for (Waypoint waypoint : road.waypoints) {
            Point point = new Point();
            point.latitude = waypoint.latitude;
            point.longitude = waypoint.longitude;
            point.name = waypoint.name;
            point.shaping = waypoint.shaping;
            point.weight = waypoint.weight;
            waypoints.add(point);
        }
        distance = road.length;
        time = road.duration;
        ascend = road.ascend;
        descend = road.descend;
        if (encoded) {
            this.points = WebUtils.encodePolyline(road.route, elevation);
        } else {
            route = CoordinateSwapper.swapCoordinates(road.route);
        }
        service = road.service;
        for (RoadNode node : road.nodes) {
            instructions.add(new Instruction(node));
        }
        // Each RoadDetail becomes a three-element array in the same [first, last, value] order
        // that asRoad reads back.
        for (Map.Entry<String, List<RoadDetail>> entry : road.details.entrySet()) {
            List<Object[]> newList = new ArrayList<Object[]>(entry.getValue().size());
            for (RoadDetail roadDetail : entry.getValue()) {
                newList.add(new Object[]{roadDetail.first, roadDetail.last, roadDetail.value});
            }
            details.put(entry.getKey(), newList);
        }
    }
}

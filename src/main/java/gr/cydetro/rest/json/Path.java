/*
 * Mirrors one route of the JSON response and converts it to and from the Road model. Jackson fills
 * the public fields and calls setPoints. asRoad then turns the points into typed Waypoints,
 * decodes or copies the geometry, anchors each instruction on that geometry and unpacks the detail
 * triples. The Road constructor does the reverse. Which of the two geometry fields is live depends
 * on encoded.
 */
package gr.cydetro.rest.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import gr.cydetro.rest.model.Road;
import gr.cydetro.rest.model.RoadDetail;
import gr.cydetro.rest.model.RoadNode;
import gr.cydetro.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Path {
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public boolean elevation = false;
    /**
     * Selects the geometry form in both getPoints and asRoad: true uses the encoded string in
     * points, and false uses the coordinate list in route.
     */
    @JsonProperty(value = "points_encoded")
    public boolean encoded = true;
    public final List<Point> waypoints = new ArrayList<>();
    public double distance = 0;
    public double time = 0;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double ascend = 0;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double descend = 0;
    private String points = "";
    private List<double[]> route = new ArrayList<>();
    public String service = "";
    public final List<Instruction> instructions = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public final Map<String, List<Object[]>> details = new HashMap<>();

    /**
     * Gives the JSON writer either a String or a List, so the points property changes type with
     * encoded.
     */
    public Object getPoints() {
        return this.encoded ? this.points : this.route;
    }

    /**
     * Accepts either form whatever encoded holds. A missing value, or a node that is neither text
     * nor array, leaves both fields as they were.
     */
    public void setPoints(JsonNode value) {
        if (value == null) return;
        if (value.isTextual()) {
            this.points = value.asText();
        } else if (value.isArray()) {
            route = new ObjectMapper().convertValue(value, new TypeReference<List<double[]>>() {});
        }
    }

    /*package private*/ Road asRoad() {
        Road road = new Road();
        for (int i = 0; i < waypoints.size(); i++) {
            Point point = waypoints.get(i);
            Waypoint waypoint = new Waypoint(point.latitude, point.longitude);
            // The index test runs first, so a single waypoint becomes START. With three waypoints
            // the types are START, VIA, END.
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
        if (encoded) {
            road.route = RouteCodec.decode(points, elevation);
        } else {
            road.route = RouteCodec.copyRoute(route);
        }
        road.service = service;
        for (Instruction instruction : instructions) {
            // Passes as minIndex the index of the node added just before, or 0 for the first
            // instruction.
            RoadNode node = instruction.asRoadNode(road.route, road.nodes.isEmpty() ? 0 : road.nodes.get(road.nodes.size() - 1).index);
            road.nodes.add(node);
        }
        for (Map.Entry<String, List<Object[]>> entry : details.entrySet()) {
            List<Object[]> value = entry.getValue();
            List<RoadDetail> details = new ArrayList<>(value.size());
            // Each element must hold at least three entries, and the first and last positions must
            // be Integer values. A shorter array or another number type throws.
            for (Object[] element : value) {
                RoadDetail detail = new RoadDetail();
                detail.first = (Integer) element[0];
                detail.last = (Integer) element[1];
                detail.value  = element[2];
                details.add(detail);
            }
            road.details.put(entry.getKey(), details);
        }
        return road;
    }

    public Path() {
        super();
    }

    /*package private*/ Path(Road road) {
        // encoded still holds its initial true here, so the geometry below is encoded into points,
        // using the elevation flag taken from the road.
        elevation = road.is3D();
        for (Waypoint waypoint: road.waypoints) {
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
            points = RouteCodec.encode(road.route, elevation);
        } else {
            route = RouteCodec.copyRoute(road.route);
        }
        service = road.service;
        for (RoadNode node : road.nodes) {
            instructions.add(new Instruction(node));
        }
        // Turns each RoadDetail back into a first, last, value triple, the shape that asRoad
        // reads.
        for (Map.Entry<String, List<RoadDetail>> entry : road.details.entrySet()) {
            List<RoadDetail> value = entry.getValue();
            List<Object[]> details = new ArrayList<>(value.size());
            for (RoadDetail detail : value) {
                details.add(new Object[] {detail.first, detail.last, detail.value});
            }
            this.details.put(entry.getKey(), details);
        }
    }
}

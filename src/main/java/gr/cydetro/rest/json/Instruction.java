/*
 * Carries one turn instruction between JSON and the RoadNode model, ignoring unknown JSON fields.
 * Field defaults act as markers for values that were not given: sign starts at Integer.MIN_VALUE,
 * index at -1 and the coordinates at NaN. Exit starts at -1, which getExit's converter writes as
 * null.
 */
package gr.cydetro.rest.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import gr.cydetro.rest.model.RoadNode;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Instruction {
    public int sign = Integer.MIN_VALUE;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private int exit = -1;
    public String street = "";
    public double distance = 0;
    public double time = 0;
    /**
     * Only JSON input sets these two, and the RoadNode constructor leaves them NaN.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    public int index = -1;

    @JsonSetter("latitude")
    private void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @JsonSetter("longitude")
    private void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /*package private*/ RoadNode asRoadNode(List<double[]> route, int minIndex) {
        RoadNode node = new RoadNode();
        node.sign = sign;
        node.exit = exit;
        node.street = street;
        node.length = distance;
        node.duration = time;
        // If either coordinate is missing, index must be a valid position in route or get throws.
        // Otherwise RouteCodec.findClosestIndex picks the index, given minIndex, which Path.asRoad
        // sets to the previous node's index, or 0 for the first node.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            node.location = route.get(node.index = index);
        } else {
            node.location = new double[] {latitude, longitude};
            node.index = RouteCodec.findClosestIndex(route, node.location, minIndex);
        }
        return node;
    }

    @JsonSerialize(converter = ExitConverter.class)
    public int getExit() {
        return this.exit;
    }

    /*package private*/ Instruction(RoadNode node) {
        sign = node.sign;
        exit = node.exit;
        street = node.street;
        distance = node.length;
        time = node.duration;
        index = node.index;
    }

    public Instruction() {
        super();
    }
}

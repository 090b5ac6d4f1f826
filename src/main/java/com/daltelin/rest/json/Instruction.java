/*
 * Route instruction bound to JSON by Jackson and converted to and from RoadNode. Path calls
 * asRoadNode while building a Road, and calls the package-private RoadNode constructor when
 * building JSON from one. Latitude and longitude arrive only through the private setters. When
 * either is missing, the point-list index locates the instruction instead.
 */
package com.daltelin.rest.json;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.rest.model.RoadNode;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * Route instruction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Instruction {

    /**
     * Turn sign.
     */
    public int sign = Integer.MIN_VALUE;

    /**
     * Exit number, serialized as null when not set.
     */
    @JsonSerialize(converter = ExitConverter.class)
    public int getExit() {
        return exit;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private int exit = -1;

    /**
     * Street name.
     */
    public String street = "";

    public double distance = 0;

    public double time = 0;

    private double latitude = Double.NaN;

    private double longitude = Double.NaN;

    /**
     * Index in the point list, used when {@link #latitude} or {@link #longitude} is not set.
     */
    public int index = -1;

    public Instruction() {
    }

    RoadNode asRoadNode(List<double[]> route, int lastIndex) {
        RoadNode node = new RoadNode();
        node.sign = sign;
        node.exit = exit;
        node.street = street;
        node.length = distance;
        node.duration = time;
        // NaN in either coordinate means the JSON gave no position, so index must then be a valid
        // position in route, and that point is reused as the location.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            node.location = route.get(index);
            node.index = index;
        } else {
            node.location = new double[]{latitude, longitude};
            // The node index is looked up in route from the given coordinates; Path passes the
            // index of the previously added node as lastIndex.
            node.index = CoordinateUtils.findInPolyline(route, node.location, lastIndex);
        }
        return node;
    }

    /**
     * Copies everything except the location, so latitude and longitude stay NaN and a later
     * asRoadNode on the result takes the index branch.
     */
    Instruction(RoadNode node) {
        sign = node.sign;
        exit = node.exit;
        street = node.street;
        distance = node.length;
        time = node.duration;
        index = node.index;
    }

    @JsonSetter("latitude")
    private void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @JsonSetter("longitude")
    private void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

/*
 * Waypoint coordinate as written in JSON. Latitude and longitude start as NaN when absent. Name,
 * weight, elevation and shaping are left out of the output while empty or at their default.
 */
package com.daltelin.rest.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Coordinate details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Point {

    /**
     * Waypoint name.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String name = "";

    public double latitude = Double.NaN;

    public double longitude = Double.NaN;

    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double elevation = 0;

    /**
     * Shaping point.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public boolean shaping = false;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String weight = "";
}

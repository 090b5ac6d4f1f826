/*
 * JSON response holding several paths plus shared hints, details and info, converted to and from
 * Roads. asRoads builds each Road from its Path and copies the hints into it; the constructor
 * builds one Path per Road.
 */
package com.daltelin.rest.json;

import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths, hints and info.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Paths {

    /**
     * Default is 0.
     */
    public int alternative = 0;

    /**
     * Path details.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> details = new ArrayList<String>();

    /**
     * Service hints.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public Map<String, String> hints = new HashMap<String, String>();

    /**
     * Paths.
     */
    public final List<Path> paths = new ArrayList<Path>();

    /**
     * Additional information.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public final Map<String, Object> info = new HashMap<String, Object>();

    public Paths() {
    }

    public Roads asRoads() {
        Roads roads = new Roads();
        roads.alternative = alternative;
        // The same hints map object is handed to roads, not a copy, and each road then receives
        // its entries through putAll.
        roads.hints = hints;
        for (Path path : paths) {
            Road road = path.asRoad();
            road.hints.putAll(hints);
            roads.roads.add(road);
        }
        roads.updateWaypoints();
        return roads;
    }

    public Paths(Roads roads) {
        alternative = roads.alternative;
        // Detail names come from the first road only, so roads must hold at least one road or
        // get(0) throws.
        details.addAll(roads.roads.get(0).details.keySet());
        hints = roads.hints;
        for (Road road : roads.roads) {
            paths.add(new Path(road));
        }
    }
}

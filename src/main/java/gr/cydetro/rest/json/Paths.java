/*
 * Top-level JSON response holding the alternative setting, hints, detail names and every Path, and
 * converted as a whole to and from the Roads model.
 */
package gr.cydetro.rest.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import gr.cydetro.rest.model.Road;
import gr.cydetro.rest.model.Roads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Paths {
    public int alternative = 0;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> details = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public Map<String, String> hints = new HashMap<>();
    public final List<Path> paths = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public final Map<String, Object> info = new HashMap<>();

    public Roads asRoads() {
        Roads roads = new Roads();
        roads.alternative = alternative;
        // Roads gets this same hints map, and each Road also receives its own copy of the entries.
        roads.hints = hints;
        for (Path path : paths) {
            Road road = path.asRoad();
            road.hints.putAll(hints);
            roads.roads.add(road);
        }
        roads.updateWaypoints();
        return roads;
    }

    public Paths() {
        super();
    }

    public Paths(Roads roads) {
        alternative = roads.alternative;
        // Detail names come from the first road only, so roads must hold at least one Road or
        // get(0) throws. Hints is again shared here, not copied.
        details.addAll(roads.roads.get(0).details.keySet());
        hints = roads.hints;
        for (Road road : roads.roads) {
            paths.add(new Path(road));
        }
    }
}

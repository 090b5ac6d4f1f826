/*
 * A JSON waypoint whose unknown input fields are ignored. On output, an empty name or weight, zero
 * elevation and false shaping are left out. Both coordinates default to NaN.
 */
package gr.cydetro.rest.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Point {
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String name = "";
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public double elevation = 0;
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    public boolean shaping = false;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String weight = "";
}

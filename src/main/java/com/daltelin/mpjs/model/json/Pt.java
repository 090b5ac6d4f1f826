/*
 * One JSON route point; absent lat, lon and name default to zero and empty.
 */
package com.daltelin.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pt {
    public double lat = 0d;
    public double lon = 0d;
    public String name = "";
}

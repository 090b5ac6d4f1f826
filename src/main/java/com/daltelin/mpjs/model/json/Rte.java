/*
 * JSON route with two integer flags defaulting to zero and a point list that starts empty; unknown
 * keys are ignored.
 */
package com.daltelin.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rte {
    public int avdHgw = 0;
    public int avdToll = 0;
    public final List<Pt> pts = new ArrayList<>();
}

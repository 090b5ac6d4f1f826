/*
 * JSON holder for routes; unknown keys are ignored and the route list starts empty.
 */
package com.daltelin.mpjs.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cntnt {
    public final List<Rte> rtes = new ArrayList<>();
}

/*
 * Enumerates sixteen named groups, from MAP through SCALEBAR, with no extra data.
 */
package com.daltelin.map.api;

public enum Group {
    MAP, HILLSHADE, OPENSEAMAP, EXTRUSIONS, ROUTING, GEOJSON, GPX, TRACK, LABELS, TOOLS, WGS, GRID, MARKERS, LOCATION, ATTRIBUTION, SCALEBAR
}

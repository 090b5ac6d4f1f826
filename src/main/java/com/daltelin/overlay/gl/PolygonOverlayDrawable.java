/*
 * Builds a polygon drawable from a list of coordinate pairs, each given as a two-element array.
 */
package com.daltelin.overlay.gl;

import java.util.List;

import org.oscim.layers.vector.geometries.PolygonDrawable;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.utils.geom.GeomBuilder;

class PolygonOverlayDrawable extends PolygonDrawable {

    private static GeomBuilder toGeomBuilder(List<double[]> geoPoints) {
        GeomBuilder builder = new GeomBuilder();
        for (double[] p : geoPoints) {
            // Index 1 is passed as x and index 0 as y. For example, {52.5, 13.4} becomes
            // point(13.4, 52.5), so each array is read as {latitude, longitude}.
            builder.point(p[1], p[0]);
        }
        return builder;
    }

    PolygonOverlayDrawable(List<double[]> geoPoints, Style style) {
        super(toGeomBuilder(geoPoints).toPolygon(), style);
    }
}

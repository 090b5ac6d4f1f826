/*
 * Builds a line drawable from a list of two-element coordinate arrays.
 */
package com.daltelin.overlay.gl;

import java.util.List;

import org.oscim.layers.vector.geometries.LineDrawable;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.utils.geom.GeomBuilder;

class PolylineDrawable extends LineDrawable {

    /**
     * The order is swapped: element 1 becomes x and element 0 becomes y. This is a static helper
     * because the super call must come first in the constructor.
     */
    private static GeomBuilder toGeomBuilder(List<double[]> points) {
        GeomBuilder geomBuilder = new GeomBuilder();
        for (double[] latLongArray : points) {
            geomBuilder.point(latLongArray[1], latLongArray[0]);
        }
        return geomBuilder;
    }

    PolylineDrawable(List<double[]> points, Style style) {
        super(toGeomBuilder(points).toLineString(), style);
    }
}

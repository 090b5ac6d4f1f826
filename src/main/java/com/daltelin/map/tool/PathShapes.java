/*
 * Builds the arrow Path that MeasureTool stamps along its line with Mapsforge: a tip at x=width
 * and a notch height/4 deep at the tail.
 */
package com.daltelin.map.tool;

import android.graphics.Path;

final class PathShapes {

    static Path createArrowPath(float width, float height) {
        Path arrow = new Path();
        arrow.moveTo(0, -height / 2);
        arrow.lineTo(width - height / 4, -height / 2);
        arrow.lineTo(width, 0);
        arrow.lineTo(width - height / 4, height / 2);
        arrow.lineTo(0, height / 2);
        arrow.lineTo(0 + height / 4, 0);
        arrow.close();
        return arrow;
    }

    private PathShapes() {
    }
}

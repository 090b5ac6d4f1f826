/*
 * Adjusts theme style colors according to the color filter chosen on the map's owner. Dark,
 * grayscale, invert and saturate filters each pass the color through a ColorUtils transform, and
 * any other filter value returns it unchanged.
 */
package com.daltelin.map.gl;

import com.daltelin.core.ColorUtils;

import org.oscim.theme.ThemeCallback;
import org.oscim.theme.styles.LineStyle;
import org.oscim.theme.styles.RenderStyle;
import org.oscim.theme.styles.TextStyle;

class ThemeColorCallback implements ThemeCallback {

    private final MapController map;

    ThemeColorCallback(MapController map) {
        this.map = map;
    }

    @Override
    public int getColor(RenderStyle renderStyle, int color) {
        switch (map.owner.colorFilter) {
            case DARK:
                // Lines and text get the same HSV change as the saturate filter, while every other
                // style gets an HSL change instead.
                if (renderStyle instanceof LineStyle || renderStyle instanceof TextStyle) {
                    return ColorUtils.modHsv(color, 0d, 1.6d, 1d, true);
                } else {
                    return ColorUtils.modHsl(color, 0d, 1d, 0.8d, true);
                }
            case GRAYSCALE:
                return ColorUtils.desaturate(color);
            case INVERT:
                return ColorUtils.invert(color);
            case SATURATE:
                return ColorUtils.modHsv(color, 0d, 1.6d, 1d, true);
            // Any filter value not listed above leaves the theme color as it is.
            default:
                return color;
        }
    }
}

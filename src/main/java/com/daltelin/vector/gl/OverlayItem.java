/*
 * Pairs an overlay layer with its mutable checked state for the style dialog's list.
 */
package com.daltelin.vector.gl;

import org.oscim.theme.XmlRenderThemeStyleLayer;

class OverlayItem {

    final XmlRenderThemeStyleLayer layer;
    boolean enabled;

    OverlayItem(XmlRenderThemeStyleLayer layer, boolean enabled) {
        this.layer = layer;
        this.enabled = enabled;
    }
}

/*
 * Shared stroke settings for lines and polygons: colour, dash length, stroke increase and width,
 * defaulting to a black, undashed, one-unit line.
 */
package com.daltelin.overlay.api;

import android.graphics.Color;

public abstract class DefaultOverlayStyle {

    public int color = Color.BLACK;
    public float dash = 0;
    public float strokeIncrease = 1;
    public float strokeWidth = 1;

    DefaultOverlayStyle() {
    }

    /**
     * Copy constructor that subclasses use to duplicate all four fields.
     */
    DefaultOverlayStyle(DefaultOverlayStyle overlayStyle) {
        this.color = overlayStyle.color;
        this.dash = overlayStyle.dash;
        this.strokeIncrease = overlayStyle.strokeIncrease;
        this.strokeWidth = overlayStyle.strokeWidth;
    }
}

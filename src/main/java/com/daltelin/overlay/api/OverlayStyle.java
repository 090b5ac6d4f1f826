/*
 * Line and polygon style that adds an optional path effect and texture bitmap to the base stroke
 * fields.
 */
package com.daltelin.overlay.api;

import android.graphics.Bitmap;
import android.graphics.PathEffect;

public class OverlayStyle extends DefaultOverlayStyle {

    public PathEffect shape = null;
    public Bitmap texture = null;

    public OverlayStyle() {
    }

    private OverlayStyle(OverlayStyle overlayStyle) {
        super(overlayStyle);
        this.shape = overlayStyle.shape;
        this.texture = overlayStyle.texture;
    }

    /**
     * Builds a new style with the same values; the bitmap and path effect objects are shared by
     * reference, not duplicated.
     */
    public OverlayStyle copy() {
        return new OverlayStyle(this);
    }
}

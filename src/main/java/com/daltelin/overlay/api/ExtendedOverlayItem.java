/*
 * Marker item carrying a required bitmap and an optional bubble, image and drag listener. Its
 * anchor offsets are converted from the bitmap size before they reach the base constructor, so the
 * stored relX and relY are already engine-specific.
 */
package com.daltelin.overlay.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ExtendedOverlayItem extends DefaultOverlayItem {

    /**
     * Defaults to not clusterable.
     */
    public ExtendedOverlayItem(double latitude, double longitude, Bitmap marker, float relX, float relY) {
        this(latitude, longitude, marker, relX, relY, false);
    }

    public ExtendedOverlayItem(double latitude, double longitude, Bitmap marker, float relX, float relY, boolean clusterable) {
        super(latitude, longitude, OverlayUtils.offset(relX, marker.getWidth()), OverlayUtils.offset(relY, marker.getHeight()), clusterable);
        this.marker = marker;
    }

    // Bubble
    public BubbleType bubbleType = BubbleType.BUBBLE;
    // Optional
    public Bitmap bubble;
    public Drawable image;
    public MarkerDragListener markerDragListener;
    public final Bitmap marker;
}

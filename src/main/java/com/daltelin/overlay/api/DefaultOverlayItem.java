/*
 * Base for map items, holding a position, texts, bubble colours, an anchor and a final clusterable
 * flag. Each instance takes an id from one process-wide counter, and that id alone decides
 * equality.
 */
package com.daltelin.overlay.api;

import android.graphics.Color;

import java.util.concurrent.atomic.AtomicLong;

public abstract class DefaultOverlayItem {

    private static final AtomicLong ORDINAL = new AtomicLong();

    /**
     * The atomic increment hands out distinct ids across threads; they start at 0 and rise by one
     * per call.
     */
    public static long getSafeOverlayId() {
        return ORDINAL.getAndIncrement();
    }

    public final boolean clusterable;
    public String description;
    public boolean draggable;
    public double latitude;
    public double longitude;
    public Object relatedObject;
    public String subDescription;
    public String title;

    // Bubble
    public int bubbleBackgroundColor = Color.WHITE;
    public int bubbleTextColor = Color.BLACK;

    public final float relX;
    public final float relY;

    private final long overlayId;

    public DefaultOverlayItem(double latitude, double longitude, float relX, float relY, boolean clusterable) {
        this.overlayId = getSafeOverlayId();
        this.latitude = latitude;
        this.longitude = longitude;
        this.relX = relX;
        this.relY = relY;
        this.clusterable = clusterable;
    }

    /**
     * Two items are equal only when they share an id, so items with identical positions and texts
     * still count as different.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DefaultOverlayItem) {
            final DefaultOverlayItem item = (DefaultOverlayItem) object;
            return item.overlayId == this.overlayId;
        }
        return false;
    }
}

/*
 * Holds the settings passed to overlayCluster: colours, a zoom limit, a minimum size, the cluster
 * type and an optional marker bitmap whose anchor is converted through OverlayUtils.offset.
 */
package com.daltelin.overlay.api;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ClusterItem {

    public enum Type {DISTANCE, GRID, RADIUS}

    public int backgroundColor;
    public int textColor = Color.WHITE;
    public int maxClusterZoom = 17;
    public int minClusterSize = 4;
    public boolean zoomOnClusterEnabled;

    public ClusterItem() {
    }

    /**
     * The marker must be non-null, because its width and height feed the anchor conversion.
     */
    public ClusterItem(Bitmap marker, float relX, float relY) {
        this.marker = marker;
        this.relX = OverlayUtils.offset(relX, marker.getWidth());
        this.relY = OverlayUtils.offset(relY, marker.getHeight());
    }

    public ClusterItem(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    // Optional
    public Bitmap marker;
    public float relX;
    public float relY;
    // Cluster type
    public Type type = Type.DISTANCE;
}

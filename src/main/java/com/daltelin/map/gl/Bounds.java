/*
 * Holds an axis-aligned rectangle with closed edges and answers whether it contains a point or
 * overlaps another rectangle.
 */
package com.daltelin.map.gl;

/**
 * Axis-aligned rectangle searched in a PointQuadTree.
 */
public class Bounds {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    /**
     * Rectangles overlap unless one lies wholly to a side of the other; shared edges count, so
     * [0,1] and [1,2] intersect.
     */
    boolean intersects(Bounds b) {
        return b.minX <= maxX && minX <= b.maxX && b.minY <= maxY && minY <= b.maxY;
    }
}

/*
 * Holds a mutable point of three doubles that set overwrites together.
 */
package com.daltelin.core;

/**
 * Simple point in 3D-space
 */
class Point3D {

    double x;
    double y;
    double z;

    void set(final double x0,
             final double y0,
             final double z0) {
        x = x0;
        y = y0;
        z = z0;
    }
}

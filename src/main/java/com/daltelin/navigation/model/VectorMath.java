/*
 * Static 2D helpers on raw components: the cross product's z component and the dot product.
 */
package com.daltelin.navigation.model;

final class VectorMath {

    static double crossProduct(double ux, double uy, double vx, double vy) {
        return ux * vy - uy * vx;
    }

    static double dotProduct(double ux, double uy, double vx, double vy) {
        return ux * vx + uy * vy;
    }
}

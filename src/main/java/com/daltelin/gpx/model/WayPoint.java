/*
 * A location point type adding no fields or behaviour.
 */
package com.daltelin.gpx.model;

public class WayPoint extends LocationPoint {
}

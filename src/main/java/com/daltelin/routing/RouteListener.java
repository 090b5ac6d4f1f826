/*
 * Callbacks for taps and long presses on a layer, given as an int with a latitude and longitude.
 * Each gesture has a second overload that adds an int index, and every callback returns a boolean.
 */
package com.daltelin.routing;

public interface RouteListener {

    boolean onLongPress(int layer, double latitude, double longitude);

    boolean onLongPress(int layer, int index, double latitude, double longitude);

    boolean onTap(int layer, double latitude, double longitude);

    boolean onTap(int layer, int index, double latitude, double longitude);
}

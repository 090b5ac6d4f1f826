/*
 * Tap and long-press callbacks receive an index and a map location, with or without an extra
 * identifier.
 */
package gr.cydetro.routing.gl;

import org.oscim.core.GeoPoint;

public interface RouteListener {

    boolean onTap(int index, int identifier, GeoPoint location);

    boolean onTap(int index, GeoPoint location);

    boolean onLongPress(int index, int identifier, GeoPoint location);

    boolean onLongPress(int index, GeoPoint location);
}

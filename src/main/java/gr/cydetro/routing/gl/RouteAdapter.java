/*
 * Implements every RouteListener tap and long-press callback as returning false, so a subclass
 * only overrides the events it handles.
 */
package gr.cydetro.routing.gl;

import org.oscim.core.GeoPoint;

public abstract class RouteAdapter implements RouteListener {

    @Override
    public boolean onLongPress(int index, int identifier, GeoPoint location) {
        return false;
    }

    @Override
    public boolean onLongPress(int index, GeoPoint location) {
        return false;
    }

    @Override
    public boolean onTap(int index, int identifier, GeoPoint location) {
        return false;
    }

    @Override
    public boolean onTap(int index, GeoPoint location) {
        return false;
    }
}

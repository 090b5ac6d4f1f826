/*
 * Implements every MapToolListener callback as an empty method, so a subclass overrides only the
 * events it cares about. Because the class is abstract, it is used only through such subclasses.
 */
package gr.cydetro.map.tool.gl;

import org.oscim.core.GeoPoint;

public abstract class MapToolAdapter implements MapToolListener {

    @Override
    public void coordinatesChanged(double latitude, double longitude) {
    }

    @Override
    public void markerDragEnded(GeoPoint geoPoint) {
    }

    @Override
    public void markerDragStarted(GeoPoint geoPoint) {
    }

    @Override
    public void markerDragged(GeoPoint geoPoint) {
    }

    @Override
    public void measureChanged(float distanceSegment, float distanceTotal) {
    }

    @Override
    public void measureEnabled() {
    }
}

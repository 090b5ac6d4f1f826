/*
 * Callbacks for map tool events: picked coordinates, marker drag start, move and end, measured
 * segment and total distances, and measuring being enabled.
 */
package gr.cydetro.map.tool.gl;

import org.oscim.core.GeoPoint;

public interface MapToolListener {

    void coordinatesChanged(double latitude, double longitude);
    void markerDragEnded(GeoPoint geoPoint);
    void markerDragStarted(GeoPoint geoPoint);
    void markerDragged(GeoPoint geoPoint);
    void measureChanged(float distanceSegment, float distanceTotal);
    void measureEnabled();
}

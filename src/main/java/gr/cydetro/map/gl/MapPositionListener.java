/*
 * Callback interface for map movement, reported as the whole MapPosition or as separate center,
 * zoom level, scale, zoom, tilt and bearing values.
 */
package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;

public interface MapPositionListener {

    void mapPositionChanged(MapPosition mapPosition);

    void mapCenterChanged(GeoPoint mapCenter);

    void zoomLevelChanged(int zoomLevel);

    void scaleChanged(double scale);

    void zoomChanged(double zoom);

    void tiltChanged(float tilt);

    void bearingChanged(float bearing);
}

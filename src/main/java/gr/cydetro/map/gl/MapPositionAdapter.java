/*
 * Implements every MapPositionListener callback with an empty body, so a subclass overrides only
 * the position, center, zoom level, scale, zoom, tilt or bearing events it cares about and ignores
 * the rest.
 */
package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;

public abstract class MapPositionAdapter implements MapPositionListener {

    @Override
    public void mapPositionChanged(MapPosition mapPosition) {
    }

    @Override
    public void mapCenterChanged(GeoPoint mapCenter) {
    }

    @Override
    public void zoomLevelChanged(int zoomLevel) {
    }

    @Override
    public void scaleChanged(double scale) {
    }

    @Override
    public void zoomChanged(double zoom) {
    }

    @Override
    public void tiltChanged(float tilt) {
    }

    @Override
    public void bearingChanged(float bearing) {
    }
}

package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;

/**
 * Callbacks that receive a tapped or long-pressed geographic point and return true once handled.
 */
public interface MapEventListener {

	boolean onTap(GeoPoint geoPoint);
	boolean onLongPress(GeoPoint geoPoint);

}

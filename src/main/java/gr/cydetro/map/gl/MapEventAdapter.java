package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;

/**
 * A default listener whose tap and long-press handlers both return false, leaving the event
 * unhandled.
 */
public abstract class MapEventAdapter implements MapEventListener {

	@Override
	public boolean onTap(GeoPoint geoPoint) {
		return false;
	}

	@Override
	public boolean onLongPress(GeoPoint geoPoint) {
		return false;
	}

}

package gr.cydetro.map.gl;

import android.location.Location;

import gr.cydetro.map.gl.model.MapSource;

/**
 * Gives empty bodies for five MapListener callbacks, so subclasses override only the notifications
 * they care about.
 */
public abstract class MapAdapter implements MapListener {

	@Override
	public void mapSourceChanged(MapSource oldMapSource, MapSource newMapSource) { }

	@Override
	public void locationChanged(Location location) { }

	@Override
	public void compassBearingChanged(double bearing) { }

	@Override
	public void compassTiltChanged(double tilt) { }

	@Override
	public void myLocationFollowEnabled() { }

}

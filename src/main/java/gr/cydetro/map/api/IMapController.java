/*
 * Adds a location getter and a compass setter that returns the controller, so calls can be
 * chained.
 */
package gr.cydetro.map.api;

import android.location.Location;

public interface IMapController extends IDefaultMapController {

	Location getMyLocation();

	IMapController setCompassValues(float bearing, float tilt);

}

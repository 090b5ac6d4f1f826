/*
 * No-op WayPointListener base: subclasses override just the callbacks they need.
 */
package gr.cydetro.navigation.model;

import java.util.List;

public abstract class WayPointAdapter implements WayPointListener {

	@Override
	public void onTargetReached() {}

	@Override
	public void onWaypointPassed(List<double[]> routePolyline) {}

}

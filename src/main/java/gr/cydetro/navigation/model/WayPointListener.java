package gr.cydetro.navigation.model;

import java.util.List;

/**
 * Receives waypoint progress events during navigation.
 */
public interface WayPointListener {
	
	/**
	 * Called when the route target is reached.
	 */
	public abstract void onTargetReached();

	/**
	 * Called when a waypoint is passed, with a map coordinate system route polyline.
	 * 
	 * @param routePolyline Coordinate path of actual passed route.
	 */
	public abstract void onWaypointPassed(List<double[]> routePolyline);
	
}

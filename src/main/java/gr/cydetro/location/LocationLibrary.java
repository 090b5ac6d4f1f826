package gr.cydetro.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

/**
 * The only public class that supports public methods in talent-location package
 * 
 */
public final class LocationLibrary {

	/**
	 * Every instance method forwards to this helper, and each instance creates its own helper.
	 */
	private final LocationHelper locationManager;

	/**
	 * Creates a new instance of LocationLibrary
	 * 
	 * @param c {@link Context}
	 */
	public LocationLibrary(Context c) {
		locationManager = new LocationHelper(c);
	}

	/**
	 * Indicates if the Fused Location feature is enabled or not.
	 * 
	 * @return <code>true</code> if the Fused Location feature is enabled, <code>false</code> otherwise
	 */
	public static boolean isFeatureFusedLocation() {
		// Static, so the setting is shared across all LocationLibrary instances rather than held
		// per instance.
		return LocationHelper.isFeatureFusedLocation();
	}

	/**
	 * Indicates if the Kalman Location feature is enabled or not.
	 * 
	 * @return <code>true</code> if the Kalman Location feature is enabled, <code>false</code> otherwise
	 */
	public static boolean isFeatureKalmanLocation() {
		return LocationHelper.isFeatureKalmanLocation();
	}

	/**
	 * Enables or disables the Fused Location feature.
	 * 
	 * @param enabled <code>true</code> to enable the feature, <code>false</code> otherwise
	 */
	public static void setFeatureFusedLocation(boolean enabled) {
		// Static and global: changing it affects every LocationLibrary instance, including ones
		// already created.
		LocationHelper.setFeatureFusedLocation(enabled);
	}

	/**
	 * Enables or disables the Kalman Location feature.
	 * 
	 * @param enabled <code>true</code> to enable the feature, <code>false</code> otherwise
	 */
	public static void setFeatureKalmanLocation(boolean enabled) {
		// Static and global, like the fused location flag.
		LocationHelper.setFeatureKalmanLocation(enabled);
	}

	/**
	 * Registers a {@link LocationListener} that will be notified if the user's location changes.
	 * 
	 * @param listener the {@link LocationListener} that will be registered
	 */
	public void addLocationListener(LocationListener listener) {
		locationManager.addLocationListener(listener);
	}

	/**
	 * Used to disable receiving updates from the enabled location sources.
	 */
	public void disableMyLocation() {
		// Stops updates from the sources that are enabled; registered listeners are kept.
		locationManager.disableMyLocation();
	}

	/**
	 * Used to request location updates from the enabled location sources.
	 */
	public void enableMyLocation() {
		// Starts updates only from the sources that are enabled, chosen through the location mode.
		locationManager.enableMyLocation();
	}

	/**
	 * Returns the type of altitude that will be stored into the {@link android.location.Location}'s altitude.
	 * 
	 * @return {@link gr.cydetro.location.AltitudeType}
	 */
	public AltitudeType getAltitudeType() {
		return locationManager.getAltitudeType();
	}

	/**
	 * Returns the minimum distance in meters between location updates
	 * 
	 * @return meters
	 */
	public float getLocationUpdateMinDistance() {
		return locationManager.getLocationUpdateMinDistance();
	}

	/**
	 * Returns the minimum time in milliseconds between location updates
	 * 
	 * @return milliseconds
	 */
	public long getLocationUpdateMinTime() {
		return locationManager.getLocationUpdateMinTime();
	}
	
	/**
	 * Returns the minimum time filter in milliseconds
	 * 
	 * @return milliseconds
	 */
	public long getLocationUpdateMinTimeFilter() {
		return locationManager.getLocationUpdateMinTimeFilter();
	}

	/**
	 * Returns a {@link Location} that indicates the current user's location.
	 * 
	 * @return the current {@link Location} object
	 */
	public Location getMyLocation() {
		// The value comes straight from the helper; this class does not check for null.
		return locationManager.getMyLocation();
	}
	
	/**
	 * Returns the user location mode
	 * 
	 * @return {@link gr.cydetro.location.MyLocationMode}
	 */
	public MyLocationMode getMyLocationMode() {
		return locationManager.getMyLocationMode();
	}

	/**
	 * Indicates if Kalman filtering is used in altitude values of the current user's location.
	 * 
	 * @return <code>true</code> if Kalman filtering is used for the altitude, <code>false</code> otherwise
	 */
	public boolean isKalmanAltitudeEnabled() {
		return locationManager.isKalmanAltitudeEnabled();
	}

	/**
	 * Indicates if Kalman filtering is used in location values of the current user's location.
	 * 
	 * @return <code>true</code> if Kalman filtering is used for the location, <code>false</code> otherwise
	 */
	public boolean isKalmanLocationEnabled() {
		return locationManager.isKalmanLocationEnabled();
	}

	/**
	 * Indicates whether there is a location source that is available for receiving updates.
	 * 
	 * @return <code>true</code> if there is a location source that is enabled, <code>false</code> otherwise
	 */
	public boolean isMyLocationEnabled() {
		return locationManager.isMyLocationEnabled();
	}

	/**
	 * Unregisters the specified {@link LocationListener}, if it is registered.
	 * 
	 * @param listener the {@link LocationListener} that will be unregistered
	 */
	public void removeLocationListener(LocationListener listener) {
		locationManager.removeLocationListener(listener);
	}

	/**
	 * Changes the type of altitude that will be stored into the {@link android.location.Location}'s altitude.
	 * 
	 * @param altitudeType This can be either {@link AltitudeType#ANDROID} or {@link AltitudeType#NMEA}.
	 * @return the current object
	 */
	public LocationLibrary setAltitudeType(AltitudeType altitudeType) {
		// Returns this so that the setters can be chained, for example
		// setAltitudeType(NMEA).setKalmanAltitudeEnabled(true).
		locationManager.setAltitudeType(altitudeType);
		return this;
	}

	/**
	 * Enables or disables the use of Kalman filtering on the altitude of the current user's location.
	 * 
	 * @param enabled <code>true</code> if Kalman filtering will be used, <code>false</code> otherwise
	 * @return the current object
	 */
	public LocationLibrary setKalmanAltitudeEnabled(boolean enabled) {
		locationManager.setKalmanAltitudeEnabled(enabled);
		return this;
	}

	/**
	 * Enables or disables the use of Kalman filtering on the location of the current user's location.
	 * 
	 * @param enabled <code>true</code> if Kalman filtering will be used, <code>false</code> otherwise
	 * @return the current object
	 */
	public LocationLibrary setKalmanLocationEnabled(boolean enabled) {
		locationManager.setKalmanLocationEnabled(enabled);
		return this;
	}

	/**
	 * Sets the minimum distance between location updates.
	 * 
	 * @param minDistance The minimum distance (in meters) of the last notification and the new notification
	 * @return the current object
	 */
	public LocationLibrary setLocationUpdateMinDistance(float minDistance) {
		// The value is in meters and is passed on without range checks.
		locationManager.setLocationUpdateMinDistance(minDistance);
		return this;
	}

	/**
	 * Sets the minimum time between location updates.
	 * 
	 * @param minTime The minimum amount of time in milliseconds between the last and the next notification
	 * @return the current object
	 */
	public LocationLibrary setLocationUpdateMinTime(long minTime) {
		// The value is in milliseconds and is passed on without range checks.
		locationManager.setLocationUpdateMinTime(minTime);
		return this;
	}

	/**
	 * Sets the minimum time filter.
	 * 
	 * @param minTime The minimum amount of time in milliseconds
	 * @return the current object
	 */
	public LocationLibrary setLocationUpdateMinTimeFilter(long minTime) {
		// This filter is stored apart from the minimum update time, and each has its own getter.
		locationManager.setLocationUpdateMinTimeFilter(minTime);
		return this;
	}
	
	/**
	 * Sets the source of current user location
	 * 
	 * @param locationMode {@link gr.cydetro.location.MyLocationMode}
	 * @return the current object
	 */
	public LocationLibrary setMyLocationMode(MyLocationMode locationMode) {
		// The mode selects GPS, NETWORK or ALL as the sources used when enableMyLocation runs.
		locationManager.setMyLocationMode(locationMode);
		return this;
	}
}

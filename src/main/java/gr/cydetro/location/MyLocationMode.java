package gr.cydetro.location;

/**
 * The current user location modes
 * 
 */
public enum MyLocationMode {
	/**
	 * Get user location from NETWORK and GPS
	 */
	ALL,
	/**
	 * Get user location from GPS
	 */
	GPS,
	/**
	 * Get user location from the NETWORK
	 */
	NETWORK
}

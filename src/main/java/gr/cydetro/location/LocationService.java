package gr.cydetro.location;

/**
 * Defines the source of user locations
 * 
 */
public enum LocationService {
	/**
	 * The android embedded service
	 */
	ANDROID("Android"),
	/**
	 * Google location service
	 */
	GOOGLE("Google");

	private final String rawName;

	/**
	 * Creates a service with the given raw name
	 * 
	 * @param rawName the raw name of the service
	 */
	private LocationService(String rawName) {
		this.rawName = rawName;
	}

	/**
	 * Returns the {@link LocationService} that matches the given raw name, or {@link #ANDROID} if none matches
	 * 
	 * @param rawName name to match
	 * @return {@link gr.cydetro.location.LocationService}
	 */
	public static LocationService fromRawName(String rawName) {
		// The match is case sensitive and compares against the raw names, for example "Google",
		// not GOOGLE.
		for (LocationService locationService : values()) {
			if (locationService.rawName.equals(rawName)) {
				return locationService;
			}
		}
		// Unknown or null input falls back to ANDROID and never throws.
		return ANDROID;
	}
}

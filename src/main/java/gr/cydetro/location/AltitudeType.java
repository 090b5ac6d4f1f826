package gr.cydetro.location;

/**
 * The type of altitude that will be stored into the {@link android.location.Location}'s altitude.
 * 
 */
public enum AltitudeType {

	/**
	 * @see android.location.Location#getAltitude()
	 */
	ANDROID("Android"),

	/**
	 * The altitude extracted from a NMEA sentence.
	 */
	NMEA("NMEA");

	private final String rawName;

	/**
	 * Creates a type with the given raw name
	 * 
	 * @param rawName the raw name of the type
	 */
	private AltitudeType(String rawName) {
		this.rawName = rawName;
	}

	/**
	 * Returns the {@link AltitudeType} enum type that corresponds to the specified rawName, or {@link #ANDROID} if none matches
	 * 
	 * @param rawName the specified rawName
	 * @return the enum {@link AltitudeType}
	 */
	public static AltitudeType fromRawName(String rawName) {
		// The match is case sensitive and compares against the raw names, for example "NMEA", not
		// the constant names.
		for (AltitudeType type : values()) {
			if (type.rawName.equals(rawName)) {
				return type;
			}
		}

		// Unknown or null input falls back to ANDROID and never throws.
		return ANDROID;
	}
}

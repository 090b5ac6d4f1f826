/*
 * Binds three constants to raw strings. fromRawName scans them in declaration order and returns
 * OFF for unknown or null names.
 */
package gr.cydetro.map.gl;

public enum ExtrusionMode {

	NORMAL("Normal"),
	OFF("Off"),
	S3DB("S3DB");

	public final String rawName;

	ExtrusionMode(String rawName) {
		this.rawName = rawName;
	}

	public static ExtrusionMode fromRawName(final String rawName) {
		for (final ExtrusionMode extrusionMode : ExtrusionMode.values()) {
			if (extrusionMode.rawName.equals(rawName)) {
				return extrusionMode;
			}
		}

		return OFF;
	}

}

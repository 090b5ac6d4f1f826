/*
 * Binds three constants to raw strings. fromRawName scans them in declaration order and returns
 * OFF for unknown or null names.
 */
package gr.cydetro.map.gl;

public enum HillshadeType {

	HIKEBIKE("HikeBike"),
	MAPILION("Mapilion"),
	OFF("Off");

	public final String rawName;

	HillshadeType(String rawName) {
		this.rawName = rawName;
	}

	public static HillshadeType fromRawName(final String rawName) {
		for (final HillshadeType hillshadeMode : HillshadeType.values()) {
			if (hillshadeMode.rawName.equals(rawName)) {
				return hillshadeMode;
			}
		}

		return OFF;
	}

}

/*
 * Binds each filter constant to a raw string. fromRawName does an exact, case-sensitive scan and
 * returns NORMAL for unknown or null names.
 */
package gr.cydetro.map.gl;

public enum ColorFilter {

	DARK("Dark"),
	GRAYSCALE("Grayscale"),
	INVERT("Invert"),
	NORMAL("Normal"),
	SATURATE("Saturate");

	public final String rawName;

	ColorFilter(String rawName) {
		this.rawName = rawName;
	}

	public static ColorFilter fromRawName(final String rawName) {
		for (final ColorFilter colorFilter : ColorFilter.values()) {
			if (colorFilter.rawName.equals(rawName)) {
				return colorFilter;
			}
		}

		return NORMAL;
	}

}

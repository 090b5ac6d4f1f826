/*
 * Lists the map display modes, each paired with the raw string name used to look it up.
 */
package gr.cydetro.map.gl;

public enum MapMode {

    DEFAULT("Default"),
    GPS_2D("GPS2D"),
    GPS_3D("GPS3D"),
    COMPASS_2D("Compass2D"),
    COMPASS_3D("Compass3D");

    final String rawName;

    MapMode(String rawName) {
        this.rawName = rawName;
    }

    // Static methods

    static MapMode fromRawName(String s) {
        // Matches the raw name exactly and case-sensitively, so a null or unknown name falls back
        // to DEFAULT.
        for (MapMode enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return DEFAULT;
    }
}

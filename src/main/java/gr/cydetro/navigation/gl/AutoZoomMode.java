/*
 * Auto-zoom modes, each paired with a string name. fromRawName maps a name back exactly and falls
 * back to SPEED for unknown or null names.
 */
package gr.cydetro.navigation.gl;

public enum AutoZoomMode {

    DISTANCE("Distance"), SPEED("Speed");

    public final String rawName;

    AutoZoomMode(String rawName) {
        this.rawName = rawName;
    }

    public static AutoZoomMode fromRawName(String rawName) {

        for (AutoZoomMode autoZoomMode : AutoZoomMode.values()) {
            if (autoZoomMode.rawName.equals(rawName)) return autoZoomMode;
        }

        return SPEED;
    }

}

/*
 * Maps user-facing orientation choices to Android ActivityInfo screen orientation constants,
 * looked up either by raw name or by constant value. Unknown names or values fall back to DEVICE,
 * which leaves the orientation unspecified so the system decides.
 */
package gr.cydetro.map.gl;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

@SuppressWarnings("unused")
public enum ScreenOrientation {

    DEVICE("Device", SCREEN_ORIENTATION_UNSPECIFIED),
    LANDSCAPE("Landscape", SCREEN_ORIENTATION_LANDSCAPE),
    PORTRAIT("Portrait", SCREEN_ORIENTATION_PORTRAIT),
    REVERSE_LANDSCAPE("ReverseLandscape", SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
    REVERSE_PORTRAIT("ReversePortrait", SCREEN_ORIENTATION_REVERSE_PORTRAIT),
    /**
     * Full sensor rotation, which lets the screen take any of the four orientations.
     */
    SENSOR("Sensor", SCREEN_ORIENTATION_FULL_SENSOR);

    private final String rawName;
    public final int orientation;

    ScreenOrientation(String rawName, int orientation) {
        this.rawName = rawName;
        this.orientation = orientation;
    }

    // Static methods

    public static ScreenOrientation fromOrientation(int s) {
        // Returns the first constant with that Android value; the six values are distinct, so e.g.
        // SCREEN_ORIENTATION_PORTRAIT maps back to PORTRAIT.
        for (ScreenOrientation enumValue : values()) if (enumValue.orientation == s) return enumValue;
        return DEVICE;
    }


    public static ScreenOrientation fromRawName(String s) {
        // Exact, case-sensitive match, e.g. "ReverseLandscape" gives REVERSE_LANDSCAPE, while
        // "reverselandscape" gives DEVICE.
        for (ScreenOrientation enumValue : values()) if (enumValue.rawName.equals(s)) return enumValue;
        return DEVICE;
    }
}

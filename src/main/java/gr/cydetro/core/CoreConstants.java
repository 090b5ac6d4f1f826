/*
 * Holds shared theme and display values: fixed ARGB colors, plus public non-final statics for the
 * primary color, theme and scales that other code can reassign at runtime.
 */
package gr.cydetro.core;

public final class CoreConstants extends DefaultCoreConstants {

    static final String LOG_TAG = "talent-core-android";

    //  THEME
    public static final int COLOR_FAB = 0xCCCCCCCC;
    public static final int COLOR_ICON = 0xCC444444;
    public static final int COLOR_WIDGET = 0x4C000000;
    public static int PRIMARY_COLOR = 0xFF3F51B5;
    public static boolean THEME_LIGHT = true;
    public static Integer THEME_RESID = null;

    /**
     * Starts at NaN, so any arithmetic with it gives NaN until a value is assigned.
     */
    public static float DISPLAY_SCALE = Float.NaN;

    public static float FONT_SCALE = Float.NaN;

    // PRIVATE CONSTRUCTOR ––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    private CoreConstants() {
    }

}

package com.daltelin.core;

@SuppressWarnings("unused")
public final class CoreConstants extends DefaultCoreConstants {

    /**
     * Main color.
     */
    public static int PRIMARY_COLOR = 0xff3f51b5;

    /**
     * Colors are ARGB; the top byte is alpha.
     */
    public static final int COLOR_FAB = 0xcccccccc;

    /**
     * Icon color.
     */
    public static final int COLOR_ICON = 0xcc444444;

    /**
     * Widget color.
     */
    public static final int COLOR_WIDGET = 0x4c000000;

    /**
     * Symbol size.
     */
    public static final int SYMBOL_SIZE = 96;

    /**
     * Light theme.
     */
    public static boolean THEME_LIGHT = true;

    /**
     * Optional theme resource id.
     */
    public static Integer THEME_RESID;

    /**
     * Optional display scale.
     */
    public static float DISPLAY_SCALE = Float.NaN;

    /**
     * Optional font scale.
     */
    public static float FONT_SCALE = Float.NaN;

    private CoreConstants() {
    }
}

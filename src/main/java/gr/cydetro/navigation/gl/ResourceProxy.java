/*
 * Lists, as enum constants, the bitmap, vector and text resources used by the navigation code,
 * each carrying the fixed settings its core resource interface asks for. Bitmap entries give a
 * density and an overlay flag. Vector entries add a width, a height, a css flag and an optional
 * source entry. Text entries carry nothing but their name. Every value is set once in an enum
 * constructor and read back unchanged through the interface getters, so there is no shared mutable
 * state and no call order to respect.
 */
package gr.cydetro.navigation.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

import static gr.cydetro.core.Density.XXHDPI;
import static gr.cydetro.core.Density.XXXHDPI;

/**
 * Groups the three resource enums so callers can name them as ResourceProxy.bitmap,
 * ResourceProxy.svg and ResourceProxy.string; enums nested in an interface are implicitly public
 * and static.
 */
public interface ResourceProxy
{
    /**
     * Bitmap resources: each constant's arguments fix the density and overlay flag that the
     * ResBitmap getters return.
     */
    enum bitmap implements ResBitmap
    {
        /**
         * Uses the one-argument constructor, so overlay is false.
         */
        navigation_fab_background(XXHDPI),
        /**
         * The only bitmap entry with overlay set to true.
         */
        navigation_pike(XXXHDPI, true);

        /**
         * Both fields are final and package-private, so code in this package can read them
         * directly as well as through density() and overlay().
         */
        final Density density;
        final boolean overlay;

        /**
         * Shorthand for entries that need no overlay; it delegates with overlay false.
         */
        bitmap(Density density)
        {
            this(density, false);
        }

        bitmap(Density density, boolean overlay)
        {
            this.density = density;
            this.overlay = overlay;
        }

        // ResBitmap

        @Override
        public Density density()
        {
            return density;
        }

        @Override
        public boolean overlay()
        {
            return overlay;
        }
    }

    /**
     * Vector resources. An entry's src, when not null, points at another constant of this enum;
     * every such entry is a 96 by 96 copy of a 320 by 320 maneuver drawing. Entries with a null
     * src stand on their own.
     */
    enum svg implements ResSvg
    {
        /**
         * Full-argument form: null src, XXXHDPI, 96 by 96, overlay false and css true. Icons that
         * use the three-argument constructor instead, such as navigation_ic_menu, get css false.
         */
        navigation_ic_battery(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_battery_charging(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_directions(XXXHDPI, 96, 96),
        navigation_ic_directions_off(XXXHDPI, 96, 96),
        navigation_ic_explore(XXXHDPI, 96, 96),
        navigation_ic_flag(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_menu(XXXHDPI, 96, 96),
        navigation_ic_pause(XXXHDPI, 96, 96),
        navigation_ic_place(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_play_arrow(XXXHDPI, 96, 96),
        navigation_ic_search(XXXHDPI, 96, 96),
        navigation_ic_skip_next(XXXHDPI, 96, 96),
        navigation_ic_skip_previous(XXXHDPI, 96, 96),
        navigation_ic_speed(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_straighten(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_terrain(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_time(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_timelapse(null, XXXHDPI, 96, 96, false, true),
        navigation_ic_timer(null, XXXHDPI, 96, 96, false, true),
        /**
         * Maneuver drawings at 320 by 320, all with css true except navigation_maneuver_none,
         * which uses the three-argument constructor and so has css false.
         */
        navigation_maneuver_beeline(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_destination(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_exit_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_exit_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_keep_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_keep_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_none(XXXHDPI, 320, 320),
        navigation_maneuver_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_1(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_2(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_3(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_4(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_5(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_6(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_7(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_sharp_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_sharp_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_slight_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_slight_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_straight(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn_left(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn_right(null, XXXHDPI, 320, 320, false, true),
        navigation_maneuver_via(null, XXXHDPI, 320, 320, false, true),
        /**
         * Small variants repeat a 320 by 320 maneuver at 96 by 96 and name that maneuver as their
         * src. Java only lets an enum constant's arguments refer to constants declared above it,
         * so these entries must stay below the ones they point to.
         */
        navigation_maneuver_beeline_small(navigation_maneuver_beeline, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_destination_small(navigation_maneuver_destination, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_exit_left_small(navigation_maneuver_exit_left, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_exit_right_small(navigation_maneuver_exit_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_keep_left_small(navigation_maneuver_keep_left, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_keep_right_small(navigation_maneuver_keep_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_left_small(navigation_maneuver_left, XXXHDPI, 96, 96, false, true),
        /**
         * Keeps css false, matching its source navigation_maneuver_none, while every other small
         * variant has css true.
         */
        navigation_maneuver_none_small(navigation_maneuver_none, XXXHDPI, 96, 96, false, false),
        navigation_maneuver_right_small(navigation_maneuver_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_1_small(navigation_maneuver_roundabout_1, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_2_small(navigation_maneuver_roundabout_2, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_3_small(navigation_maneuver_roundabout_3, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_4_small(navigation_maneuver_roundabout_4, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_5_small(navigation_maneuver_roundabout_5, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_6_small(navigation_maneuver_roundabout_6, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_7_small(navigation_maneuver_roundabout_7, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_small(navigation_maneuver_roundabout, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_sharp_left_small(navigation_maneuver_sharp_left, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_sharp_right_small(navigation_maneuver_sharp_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_slight_left_small(navigation_maneuver_slight_left, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_slight_right_small(navigation_maneuver_slight_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_straight_small(navigation_maneuver_straight, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_small(navigation_maneuver_uturn, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_left_small(navigation_maneuver_uturn_left, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_right_small(navigation_maneuver_uturn_right, XXXHDPI, 96, 96, false, true),
        navigation_maneuver_via_small(navigation_maneuver_via, XXXHDPI, 96, 96, false, true),
        /**
         * Standalone drawings at their own sizes, with null src, overlay false and css false.
         */
        navigation_route_missed(XXXHDPI, 192, 192),
        navigation_route_refetch(XXXHDPI, 192, 192),
        navigation_speed_limit(XXXHDPI, 224, 224);

        /**
         * Across every entry overlay is false, and src is null except for the _small entries.
         */
        final Density density;
        final svg src;
        final boolean overlay, css;
        final int width, height;

        /**
         * Shorthand for standalone entries: it delegates with a null src and both flags false.
         */
        svg(Density density, int width, int height)
        {
            this(null, density, width, height, false, false);
        }

        /**
         * Stores each argument as given, with no range or null checks, so width and height are
         * exactly the numbers written in the constant.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css)
        {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }

        // ResSvg

        @Override
        public boolean css()
        {
            return css;
        }

        @Override
        public Density density()
        {
            return density;
        }

        @Override
        public int height()
        {
            return height;
        }

        @Override
        public boolean overlay()
        {
            return overlay;
        }

        /**
         * Returns the referenced svg constant, or null for entries with no source, so callers must
         * handle null.
         */
        @Override
        public ResSvg src()
        {
            return src;
        }

        @Override
        public int width()
        {
            return width;
        }
    }

    /**
     * Text resources identified only by constant name; this enum declares no fields or methods of
     * its own.
     */
    enum string implements ResString
    {
        navigation_button_cancel,
        navigation_button_ok,
        navigation_dialog_follow_mode,
        navigation_dialog_navigation,
        navigation_dialog_rerouting,
        navigation_dialog_roadblock,
        navigation_dialog_speed,
        navigation_dialog_tts,
        navigation_dialog_waypoint,
        navigation_follow_mode_destination,
        navigation_follow_mode_user_none,
        navigation_follow_mode_user_rotation_2D,
        navigation_follow_mode_user_rotation_3D,
        navigation_item_auto_zoom,
        navigation_item_avoid_roadblock,
        navigation_item_rerouting,
        navigation_item_skip_waypoint,
        navigation_item_voice_guidance,
        navigation_message_finish,
        navigation_message_internet_error,
        navigation_message_location_outside,
        navigation_message_location_unknown,
        navigation_message_refetching_route,
        navigation_message_route_exists,
        navigation_message_route_missed,
        navigation_message_route_resumed,
        navigation_message_stop,
        navigation_message_tts_missing_data,
        navigation_message_tts_not_supported,
        navigation_rerouting_nearest,
        navigation_rerouting_start,
        navigation_waypoint_end,
        navigation_waypoint_wpt,
        /**
         * From here on the entries carry the navigation_tts prefix. The unit words come in
         * singular and plural pairs, such as meter and meters. The kilometer, mile and nautical
         * mile units also have a per-hour form.
         */
        navigation_tts_continue,
        navigation_tts_finish,
        navigation_tts_in,
        navigation_tts_internet_error,
        navigation_tts_location_unknown,
        navigation_tts_refetching_route,
        navigation_tts_route_missed,
        navigation_tts_route_resumed,
        navigation_tts_speed_limit,
        navigation_tts_then,
        navigation_tts_then_in,

        navigation_tts_comma,

        navigation_tts_meter,
        navigation_tts_meters,
        navigation_tts_kilometer,
        navigation_tts_kilometers,
        navigation_tts_kilometers_per_hour

        , navigation_tts_foot,
        navigation_tts_feet,

        navigation_tts_mile,
        navigation_tts_miles,
        navigation_tts_miles_per_hour,

        navigation_tts_nautical_mile,
        navigation_tts_nautical_miles,
        navigation_tts_nautical_miles_per_hour
        ;
    }
}

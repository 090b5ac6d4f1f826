/*
 * Declares the navigation module's resources as three nested enums. The first holds SVG images
 * with a density, width, height, overlay and css flags and an optional source image. The second
 * holds bitmaps with a density and an overlay flag, and the third holds text keys with no data of
 * their own. Each enum implements a resource interface from the core package by handing back the
 * values given to its constructor, so every constant is fixed when the class loads and shared as a
 * singleton. The only link between entries is the src field, through which each small maneuver
 * image names its full-size counterpart.
 */
package com.daltelin.navigation;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

/**
 * Resources like icons, plain text...
 */
public interface ResourceProxy {

    /**
     * SVG resources with following properties: source, density, width, height, overlay and css
     */
    enum svg implements ResSvg {
        /**
         * Icons are 96 by 96 at XXXHDPI. Those written with the six-argument form, like this one,
         * set css to true and leave src null, while those written with three arguments get css
         * false.
         */
        navigation_ic_battery(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_battery_charging(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_directions(Density.XXXHDPI, 96, 96),
        navigation_ic_directions_off(Density.XXXHDPI, 96, 96),
        navigation_ic_explore(Density.XXXHDPI, 96, 96),
        navigation_ic_flag(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_menu(Density.XXXHDPI, 96, 96),
        navigation_ic_pause(Density.XXXHDPI, 96, 96),
        navigation_ic_place(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_play_arrow(Density.XXXHDPI, 96, 96),
        navigation_ic_search(Density.XXXHDPI, 96, 96),
        navigation_ic_skip_next(Density.XXXHDPI, 96, 96),
        navigation_ic_skip_previous(Density.XXXHDPI, 96, 96),
        navigation_ic_speed(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_straighten(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_terrain(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_time(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_timelapse(null, Density.XXXHDPI, 96, 96, false, true),
        navigation_ic_timer(null, Density.XXXHDPI, 96, 96, false, true),

        /**
         * Full-size maneuver images are 320 by 320 with css true and no source. Each one is the
         * src of a matching _small entry further down, so renaming or removing one means changing
         * that entry too.
         */
        navigation_maneuver_beeline(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_destination(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_exit_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_exit_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_keep_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_keep_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_merge_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_merge_right(null, Density.XXXHDPI, 320, 320, false, true),
        /**
         * Built with the three-argument constructor, so css is false here, the only maneuver in
         * this block where it is; its small counterpart also passes css false.
         */
        navigation_maneuver_none(Density.XXXHDPI, 320, 320),
        navigation_maneuver_roundabout_1(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_2(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_3(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_4(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_5(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_6(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_7(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_8(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout_9(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_roundabout(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_straight(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_sharp_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_sharp_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_slight_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_turn_slight_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn_left(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_uturn_right(null, Density.XXXHDPI, 320, 320, false, true),
        navigation_maneuver_via(null, Density.XXXHDPI, 320, 320, false, true),

        /**
         * Each small entry points src at the full-size entry of the same base name and declares 96
         * by 96. The full-size entries must stay above this block, because an enum constant's
         * arguments can only name constants declared before it, and naming a later one is an
         * illegal forward reference that does not compile.
         */
        navigation_maneuver_beeline_small(navigation_maneuver_beeline, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_destination_small(navigation_maneuver_destination, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_exit_left_small(navigation_maneuver_exit_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_exit_right_small(navigation_maneuver_exit_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_keep_left_small(navigation_maneuver_keep_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_keep_right_small(navigation_maneuver_keep_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_merge_left_small(navigation_maneuver_merge_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_merge_right_small(navigation_maneuver_merge_right, Density.XXXHDPI, 96, 96, false, true),
        /**
         * Passes css false, matching the three-argument full-size entry it points to, while every
         * other small entry passes true.
         */
        navigation_maneuver_none_small(navigation_maneuver_none, Density.XXXHDPI, 96, 96, false, false),
        navigation_maneuver_roundabout_1_small(navigation_maneuver_roundabout_1, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_2_small(navigation_maneuver_roundabout_2, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_3_small(navigation_maneuver_roundabout_3, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_4_small(navigation_maneuver_roundabout_4, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_5_small(navigation_maneuver_roundabout_5, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_6_small(navigation_maneuver_roundabout_6, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_7_small(navigation_maneuver_roundabout_7, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_8_small(navigation_maneuver_roundabout_8, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_9_small(navigation_maneuver_roundabout_9, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_roundabout_small(navigation_maneuver_roundabout, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_straight_small(navigation_maneuver_straight, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_left_small(navigation_maneuver_turn_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_right_small(navigation_maneuver_turn_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_sharp_left_small(navigation_maneuver_turn_sharp_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_sharp_right_small(navigation_maneuver_turn_sharp_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_slight_left_small(navigation_maneuver_turn_slight_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_turn_slight_right_small(navigation_maneuver_turn_slight_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_small(navigation_maneuver_uturn, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_left_small(navigation_maneuver_uturn_left, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_uturn_right_small(navigation_maneuver_uturn_right, Density.XXXHDPI, 96, 96, false, true),
        navigation_maneuver_via_small(navigation_maneuver_via, Density.XXXHDPI, 96, 96, false, true),

        /**
         * Route images are 192 by 192 and, like every three-argument entry, have no source and css
         * false.
         */
        navigation_route_missed(Density.XXXHDPI, 192, 192),
        navigation_route_refetch(Density.XXXHDPI, 192, 192),

        /**
         * The semicolon ends the constant list; the speed limit image is the one entry at 224 by
         * 224.
         */
        navigation_speed_limit(Density.XXXHDPI, 224, 224);

        /**
         * Null for every entry outside the _small block; there it holds the full-size image of the
         * same base name.
         */
        final svg src;
        final Density density;
        final int height;
        /**
         * False for every entry declared above, since both the three-argument constructor and each
         * six-argument call pass false.
         */
        final boolean overlay;
        final boolean css;
        final int width;

        /**
         * Shorthand for an entry with no source and both flags false; for example,
         * navigation_ic_menu gets src null, overlay false and css false.
         */
        svg(final Density density, final int width, final int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * Arguments come in the order source, density, width, height, overlay, css, while the
         * fields are declared height before width. Assignment is by name, so the order of the
         * field declarations has no effect.
         */
        svg(final svg src, final Density density, final int width, final int height, final boolean overlay, final boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }

        /**
         * This and the other accessors below return the constructor's values unchanged; src()
         * returns the stored svg as the ResSvg interface type.
         */
        @Override
        public boolean css() {
            return css;
        }

        @Override
        public Density density() {
            return density;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public boolean overlay() {
            return overlay;
        }

        @Override
        public ResSvg src() {
            return src;
        }

        @Override
        public int width() {
            return width;
        }
    }

    /**
     * Bitmap resources with following properties: density and overlay
     */
    enum bitmap implements ResBitmap {
        /**
         * Built with the one-argument constructor, so overlay is false; it is the only bitmap at
         * XXHDPI rather than XXXHDPI.
         */
        navigation_fab_background(Density.XXHDPI),

        /**
         * The only bitmap with overlay set to true.
         */
        navigation_pike(Density.XXXHDPI, true);

        final Density density;
        final boolean overlay;

        bitmap(final Density density) {
            this(density, false);
        }

        bitmap(final Density density, final boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }

        @Override
        public Density density() {
            return density;
        }

        @Override
        public boolean overlay() {
            return overlay;
        }
    }

    /**
     * Plain text resources
     */
    enum string implements ResString {
        /**
         * Text keys declare no fields or methods, so each constant carries only what every enum
         * has, its name and ordinal, and the ResString implementation adds no code of its own
         * here.
         */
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

        /**
         * Several message keys have a tts-prefixed twin below for the same situation, such as
         * finish, internet error, unknown location, refetching, missed and resumed route. Each
         * twin is a separate constant with its own name.
         */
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

        navigation_rerouting_end,
        navigation_rerouting_nearest,
        navigation_rerouting_start,

        navigation_waypoint_end,
        navigation_waypoint_wpt,

        //TTS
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
        /**
         * Distance units come as singular and plural pairs for meters, kilometers, feet, miles and
         * nautical miles. Speed units come as per-hour forms of kilometers, miles and nautical
         * miles.
         */
        navigation_tts_meter,
        navigation_tts_meters,
        navigation_tts_kilometer,
        navigation_tts_kilometers,
        navigation_tts_kilometers_per_hour,
        navigation_tts_foot,
        navigation_tts_feet,
        navigation_tts_mile,
        navigation_tts_miles,
        navigation_tts_miles_per_hour,
        navigation_tts_nautical_mile,
        navigation_tts_nautical_miles,
        navigation_tts_nautical_miles_per_hour
    }
}

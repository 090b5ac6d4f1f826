/*
 * Lists the routing module's resources as constants of three enums: SVG images, bitmaps and
 * strings. SVG and bitmap constants carry a density, and SVGs also carry a size, an overlay flag,
 * a css flag and an optional source image. Each value is exposed through the methods of the
 * ResSvg, ResBitmap or ResString interface. The constants themselves are the identities callers
 * pass around.
 */
package com.daltelin.routing;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    /**
     * Each constant holds a source image, a density, a width and height in pixels, and overlay and
     * css flags. The short constructor sets src to null and both flags to false. Every constant
     * here passes false for css and uses XXXHDPI.
     */
    enum svg implements ResSvg {
        /**
         * Waypoint image, 64 by 64 pixels, with no source image and overlay set.
         */
        routing_wpt(null, Density.XXXHDPI, 64, 64, true, false),
        /**
         * Toolbar icons use the short constructor: 96 by 96 pixels, no source image, overlay and
         * css false.
         */
        routing_ic_back(Density.XXXHDPI, 96, 96),
        routing_ic_clear(Density.XXXHDPI, 96, 96),
        routing_ic_colorize(Density.XXXHDPI, 96, 96),
        routing_ic_directions(Density.XXXHDPI, 96, 96),
        routing_ic_down(Density.XXXHDPI, 96, 96),
        routing_ic_edit(Density.XXXHDPI, 96, 96),
        routing_ic_forward(Density.XXXHDPI, 96, 96),
        routing_ic_place(Density.XXXHDPI, 96, 96),
        routing_ic_route(Density.XXXHDPI, 96, 96),
        routing_ic_search(Density.XXXHDPI, 96, 96),
        routing_ic_up(Density.XXXHDPI, 96, 96),
        /**
         * Maneuver images are 160 by 160 pixels and, like the icons, have overlay off. The base
         * constants must stay declared above the _overlay constants. Those name them as src, and a
         * reference to a constant declared later fails to compile as an illegal forward reference.
         */
        routing_maneuver_beeline(Density.XXXHDPI, 160, 160),
        routing_maneuver_destination(Density.XXXHDPI, 160, 160),
        routing_maneuver_exit_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_exit_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_keep_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_keep_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_merge_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_merge_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_none(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_1(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_2(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_3(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_4(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_5(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_6(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_7(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_8(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_9(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout(Density.XXXHDPI, 160, 160),
        routing_maneuver_straight(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_sharp_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_sharp_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_slight_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_turn_slight_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_via(Density.XXXHDPI, 160, 160),
        /**
         * Each _overlay constant points src at the base maneuver image with the same name. It has
         * the same 160 by 160 size but with overlay set. For example,
         * routing_maneuver_turn_left_overlay.src() returns routing_maneuver_turn_left.
         */
        routing_maneuver_beeline_overlay(routing_maneuver_beeline, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_destination_overlay(routing_maneuver_destination, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_exit_left_overlay(routing_maneuver_exit_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_exit_right_overlay(routing_maneuver_exit_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_keep_left_overlay(routing_maneuver_keep_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_keep_right_overlay(routing_maneuver_keep_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_merge_left_overlay(routing_maneuver_merge_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_merge_right_overlay(routing_maneuver_merge_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_none_overlay(routing_maneuver_none, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_1_overlay(routing_maneuver_roundabout_1, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_2_overlay(routing_maneuver_roundabout_2, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_3_overlay(routing_maneuver_roundabout_3, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_4_overlay(routing_maneuver_roundabout_4, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_5_overlay(routing_maneuver_roundabout_5, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_6_overlay(routing_maneuver_roundabout_6, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_7_overlay(routing_maneuver_roundabout_7, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_8_overlay(routing_maneuver_roundabout_8, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_9_overlay(routing_maneuver_roundabout_9, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_overlay(routing_maneuver_roundabout, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_straight_overlay(routing_maneuver_straight, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_left_overlay(routing_maneuver_turn_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_right_overlay(routing_maneuver_turn_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_sharp_left_overlay(routing_maneuver_turn_sharp_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_sharp_right_overlay(routing_maneuver_turn_sharp_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_slight_left_overlay(routing_maneuver_turn_slight_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_turn_slight_right_overlay(routing_maneuver_turn_slight_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_overlay(routing_maneuver_uturn, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_left_overlay(routing_maneuver_uturn_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_right_overlay(routing_maneuver_uturn_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_via_overlay(routing_maneuver_via, Density.XXXHDPI, 160, 160, true, false),
        /**
         * Route marker images have no source image and have overlay set. Start, end and via images
         * are 128 pixels square. Node images are 64, and place and shape images are 80.
         */
        routing_place(null, Density.XXXHDPI, 80, 80, true, false),
        routing_road_end(null, Density.XXXHDPI, 128, 128, true, false),
        routing_road_node(null, Density.XXXHDPI, 64, 64, true, false),
        routing_road_shape(null, Density.XXXHDPI, 80, 80, true, false),
        routing_road_start(null, Density.XXXHDPI, 128, 128, true, false),
        routing_road_via(null, Density.XXXHDPI, 128, 128, true, false);

        /**
         * Null for every constant except the _overlay ones.
         */
        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        /**
         * Shorthand for an image with no source that is neither an overlay nor css-styled.
         */
        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * Stores the six arguments unchanged, with no checks. A null src marks an image that does
         * not derive from another constant.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }

        /**
         * Returns the stored css flag, which is false for every constant listed.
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

        /**
         * Returns the stored constant under the interface type, or null when the image has no
         * source.
         */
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
     * Bitmap resources carry only a density and an overlay flag, with no size or source.
     */
    enum bitmap implements ResBitmap {
        /**
         * Built with the one-argument constructor, so overlay is false.
         */
        routing_fab_background_small(Density.XXXHDPI),
        /**
         * The only bitmap with overlay set.
         */
        routing_pike(Density.XXXHDPI, true);

        final Density density;
        final boolean overlay;

        /**
         * Defaults overlay to false.
         */
        bitmap(Density density) {
            this(density, false);
        }

        bitmap(Density density, boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }

        /**
         * Returns the density passed in, XXXHDPI for both constants.
         */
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
     * String resources carry no data of their own. A constant is told apart only by its identity,
     * so renaming one changes name() and moving one changes ordinal().
     */
    enum string implements ResString {
        routing_button_cancel,
        routing_button_ok,
        routing_checkbox_extend,
        routing_checkbox_heading,
        routing_checkbox_rte,
        routing_checkbox_trk,
        routing_checkbox_wpt,
        routing_dialog_change,
        routing_dialog_clear,
        routing_dialog_delete,
        routing_dialog_export_route,
        routing_dialog_history,
        routing_dialog_import_route,
        routing_dialog_olc,
        routing_dialog_round_trip,
        routing_dialog_route,
        routing_dialog_route_weight,
        routing_dialog_split,
        routing_dialog_w3w,
        routing_dialog_waypoint,
        routing_dialog_waypoints,
        /**
         * The eight compass directions, listed clockwise from north in 45-degree steps.
         */
        routing_direction_n,
        routing_direction_ne,
        routing_direction_e,
        routing_direction_se,
        routing_direction_s,
        routing_direction_sw,
        routing_direction_w,
        routing_direction_nw,
        routing_item_overlay,
        routing_item_route,
        routing_item_routing,
        routing_label_distance,
        routing_label_heading,
        routing_label_overwrite,
        routing_label_round_trips,
        routing_label_waypoints,
        routing_message_address_not_found,
        routing_message_address_outside,
        routing_message_brouter_error,
        routing_message_data_outside,
        routing_message_file_invalid,
        routing_message_graph_error,
        routing_message_intent_error,
        routing_message_internet_error,
        routing_message_location_outside,
        routing_message_location_unknown,
        routing_message_route_error,
        routing_message_route_exists,
        routing_message_route_point_bounds,
        routing_message_route_point_found,
        routing_message_route_point_outside,
        routing_message_shaping_points,
        routing_message_via_points,
        routing_message_waypoints_exist,
        routing_spinner_automatic,
        routing_spinner_navigation,
        routing_spinner_none,
        routing_spinner_normal,
        routing_spinner_overlay,
        routing_spinner_overlay_routing,
        routing_spinner_routing,
        routing_spinner_routing_near,
        routing_spinner_routing_none,
        routing_spinner_routing_start,
        routing_spinner_rte,
        routing_spinner_start_location,
        routing_spinner_start_new,
        routing_spinner_start_old,
        routing_spinner_trk,
        routing_spinner_trk_wpt,
        routing_spinner_wpt,
        /**
         * Hint texts and the no-name placeholder follow the spinner entries.
         */
        routing_hint_name,
        routing_hint_olc,
        routing_hint_search,
        routing_hint_w3w,
        routing_no_name
    }
}

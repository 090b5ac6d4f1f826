/*
 * Lists the resource keys of the routing module in three enums, for bitmaps, strings and SVG
 * images. Each constant implements a core resource interface and reports its properties through
 * plain getters that return the constructor arguments. Bitmaps carry a density and an overlay
 * flag. SVGs carry an optional source SVG, a density, a pixel width and height, and overlay and
 * css flags. Each overlay maneuver entry takes its matching base maneuver as its source.
 */
package gr.cydetro.routing.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

public interface ResourceProxy {
    
    /**
     * Both bitmaps are declared at XXXHDPI density.
     */
    enum bitmap implements ResBitmap {
        routing_fab_background_small(Density.XXXHDPI),
        /**
         * The only bitmap whose overlay flag is true; routing_fab_background_small gets false
         * through the two-argument constructor.
         */
        routing_pike(Density.XXXHDPI, true);

        final Density density;
        final boolean overlay;

        /**
         * Delegates with overlay set to false.
         */
        bitmap(Density density) {
            this(density, false);
        }
        
        @Override
        public Density density() {
            return density;
        }
        
        @Override
        public boolean overlay() {
            return overlay;
        }
        
        bitmap(Density density, boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }
    }
    
    /**
     * These constants declare no fields or constructors, so each one carries only its name and
     * ordinal. Names are grouped by prefix: buttons, checkboxes, dialogs, directions, items,
     * labels, messages, spinners and hints.
     */
    enum string implements ResString {
        routing_button_cancel,
        routing_button_ok,
        routing_button_permissions,
        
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
         * Eight compass directions, listed clockwise starting from north.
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
        
        /**
         * Message texts; the enum itself gives them no data beyond their names.
         */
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
        routing_message_permission_storage,
        routing_message_route_error,
        routing_message_route_exists,
        routing_message_route_point_bounds,
        routing_message_route_point_found,
        routing_message_route_point_outside,
        routing_message_shaping_points,
        routing_message_via_points,
        routing_message_waypoints_exist,
        routing_message_waypoints_max,
        routing_message_waypoints_optimized,

        /**
         * Spinner entries; their order here only sets their ordinals.
         */
        routing_spinner_automatic,
        routing_spinner_none,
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
        routing_spinner_wpt,
        
        /**
         * Hint texts, followed by one last constant for an unnamed item.
         */
        routing_hint_name,
        routing_hint_olc,
        routing_hint_search,
        routing_hint_w3w,
        
        routing_no_name,
    }
    
    /**
     * Every SVG is declared at XXXHDPI. The css flag is false for every constant here, and src is
     * non-null only for the maneuver overlay entries.
     */
    enum svg implements ResSvg {
        /**
         * Uses the six-argument form with no source but overlay set to true, at 64 by 64 pixels.
         */
        routing_wpt(null, Density.XXXHDPI, 64, 64, true, false),

        /**
         * Toolbar-style icons at 96 by 96 pixels; the three-argument constructor leaves src null
         * and both flags false.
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
         * Base maneuver icons at 160 by 160 pixels with overlay false.
         */
        routing_maneuver_beeline(Density.XXXHDPI, 160, 160),
        routing_maneuver_destination(Density.XXXHDPI, 160, 160),
        routing_maneuver_exit_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_exit_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_keep_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_keep_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_none(Density.XXXHDPI, 160, 160),
        routing_maneuver_right(Density.XXXHDPI, 160, 160),
        /**
         * Numbered roundabout variants 1 to 7, plus one unnumbered roundabout icon below them.
         */
        routing_maneuver_roundabout_1(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_2(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_3(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_4(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_5(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_6(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout_7(Density.XXXHDPI, 160, 160),
        routing_maneuver_roundabout(Density.XXXHDPI, 160, 160),
        routing_maneuver_sharp_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_sharp_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_slight_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_slight_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_straight(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn_left(Density.XXXHDPI, 160, 160),
        routing_maneuver_uturn_right(Density.XXXHDPI, 160, 160),
        routing_maneuver_via(Density.XXXHDPI, 160, 160),

        /**
         * Each overlay entry names the base constant declared above it as its source. Enum
         * constants are created in declaration order, so the base constant already exists here; if
         * it were declared later, the reference would be null at this point.
         */
        routing_maneuver_beeline_overlay(ResourceProxy.svg.routing_maneuver_beeline, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_destination_overlay(ResourceProxy.svg.routing_maneuver_destination, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_exit_left_overlay(ResourceProxy.svg.routing_maneuver_exit_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_exit_right_overlay(ResourceProxy.svg.routing_maneuver_exit_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_keep_left_overlay(ResourceProxy.svg.routing_maneuver_keep_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_keep_right_overlay(ResourceProxy.svg.routing_maneuver_keep_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_left_overlay(ResourceProxy.svg.routing_maneuver_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_none_overlay(ResourceProxy.svg.routing_maneuver_none, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_right_overlay(ResourceProxy.svg.routing_maneuver_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_1_overlay(ResourceProxy.svg.routing_maneuver_roundabout_1, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_2_overlay(ResourceProxy.svg.routing_maneuver_roundabout_2, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_3_overlay(ResourceProxy.svg.routing_maneuver_roundabout_3, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_4_overlay(ResourceProxy.svg.routing_maneuver_roundabout_4, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_5_overlay(ResourceProxy.svg.routing_maneuver_roundabout_5, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_6_overlay(ResourceProxy.svg.routing_maneuver_roundabout_6, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_7_overlay(ResourceProxy.svg.routing_maneuver_roundabout_7, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_roundabout_overlay(ResourceProxy.svg.routing_maneuver_roundabout, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_sharp_left_overlay(ResourceProxy.svg.routing_maneuver_sharp_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_sharp_right_overlay(ResourceProxy.svg.routing_maneuver_sharp_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_slight_left_overlay(ResourceProxy.svg.routing_maneuver_slight_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_slight_right_overlay(ResourceProxy.svg.routing_maneuver_slight_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_straight_overlay(ResourceProxy.svg.routing_maneuver_straight, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_overlay(ResourceProxy.svg.routing_maneuver_uturn, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_left_overlay(ResourceProxy.svg.routing_maneuver_uturn_left, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_uturn_right_overlay(ResourceProxy.svg.routing_maneuver_uturn_right, Density.XXXHDPI, 160, 160, true, false),
        routing_maneuver_via_overlay(ResourceProxy.svg.routing_maneuver_via, Density.XXXHDPI, 160, 160, true, false),

        /**
         * Place and road marker images with no source and overlay true, in sizes of 80, 128 and 64
         * pixels.
         */
        routing_place(null, Density.XXXHDPI, 80, 80, true, false),
        routing_road_end(null, Density.XXXHDPI, 128, 128, true, false),
        routing_road_node(null, Density.XXXHDPI, 64, 64, true, false),
        routing_road_shape(null, Density.XXXHDPI, 80, 80, true, false),
        routing_road_start(null, Density.XXXHDPI, 128, 128, true, false),
        routing_road_via(null, Density.XXXHDPI, 128, 128, true, false);
        
        /**
         * Null for every constant except the maneuver overlay entries, which point to their base
         * icon.
         */
        final svg src;
        final Density density;
        final int width;
        final int height;
        /**
         * True for routing_wpt, the maneuver overlays and the place and road markers; false for
         * the icons and the base maneuvers.
         */
        final boolean overlay;
        final boolean css;
        
        /**
         * Shortcut for the icon and base maneuver entries: no source, and overlay and css both
         * false.
         */
        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }
        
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
            // Returned as the ResSvg interface type, and may be null.
            return src;
        }
        
        @Override
        public int width() {
            return width;
        }
        
        /**
         * Full constructor used by routing_wpt, the overlay entries and the markers.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }
    }
}

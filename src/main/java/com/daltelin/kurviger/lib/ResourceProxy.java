/*
 * Declares enum keys for bitmap, SVG and string resources, each implementing the matching core
 * interface (ResBitmap, ResSvg, ResString), so a resource is referred to by a constant rather than
 * a raw identifier. The enums only carry metadata such as density, pixel size and flags through
 * their accessor methods. RouteOptionsPanel, for example, passes string constants to its
 * controller's resourceProxy.getString.
 */
package com.daltelin.kurviger.lib;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    enum bitmap implements ResBitmap {
        /**
         * The lone semicolon ends an empty constant list; Java requires it before the fields and
         * constructors that follow.
         */
        ;
        final Density density;
        final boolean overlay;

        /**
         * Shorthand constructor: overlay defaults to false.
         */
        bitmap(Density density) {
            this(density, false);
        }

        bitmap(Density density, boolean overlay) {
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

    enum svg implements ResSvg {
        /**
         * Both icons are declared at XXXHDPI and 96 by 96 through the three-argument constructor,
         * so src is null and overlay and css are false.
         */
        kurviger_ic_directions(Density.XXXHDPI, 96, 96),
        kurviger_ic_share(Density.XXXHDPI, 96, 96);

        final Density density;
        final int height;
        final int width;
        final boolean overlay;
        final boolean css;
        /**
         * Another svg constant this one may derive from; it is null for both constants here, so
         * src() returns null for them.
         */
        final svg src;

        /**
         * Arguments are taken as width then height, and the delegate call keeps that order, so
         * (96, 96) gives width 96 and height 96.
         */
        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * Full constructor; src may be null when the asset has no base image.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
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
            return src;
        }

        @Override
        public int width() {
            return width;
        }
    }

    /**
     * Has no fields or constructor, so each constant carries only its name and ordinal.
     */
    enum string implements ResString {
        kurviger_button_cancel,
        kurviger_button_ok,
        kurviger_checkbox_avoid_edges,
        kurviger_checkbox_avoid_ferries,
        kurviger_checkbox_avoid_main_roads,
        kurviger_checkbox_avoid_motorways,
        kurviger_checkbox_avoid_small_roads,
        kurviger_checkbox_avoid_toll_roads,
        kurviger_checkbox_avoid_unpaved_roads,
        kurviger_checkbox_rte,
        kurviger_checkbox_trk,
        kurviger_checkbox_wpt,
        kurviger_checkbox_shaping,
        kurviger_checkbox_waypoints_count,
        kurviger_checkbox_waypoints_few,
        kurviger_checkbox_waypoints_many,
        kurviger_checkbox_waypoints_several,
        kurviger_dialog_export_route,
        kurviger_dialog_history,
        kurviger_dialog_import_route,
        kurviger_dialog_route_options,
        kurviger_dialog_route_weight,
        kurviger_dialog_share_route,
        kurviger_dialog_tour_code,
        kurviger_dialog_url_short,
        kurviger_item_route_file,
        kurviger_item_tour_code,
        kurviger_item_url_short,
        kurviger_label_overwrite,
        kurviger_label_strength,
        kurviger_label_waypoints,
        kurviger_message_internet_error,
        kurviger_message_route_exists,
        kurviger_message_route_export,
        kurviger_message_tour_code,
        kurviger_message_url_short,
        kurviger_message_waypoints_max,
        kurviger_route_event_bookmark,
        kurviger_route_event_clear,
        kurviger_route_event_coordinates,
        kurviger_route_event_google_maps,
        kurviger_route_event_location,
        kurviger_route_event_more,
        kurviger_route_event_openstreetmap,
        kurviger_route_event_options,
        kurviger_route_event_reverse,
        kurviger_route_event_route,
        kurviger_route_event_shape,
        kurviger_route_event_share,
        kurviger_route_event_snap,
        kurviger_route_event_via,
        kurviger_route_event_waypoints,
        kurviger_route_event_weight,
        kurviger_route_type_beeline,
        kurviger_route_type_curvature,
        kurviger_route_type_curvature_all,
        kurviger_route_type_curvature_booster,
        kurviger_route_type_curvature_fastest,
        kurviger_route_type_fastest,
        kurviger_route_type_none,
        kurviger_hint_name,
        kurviger_hint_tour_code,
        /**
         * Java allows a trailing comma after the last enum constant.
         */
        kurviger_hint_url,
    }
}

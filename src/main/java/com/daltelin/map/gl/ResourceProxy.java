/*
 * Declares the map module's resource identifiers as three nested enums that implement the core
 * ResBitmap, ResString and ResSvg interfaces. Bitmap and SVG constants carry rendering metadata
 * fixed at declaration: a Density, an overlay flag and, for SVGs, a pixel width and height, a css
 * flag and an optional source entry. String constants carry no fields, only their names. Accessor
 * methods return these values unchanged.
 */
package com.daltelin.map.gl;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    /**
     * Every bitmap constant uses the one-argument constructor, so overlay is false for all five.
     */
    enum bitmap implements ResBitmap {
        map_fab_background(Density.XXHDPI),
        map_fab_background_small(Density.XXXHDPI),
        map_compass_1(Density.XXHDPI),
        map_compass_2(Density.XXXHDPI),
        map_compass_3(Density.XXHDPI);

        final Density density;
        final boolean overlay;

        /**
         * Delegates to the two-argument constructor with overlay set to false.
         */
        bitmap(Density density) {
            this(density, false);
        }

        bitmap(Density density, boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }

        public Density density() {
            return density;
        }

        public boolean overlay() {
            return overlay;
        }
    }

    enum string implements ResString {
        map_button_cancel,
        map_east,
        map_north,
        map_south,
        map_west,
        // Dialogs
        map_dialog_mode,
        // Directions
        map_direction_n,
        /**
         * The eight direction strings run clockwise from north, so their ordinals go from 0 for
         * map_direction_n to 7 for map_direction_nw.
         */
        map_direction_ne,
        map_direction_e,
        map_direction_se,
        map_direction_s,
        map_direction_sw,
        map_direction_w,
        map_direction_nw,
        // Messages
        map_message_location_outside,
        map_message_location_unknown,
        map_message_mode,
        // Mode
        map_mode_compass_2d,
        map_mode_compass_3d,
        map_mode_default,
        map_mode_gps_2d,
        map_mode_gps_3d
    }

    enum svg implements ResSvg {
        /**
         * The six icons use the short constructor: 96 x 96 at XXXHDPI, with no source entry and
         * overlay and css both false.
         */
        map_ic_add(Density.XXXHDPI, 96, 96),
        map_ic_check(Density.XXXHDPI, 96, 96),
        map_ic_clear(Density.XXXHDPI, 96, 96),
        map_ic_explore(Density.XXXHDPI, 96, 96),
        map_ic_my_location(Density.XXXHDPI, 96, 96),
        map_ic_remove(Density.XXXHDPI, 96, 96),
        /**
         * The four marker and arrow entries use the full constructor with overlay and css both
         * true. map_direction_arrow2 is 192 wide and 384 tall, twice the height of the others.
         */
        map_direction_arrow(null, Density.XXXHDPI, 192, 192, true, true),
        map_direction_arrow2(null, Density.XXXHDPI, 192, 384, true, true),
        map_direction_marker(null, Density.XXXHDPI, 192, 192, true, true),
        map_location_marker(null, Density.XXXHDPI, 192, 192, true, true);

        /**
         * src has this enum's own type, so an entry can name another svg constant as its source.
         * Every current entry passes null.
         */
        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }

        public boolean css() {
            return css;
        }

        public Density density() {
            return density;
        }

        public int height() {
            return height;
        }

        public boolean overlay() {
            return overlay;
        }

        /**
         * Returns the field as a ResSvg. This is null for every entry as declared.
         */
        public ResSvg src() {
            return src;
        }

        public int width() {
            return width;
        }
    }
}

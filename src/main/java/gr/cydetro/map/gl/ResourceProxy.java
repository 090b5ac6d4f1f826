/*
 * Declares resource identifiers as enums that implement the core ResBitmap, ResString and ResSvg
 * contracts. Each constant carries the metadata a loader reads: the density it was authored for
 * and an overlay flag, plus, for SVGs, a target size, a CSS flag and an optional source SVG.
 * MyLocationOverlay passes the svg constants to the bitmap provider, either alone or with an
 * explicit density, size and color.
 */
package gr.cydetro.map.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

@SuppressWarnings("unused")
public interface ResourceProxy {

    // Bitmap
    enum bitmap implements ResBitmap {

        map_fab_background(Density.XXHDPI),

        map_fab_background_small(Density.XXXHDPI),

        map_compass_1(Density.XXHDPI),

        map_compass_2(Density.XXXHDPI),

        map_compass_3(Density.XXHDPI);
        /**
         * Density the bitmap is authored for, returned through density().
         */
        final Density density;
        /**
         * Overlay flag returned through overlay().
         */
        final boolean overlay;

        // Constructor
        bitmap(Density density) {
            // Every bitmap constant here uses this one-argument form, so overlay is false for all
            // of them.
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

    // String
    enum string implements ResString {

        /**
         * String constants carry no fields; only their names tell them apart.
         */
        map_button_cancel,
        map_button_permissions,
        map_east,
        map_north,
        map_south,
        map_west,
        map_dialog_mode,
        map_direction_n,
        map_direction_ne,
        map_direction_e,
        map_direction_se,
        map_direction_s,
        map_direction_sw,
        map_direction_w,
        map_direction_nw,
        map_message_location_outside,
        map_message_location_unknown,
        map_message_mode,
        map_message_permission_location,
        map_mode_compass_2d,
        map_mode_compass_3d,
        map_mode_default,
        map_mode_gps_2d,
        map_mode_gps_3d
    }

    // Svg
    enum svg implements ResSvg {

        /**
         * Plain icons use the short constructor: 96-pixel squares at XXXHDPI, with no source,
         * overlay or CSS.
         */
        map_ic_add(Density.XXXHDPI, 96, 96),

        map_ic_check(Density.XXXHDPI, 96, 96),

        map_ic_clear(Density.XXXHDPI, 96, 96),

        map_ic_explore(Density.XXXHDPI, 96, 96),

        map_ic_my_location(Density.XXXHDPI, 96, 96),

        map_ic_remove(Density.XXXHDPI, 96, 96),

        /**
         * Location symbols turn on overlay and CSS, which lets the overlay tint them with the
         * location color; arrow2 is twice as tall as wide, e.g. 192 by 384.
         */
        map_direction_arrow(null, Density.XXXHDPI, 192, 192, true, true),

        map_direction_arrow2(null, Density.XXXHDPI, 192, 384, true, true),

        map_direction_marker(null, Density.XXXHDPI, 192, 192, true, true),

        map_location_marker(null, Density.XXXHDPI, 192, 192, true, true);

        /**
         * SVG this entry is based on; null for every constant declared here.
         */
        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        /**
         * Short form used by the plain icons: no source SVG, with overlay and CSS both false.
         */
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

        @Override
        public ResSvg src() {
            return src;
        }

        @Override
        public Density density() {
            return density;
        }

        @Override
        public int width() {
            return width;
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
        public boolean css() {
            return css;
        }
    }
}

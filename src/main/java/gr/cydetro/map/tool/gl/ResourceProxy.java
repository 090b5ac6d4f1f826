/*
 * Declares the map tool's resource keys as enums: SVG images with density, size and rendering
 * flags, an empty bitmap set, and string keys. Each enum implements the matching core resource
 * interface.
 */
package gr.cydetro.map.tool.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

public interface ResourceProxy {

    enum svg implements ResSvg {

        /**
         * Takes a base density plus width and height in pixels at that density.
         */
        map_tool_ic_my_location(Density.XXXHDPI, 96, 96),
        /**
         * The measure markers pass no src, overlay true and css false.
         */
        map_tool_measure_end(null, Density.XXXHDPI, 128, 128, true, false),
        map_tool_measure_start(null, Density.XXXHDPI, 128, 128, true, false);

        final boolean css;
        final Density density;
        final int height;
        final boolean overlay;
        final svg src;
        final int width;

        /**
         * Short form for plain images: no src, with overlay and css both false.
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
        public boolean css() {
            return this.css;
        }

        @Override
        public Density density() {
            return this.density;
        }

        @Override
        public int height() {
            return this.height;
        }

        @Override
        public boolean overlay() {
            return this.overlay;
        }

        @Override
        public ResSvg src() {
            return this.src;
        }

        @Override
        public int width() {
            return this.width;
        }
    }

    enum bitmap implements ResBitmap {

        /**
         * The lone semicolon ends an empty list of constants. Any constant added here would pass a
         * density and, optionally, an overlay flag.
         */
        ;

        final Density density;
        final boolean overlay;

        bitmap(Density density) {
            this(density, false);
        }

        bitmap(Density density, boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }

        @Override
        public Density density() {
            return this.density;
        }

        @Override
        public boolean overlay() {
            return this.overlay;
        }
    }

    /**
     * Unlike the other two enums, this one is public and its constants hold no fields.
     */
    public enum string implements ResString {

        map_tool_button_cancel,
        map_tool_button_ok,
        map_tool_dialog_coordinates,
        map_tool_label_latitude,
        map_tool_label_longitude,
        map_tool_label_zoom_level,
        map_tool_message_location_outside
    }
}

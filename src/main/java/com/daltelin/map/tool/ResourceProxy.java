/*
 * Declares the keys the map tool uses to ask the core resource system for bitmaps, strings and SVG
 * images. Each enum implements the matching core interface. String keys are plain names, while SVG
 * keys carry density, pixel size and flags.
 */
package com.daltelin.map.tool;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    enum bitmap implements ResBitmap {
        /**
         * The lone semicolon means the enum has no constants, so no bitmap keys exist, though the
         * type still implements ResBitmap.
         */
        ;

        final Density density;
        final boolean overlay;

        /**
         * Shorter form with overlay set to false.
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

    /**
     * CoordinatesDialog and CoordinatesView resolve these through resourceProxy.getString.
     */
    enum string implements ResString {
        map_tool_button_cancel,
        map_tool_button_ok,
        map_tool_dialog_coordinates,
        map_tool_label_latitude,
        map_tool_label_longitude,
        map_tool_label_zoom_level,
        map_tool_message_location_outside
    }

    enum svg implements ResSvg {
        /**
         * Uses the short constructor, so src is null and overlay and css are false. The two
         * measure icons use the full constructor with overlay true.
         */
        map_tool_ic_my_location(Density.XXXHDPI, 96, 96),
        map_tool_measure_end(null, Density.XXXHDPI, 128, 128, true, false),
        map_tool_measure_start(null, Density.XXXHDPI, 128, 128, true, false);

        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        /**
         * Supplies a null source image and false for both flags.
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
}

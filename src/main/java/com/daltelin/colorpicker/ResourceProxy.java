/*
 * Declares the picker's resource keys as enums read by the core resource proxy and manager: bitmap
 * has no constants, string names three texts, and svg describes one icon.
 */
package com.daltelin.colorpicker;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    enum bitmap implements ResBitmap {
        /**
         * With no constants, bitmap.values().length is 0, so only svg entries add to the count
         * ColorPickerManager passes to ResourceManager.
         */
        ;

        final Density density;
        final boolean overlay;

        bitmap(Density density) {
            // A constant built with only a density gets overlay set to false.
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

    enum string implements ResString {
        colorpicker_button_cancel,
        colorpicker_button_ok,
        colorpicker_label_colors
    }

    enum svg implements ResSvg {
        /**
         * Uses the short constructor, so src is null, overlay and css are false, and width and
         * height are 96 each.
         */
        colorpicker_ic_colorize(Density.XXXHDPI, 96, 96);

        final svg src;
        final Density density;
        final int width, height;
        final boolean overlay, css;

        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * The full constructor also takes a src entry, returned by src(); the only constant passes
         * null for it through the short constructor.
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
}

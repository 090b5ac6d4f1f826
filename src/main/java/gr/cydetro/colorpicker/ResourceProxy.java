/*
 * Lists the color picker's resources as three enums implementing the core ResBitmap, ResString and
 * ResSvg interfaces, whose methods return each constant's final fields directly.
 */
package gr.cydetro.colorpicker;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

/**
 * Defines the resource IDs for the color picker library.
 */
public interface ResourceProxy {

    /**
     * Has no constants; any constant added here must give a density, and the one-argument
     * constructor sets overlay to false.
     */
    enum bitmap implements ResBitmap {
        ;

        final Density density;
        final boolean overlay;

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
     * Constant names serve as keys when BundleMessages reads a string, so they must match entries
     * in the resource bundle.
     */
    enum string implements ResString {
        colorpicker_button_cancel,
        colorpicker_button_ok,
        colorpicker_label_colors
    }

    enum svg implements ResSvg {

        /**
         * Uses the three-argument constructor, so src is null and overlay and css are false, with
         * a size of 96 by 96.
         */
        colorpicker_ic_colorize(Density.XXXHDPI, 96, 96);

        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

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
            return src;
        }

        @Override
        public int width() {
            return width;
        }

        /**
         * Full constructor; src lets a constant refer to another svg constant, and every field is
         * final once set.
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

/*
 * Lists the overlay module's resources as enum constants: one SVG icon, four bubble bitmaps and
 * two strings, implementing ResSvg, ResBitmap and ResString. Each constant keeps its metadata in
 * final fields and returns it through the interface accessors.
 */
package gr.cydetro.overlay.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

public interface ResourceProxy {

    enum svg implements ResSvg {
        overlay_ic_layers(Density.XXXHDPI, 96, 96);

        final svg src;
        final Density density;
        final boolean overlay, css;
        final int width, height;

        /**
         * Short form for an SVG with no src and with overlay and css both false. overlay_ic_layers
         * uses it with XXXHDPI at 96 by 96.
         */
        private svg(Density density, int w, int h) {
            this(null, density, w, h, false, false);
        }

        private svg(svg src, Density density, int w, int h, boolean overlay, boolean css) {
            this.src = src;
            this.density = density;
            this.width = w;
            this.height = h;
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

    enum bitmap implements ResBitmap {
        /**
         * Each bubble bitmap is NODPI with overlay set to true.
         */
        overlay_bubble1(Density.NODPI, true), overlay_bubble2(Density.NODPI, true), overlay_bubble3(Density.NODPI, true), overlay_bubble4(Density.NODPI, true);

        final Density density;
        final boolean overlay;

        /**
         * Defaults overlay to false.
         */
        private bitmap(Density density) {
            this(density, false);
        }

        private bitmap(Density density, boolean overlay) {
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
        overlay_button_cancel,
        overlay_dialog_layers;
    }

}

/*
 * Groups three resource enums that implement the core ResBitmap, ResString and ResSvg types, so
 * each constant is a typed key whose attributes come from its constructor arguments. The bitmap
 * set declares no constants. The string constants carry nothing beyond their names. The two svg
 * constants record a density and a size of 96 by 96.
 */
package gr.cydetro.vector.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

public interface ResourceProxy {

    enum bitmap implements ResBitmap {
        /**
         * The lone semicolon ends the empty constant list, which Java requires before fields and
         * constructors can follow.
         */
        ;

        final Density density;
        final boolean overlay;

        /**
         * The shorter form delegates with overlay set to false.
         */
        bitmap(final Density density) {
            this(density, false);
        }

        bitmap(final Density density, final boolean overlay) {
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
        vector_button_cancel,
        vector_button_ok,
        vector_checkbox_map_language,
        vector_dialog_map,
        vector_dialog_map_language,
        vector_dialog_online_map,
        vector_dialog_style,
        vector_dialog_theme,
        vector_item_add,
        vector_item_open,
        vector_online_cyclosm,
        vector_online_hikebike,
        vector_online_humanitarian,
        vector_online_openstreetmap,
        vector_online_openstreetmap_fau,
        vector_online_openstreetmap_fau_de,
        vector_online_opentopomap,
        vector_online_opnvkarte,
        vector_online_relief,
        vector_online_stamen_terrain,
        vector_online_top_plus,
        vector_online_top_plus_grayscale,
        vector_spinner_default,
        vector_theme_default,
        vector_theme_newtron,
        vector_theme_osmagray,
        vector_theme_osmarender,
        vector_theme_tronrender
    }

    enum svg implements ResSvg {
        vector_ic_layers(
                Density.XXXHDPI, 96, 96),
        vector_ic_map(
                Density.XXXHDPI, 96, 96);

        /**
         * Optional link to another svg constant, returned by src(). Both constants here leave it
         * null.
         */
        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        /**
         * Defaults: no src, and overlay and css both false, which is the case for both declared
         * constants.
         */
        svg(final Density density, final int width, final int height) {
            this(null, density, width, height, false, false);
        }

        svg(final svg src, final Density density, final int width, final int height,
            final boolean overlay, final boolean css) {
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

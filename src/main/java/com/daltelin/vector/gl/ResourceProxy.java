/*
 * Resource keys for this module, as enums implementing the core ResBitmap, ResString and ResSvg
 * interfaces. ThemeChoiceDialog, for example, passes svg and string constants to resourceManager
 * and resourceProxy to get its icon and texts.
 */
package com.daltelin.vector.gl;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    /**
     * bitmap declares no constants; the constructors and accessors carry density and overlay, with
     * overlay false when the one-argument constructor is used.
     */
    enum bitmap implements ResBitmap {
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
            return density;
        }

        @Override
        public boolean overlay() {
            return overlay;
        }
    }

    /**
     * String keys only: the constants carry no data, so a lookup depends solely on which constant
     * is passed.
     */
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
        vector_theme_tronrender,
    }

    /**
     * Both icons use the short constructor: XXXHDPI density at 96 by 96, with src null and overlay
     * and css false.
     */
    enum svg implements ResSvg {
        vector_ic_layers(Density.XXXHDPI, 96, 96),
        vector_ic_map(Density.XXXHDPI, 96, 96);

        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * src is another svg constant, returned by src(); both defined icons pass null here.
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

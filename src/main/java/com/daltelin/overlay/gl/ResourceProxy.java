/*
 * Declares the resource keys the overlay code loads: four bubble bitmaps, two strings and one SVG
 * icon. Each enum implements the core resource interface that exposes this metadata.
 */
package com.daltelin.overlay.gl;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    /**
     * Every bubble bitmap uses NODPI density and is marked as overlay; the one-argument
     * constructor would default overlay to false.
     */
    enum bitmap implements ResBitmap {
        overlay_bubble1(Density.NODPI, true),
        overlay_bubble2(Density.NODPI, true),
        overlay_bubble3(Density.NODPI, true),
        overlay_bubble4(Density.NODPI, true);

        final boolean overlay;
        final Density density;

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
     * String keys carry no extra data; their constant names identify them.
     */
    enum string implements ResString {
        overlay_button_cancel,
        overlay_dialog_layers
    }

    enum svg implements ResSvg {
        /**
         * Rendered at 96 x 96 for XXXHDPI.
         */
        overlay_ic_layers(Density.XXXHDPI, 96, 96);

        final int height;
        final boolean overlay;
        final Density density;
        final boolean css;
        final int width;
        /**
         * An optional other svg constant this one is based on; null for overlay_ic_layers.
         */
        final svg src;

        /**
         * Short form with no source SVG and with overlay and css both false.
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

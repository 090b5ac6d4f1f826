/*
 * Lists the track module's resources as enum constants of three kinds: bitmaps, strings and SVG
 * icons. Each svg constant carries a density, a pixel size and flags, exposed through the ResSvg
 * accessors, while string constants carry only their names. The bitmap enum declares no constants,
 * so its values() is empty.
 */
package com.daltelin.track;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    public static enum bitmap implements ResBitmap {

        /**
         * The lone semicolon ends an empty constant list but still allows fields and constructors
         * after it.
         */
        ;

        final Density density;

        final boolean overlay;

        /**
         * Shorthand for a bitmap with overlay set to false.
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

    public static enum string implements ResString {

        /**
         * The track dialogs pass these constants to getString for their titles, items, buttons and
         * messages.
         */
        track_button_cancel, track_button_gps, track_button_ok,
        track_checkbox_accuracy, track_checkbox_elevation, track_checkbox_speed, track_checkbox_time,
        track_dialog_track, track_item_clear, track_item_import, track_item_save, track_item_segment, track_item_start, track_item_stop,
        track_label_overwrite, track_message_clear, track_message_complete, track_hint_name;
    }

    public static enum svg implements ResSvg {

        /**
         * Gps and pause set css to true, with no source and no overlay; my_location uses the short
         * constructor, so all three of its flags keep their defaults.
         */
        track_ic_gps(null, Density.XXXHDPI, 96, 96, false, true),
        track_ic_my_location(Density.XXXHDPI, 96, 96),
        track_ic_pause(null, Density.XXXHDPI, 96, 96, false, true);

        /**
         * Another svg constant this one is derived from, or null; none of the three constants sets
         * it.
         */
        final svg src;

        final Density density;

        final int width;
        final int height;

        final boolean overlay;

        final boolean css;

        /**
         * Defaults to no source, no overlay and no css.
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

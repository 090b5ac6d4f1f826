/*
 * Lists the track package's resources as enums that implement the gr.cydetro.core ResString,
 * ResBitmap and ResSvg interfaces, in the same shape as com.daltelin.tool.ResourceProxy. Strings
 * carry only their names, and the three SVG icons differ from one another only in their css flag.
 */
package gr.cydetro.track.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

public interface ResourceProxy {
    /**
     * Eighteen constants, grouped by the comments into buttons, checkboxes, a dialog, items, a
     * label, messages and a hint, with the hint group placed last.
     */
    enum string implements ResString {
        /* Button */
        track_button_cancel,
        track_button_gps,
        track_button_ok,
        /* Checkbox */
        track_checkbox_accuracy,
        track_checkbox_elevation,
        track_checkbox_speed,
        track_checkbox_time,
        /* Dialog */
        track_dialog_track,
        /* Item */
        track_item_clear,
        track_item_import,
        track_item_save,
        track_item_segment,
        track_item_start,
        track_item_stop,
        /* Label */
        track_label_overwrite,
        /* Message */
        track_message_clear,
        track_message_complete,
        /* Hint */
        track_hint_name
    }

    enum bitmap implements ResBitmap {
        /**
         * The semicolon ends an empty constant list so that fields may follow, and values()
         * returns no entries.
         */
        ;
        /*******************************************************************************************************************
         * Attributes
         ******************************************************************************************************************/
        final boolean overlay;
        final Density density;

        /*******************************************************************************************************************
         * Instantiations
         ******************************************************************************************************************/
        bitmap(Density density) {
            // Sets overlay to false.
            this(density, false);
        }

        bitmap(Density density, boolean overlay) {
            this.density = density;
            this.overlay = overlay;
        }

        /*******************************************************************************************************************
         * Getters
         ******************************************************************************************************************/
        @Override
        public boolean overlay() {
            return overlay;
        }

        @Override
        public Density density() {
            return density;
        }
    }

    enum svg implements ResSvg {
        /*******************************************************************************************************************
         * Enumerations
         ******************************************************************************************************************/
        /* Icon */
        track_ic_gps(null, Density.XXXHDPI, 96, 96, false, true),
        /**
         * Uses the three-argument form, so css is false, which makes this the one icon here
         * without css.
         */
        track_ic_my_location(Density.XXXHDPI, 96, 96),
        /**
         * Like track_ic_gps, it uses the six-argument constructor so css can be true, while src
         * stays null and overlay false.
         */
        track_ic_pause(null, Density.XXXHDPI, 96, 96, false, true);
        /*******************************************************************************************************************
         * Attributes
         ******************************************************************************************************************/
        final svg src;
        final boolean overlay;
        final boolean css;
        final Density density;
        final int width;
        final int height;

        /*******************************************************************************************************************
         * Instantiations
         ******************************************************************************************************************/
        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * Each field is final and assigned once; the getters below return them unchanged.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            // Typed as the enum itself, so src can only name another svg constant or be null; all
            // three constants pass null.
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = overlay;
            this.css = css;
        }

        /*******************************************************************************************************************
         * Getters
         ******************************************************************************************************************/
        @Override
        public ResSvg src() {
            // The field is svg and the return type is ResSvg; the value widens without a cast.
            return src;
        }

        @Override
        public boolean overlay() {
            return overlay;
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
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }
    }
}

/*
 * Lists this package's resources as enum constants that implement the core ResString, ResBitmap
 * and ResSvg interfaces, so code that takes those interfaces can accept them. String constants
 * carry no data beyond their names. SVG constants carry a density, a width and a height. Every SVG
 * constant here uses the three-argument constructor, which leaves src null and sets overlay and
 * css to false.
 */
package com.daltelin.tool;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {
    /**
     * Nine constants, grouped by the comments into buttons, dialogs, items and messages.
     */
    enum string implements ResString {
        /* Button */
        tool_button_cancel,
        tool_button_ok,
        /* Dialog */
        tool_dialog_info,
        tool_dialog_preferences,
        /* Item */
        tool_item_export,
        tool_item_import,
        tool_item_reset,
        /* Message */
        tool_message_press_again,
        tool_message_reset_preferences
    }

    enum bitmap implements ResBitmap {
        /**
         * The lone semicolon ends an empty constant list, which Java requires before fields and
         * constructors may follow, so values() is empty.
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

        /**
         * Both values go into final fields that overlay() and density() return unchanged.
         */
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
        tool_ic_directions(Density.XXXHDPI, 96, 96),
        /**
         * All fourteen icons share the same values: Density.XXXHDPI with a width and height of 96.
         */
        tool_ic_extension(Density.XXXHDPI, 96, 96),
        tool_ic_help(Density.XXXHDPI, 96, 96),
        tool_ic_info(Density.XXXHDPI, 96, 96),
        tool_ic_map(Density.XXXHDPI, 96, 96),
        tool_ic_miscellaneous_services(Density.XXXHDPI, 96, 96),
        tool_ic_my_location(Density.XXXHDPI, 96, 96),
        tool_ic_navigation(Density.XXXHDPI, 96, 96),
        tool_ic_place(Density.XXXHDPI, 96, 96),
        tool_ic_search(Density.XXXHDPI, 96, 96),
        tool_ic_settings(Density.XXXHDPI, 96, 96),
        tool_ic_share(Density.XXXHDPI, 96, 96),
        tool_ic_shop(Density.XXXHDPI, 96, 96),
        tool_ic_volume_up(Density.XXXHDPI, 96, 96);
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
         * Each field is final and set once here; the getters below only read them.
         */
        svg(svg src, Density density, int width, int height, boolean overlay, boolean css) {
            // Typed as the enum itself, so src can only name another svg constant or be null;
            // every constant here passes null.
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
            // Declared to return ResSvg, while the field is svg, which widens without a cast.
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

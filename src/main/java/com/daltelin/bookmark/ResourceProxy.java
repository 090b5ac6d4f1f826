/*
 * Lists the bookmark module's resource keys as enums: SVG icons with their density, pixel size and
 * flags, an empty bitmap enum, and string keys for buttons, dialogs, items, messages and a hint.
 * Each enum implements a core resource interface, so its constants can be passed wherever ResSvg,
 * ResBitmap or ResString is expected, with attributes read through the accessors.
 */
package com.daltelin.bookmark;

import com.daltelin.core.Density;
import com.daltelin.core.ResBitmap;
import com.daltelin.core.ResString;
import com.daltelin.core.ResSvg;

public interface ResourceProxy {

    enum svg implements ResSvg {

        bookmark_ic_clear(Density.XXXHDPI, 96, 96),
        bookmark_ic_directions(Density.XXXHDPI, 96, 96),
        bookmark_ic_down(Density.XXXHDPI, 96, 96),
        bookmark_ic_edit(Density.XXXHDPI, 96, 96),
        bookmark_ic_place(Density.XXXHDPI, 96, 96),
        bookmark_ic_sort(Density.XXXHDPI, 96, 96),
        bookmark_ic_up(Density.XXXHDPI, 96, 96),
        /**
         * The only entry built with the full constructor: 80 by 80 at XXXHDPI with overlay on and
         * css off, while all other icons are 96 by 96 with both flags off.
         */
        bookmark_marker(null, Density.XXXHDPI, 80, 80, true, false);

        final Density density;
        final int height;
        final boolean overlay;
        /**
         * Null in every current entry, so src() returns null for all of them.
         */
        final svg src;
        final int width;
        final boolean css;

        /**
         * Short form for plain icons: no src, and both overlay and css false.
         */
        svg(Density density, int width, int height) {
            this(null, density, width, height, false, false);
        }

        /**
         * The alternative argument is what gets stored in overlay and returned by overlay().
         */
        svg(svg src, Density density, int width, int height, boolean alternative, boolean css) {
            this.src = src;
            this.density = density;
            this.width = width;
            this.height = height;
            this.overlay = alternative;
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
        ;

        final Density density;
        final boolean overlay;

        bitmap(Density density) {
            this(density, false);
        }

        bitmap(Density density, boolean alternative) {
            this.density = density;
            this.overlay = alternative;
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

        bookmark_button_cancel,
        bookmark_button_ok,
        bookmark_dialog_bookmark,
        bookmark_dialog_bookmarks,
        bookmark_dialog_clear,
        bookmark_dialog_delete,
        bookmark_dialog_export,
        bookmark_dialog_sort,
        bookmark_item_distance,
        bookmark_item_export_bookmark,
        bookmark_item_export_gpx,
        bookmark_item_name,
        bookmark_message_bookmarks,
        bookmark_message_location_outside,
        bookmark_message_location_unknown,
        bookmark_message_no_bookmarks,
        bookmark_hint_name
    }


}

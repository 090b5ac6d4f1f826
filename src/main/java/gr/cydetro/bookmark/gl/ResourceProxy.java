/*
 * Lists the bookmark library's resources as three enums, each implementing a core resource
 * interface (ResBitmap, ResString, ResSvg), so shared code can ask any constant for its properties
 * through that interface. String constants are identified by name alone. Svg constants also carry
 * a density, a pixel size and overlay and css flags, and the interface methods return these
 * straight from final fields.
 */
package gr.cydetro.bookmark.gl;

import gr.cydetro.core.Density;
import gr.cydetro.core.ResBitmap;
import gr.cydetro.core.ResString;
import gr.cydetro.core.ResSvg;

/**
 * Defines the resource IDs for the bookmark library.
 */
public interface ResourceProxy {

    /**
     * Declares no constants, so its constructors only fix what a future constant must supply: a
     * density and, through the one-argument form, an overlay flag of false.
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
     * BundleMessages looks up a string by the constant's name(), so renaming a constant changes
     * the key it reads.
     */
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

    enum svg implements ResSvg {

        bookmark_ic_clear(Density.XXXHDPI, 96, 96),
        bookmark_ic_directions(Density.XXXHDPI, 96, 96),
        bookmark_ic_down(Density.XXXHDPI, 96, 96),
        bookmark_ic_edit(Density.XXXHDPI, 96, 96),
        bookmark_ic_place(Density.XXXHDPI, 96, 96),
        bookmark_ic_sort(Density.XXXHDPI, 96, 96),
        bookmark_ic_up(Density.XXXHDPI, 96, 96),

        /**
         * Built with the six-argument constructor: no src, 80 by 80 instead of the icons' 96 by
         * 96, overlay true and css false.
         */
        bookmark_marker(null, Density.XXXHDPI, 80, 80, true, false);

        final svg src;
        final Density density;
        final int width;
        final int height;
        final boolean overlay;
        final boolean css;

        /**
         * Shorthand used by the seven icons: src null, overlay false, css false.
         */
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

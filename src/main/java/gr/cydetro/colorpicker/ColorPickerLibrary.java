/*
 * Exposes the color picker through a ColorPickerManager created once per library for the given
 * activity; dialogColor passes the title, starting color, alpha flag and listener straight to its
 * showDialog.
 */
package gr.cydetro.colorpicker;

import android.app.Activity;

/**
 * Implementation of Color Picker library.
 */
public final class ColorPickerLibrary {

    private final ColorPickerManager colorPickerManager;

    // CONSTRUCTOR –––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public ColorPickerLibrary(Activity activity) {
        colorPickerManager = new ColorPickerManager(activity);
    }

    // PUBLIC METHODS –––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public void dialogColor(String title, int selectedColor, boolean enableAlpha, ColorListener listener) {
        colorPickerManager.showDialog(title, selectedColor, enableAlpha, listener);
    }

}

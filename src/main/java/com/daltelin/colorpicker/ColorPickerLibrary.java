package com.daltelin.colorpicker;

import android.app.Activity;

/**
 * Public entry point that hides the manager and dialog classes.
 */
public final class ColorPickerLibrary {

    private final ColorPickerManager colorPickerManager;

    /**
     * Color picker API entry point.
     *
     * @param activity Activity context.
     */
    public ColorPickerLibrary(Activity activity) {
        colorPickerManager = new ColorPickerManager(activity);
    }

    /**
     * Shows a dialog with a color picker.
     *
     * @param title  Title.
     * @param color  Initial color.
     * @param alpha  {@code true} to show the alpha component.
     * @param action Color listener with the new selected color.
     */
    public void dialogColor(String title, int color, boolean alpha, ColorListener action) {
        // Each call builds and shows a new dialog using the given initial color.
        colorPickerManager.showDialog(title, color, alpha, action);
    }
}

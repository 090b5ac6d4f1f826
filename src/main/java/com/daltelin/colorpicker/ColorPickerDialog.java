/*
 * Builds and shows the picker's AlertDialog with the activity, icon and strings held by the shared
 * ColorPickerManager. It loads the initial color into a fresh ColorPickerView's bars, and on OK
 * rebuilds a color from the bars and passes it to the listener.
 */
package com.daltelin.colorpicker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;

class ColorPickerDialog {

    private final ColorPickerManager manager;

    ColorPickerDialog(ColorPickerManager manager) {
        this.manager = manager;
    }

    void show(String title, final int color, final boolean alpha, final ColorListener action) {
        // If the activity is gone or no longer valid, nothing is shown and the listener is never
        // called.
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        final Drawable icon = manager.resourceManager.getDrawable(ResourceProxy.svg.colorpicker_ic_colorize, 0xCC444444, !CoreConstants.THEME_LIGHT);
        builder.setIcon(icon);
        builder.setTitle(title);

        final ColorPickerView colorPickerView = new ColorPickerView(manager, color, alpha);
        // Progress set from code reports fromUser as false, which the view ignores, so updateColor
        // must run afterwards to draw the preview and labels; without alpha the alpha bar is
        // pinned to 0xFF.
        colorPickerView.alphaBar.setProgress((alpha) ? ColorUtils.a(color) : 0xFF);
        colorPickerView.redBar.setProgress(ColorUtils.r(color));
        colorPickerView.greenBar.setProgress(ColorUtils.g(color));
        colorPickerView.blueBar.setProgress(ColorUtils.b(color));
        colorPickerView.updateColor();
        builder.setView(colorPickerView);

        // OK button
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.colorpicker_button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A null listener makes OK simply close the dialog.
                if (action == null) {
                    return;
                }
                int c = ColorUtils.color((alpha) ? colorPickerView.alphaBar.getProgress() : 0xFF,
                        colorPickerView.redBar.getProgress(),
                        colorPickerView.greenBar.getProgress(),
                        colorPickerView.blueBar.getProgress());
                action.onColorSelected(c);
            }
        });

        // Cancel button
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.colorpicker_button_cancel), null);

        builder.show();
    }
}

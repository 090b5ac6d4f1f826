/*
 * Receives the color built from the picker's bars when OK is pressed.
 */
package com.daltelin.colorpicker;

public interface ColorListener {

    void onColorSelected(int color);
}

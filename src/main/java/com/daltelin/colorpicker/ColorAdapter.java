/*
 * No-op ColorListener, so subclasses override only the callbacks they need.
 */
package com.daltelin.colorpicker;

public abstract class ColorAdapter implements ColorListener {

    @Override
    public void onColorSelected(int color) {
    }
}

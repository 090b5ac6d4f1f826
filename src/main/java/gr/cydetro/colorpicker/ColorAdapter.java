/*
 * Gives an empty onColorSelected so subclasses override only what they need.
 */
package gr.cydetro.colorpicker;

public abstract class ColorAdapter implements ColorListener {

    @Override
    public void onColorSelected(int color) {
    }

}

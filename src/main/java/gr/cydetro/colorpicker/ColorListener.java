package gr.cydetro.colorpicker;

/**
 * Listener invoked after color selection.
 */
public interface ColorListener {

    /**
     * The color is a packed int as chosen in the dialog.
     */
    void onColorSelected(int color);

}

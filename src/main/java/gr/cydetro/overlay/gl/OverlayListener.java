/*
 * Callback for bubblesHidden; OverlayAdapter gives it an empty default implementation.
 */
package gr.cydetro.overlay.gl;

public interface OverlayListener {

    void bubblesHidden();

}

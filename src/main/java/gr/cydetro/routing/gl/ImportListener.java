/*
 * A single callback for the confirming button action.
 */
package gr.cydetro.routing.gl;

public interface ImportListener {

    void onPositiveButton();
}

package gr.cydetro.overlay.gl;

/**
 * Simple adapter for OverlayListener interface
 */
public abstract class OverlayAdapter implements OverlayListener {

    /**
     * Does nothing, so subclasses override only the callbacks they need.
     */
    @Override
    public void bubblesHidden() {
    }

}

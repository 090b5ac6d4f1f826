/*
 * Gives empty bodies for all three TrackListener callbacks, so a subclass overrides only the ones
 * it needs. Because the class is abstract, it is only used through a subclass.
 */
package gr.cydetro.track.gl;

@SuppressWarnings("unused")
public abstract class TrackAdapter implements TrackListener {
    /*******************************************************************************************************************
     * Implementing TrackListener Methods
     ******************************************************************************************************************/
    @Override
    public void trackEnabled() {
    }

    @Override
    public void trackImported() {
    }

    @Override
    public void trackSaved() {
    }
}

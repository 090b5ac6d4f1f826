/*
 * Three no-argument callbacks, added and removed through TrackLibrary's listener methods;
 * TrackAdapter gives empty defaults for all of them.
 */
package gr.cydetro.track.gl;

public interface TrackListener {
    /*******************************************************************************************************************
     * Interfaces
     ******************************************************************************************************************/
    void trackEnabled();

    void trackImported();

    void trackSaved();
}

package com.daltelin.track;

/**
 * Interface for receiving track events.
 */
public interface TrackListener {

    /**
     * Enabled track.
     */
    void trackEnabled();

    /**
     * Imported track.
     */
    void trackImported();

    /**
     * Saved track.
     */
    void trackSaved();
}

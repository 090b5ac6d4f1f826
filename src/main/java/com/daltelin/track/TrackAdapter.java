package com.daltelin.track;

/**
 * Can be used to react to track events.
 */
public abstract class TrackAdapter implements TrackListener {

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

package com.daltelin.rest;

/**
 * Process listener interface.
 */
public interface ProcessListener {
    /**
     * Called when process finishes.
     */
    void processFinished();

    /**
     * Called when process starts.
     */
    void processStarted();
}

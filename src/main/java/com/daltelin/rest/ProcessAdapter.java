/*
 * Provides empty implementations of both callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.daltelin.rest;

/**
 * Process adapter.
 */
public abstract class ProcessAdapter implements ProcessListener {
    @Override
    public void processFinished() {
    }

    @Override
    public void processStarted() {
    }
}

/*
 * Gives both listener callbacks empty bodies, so subclasses override only what they need.
 */
package gr.cydetro.rest;

public abstract class ProcessAdapter implements ProcessListener {

    @Override
    public void processStarted() {
    }

    @Override
    public void processFinished() {
    }
}

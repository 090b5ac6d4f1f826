/*
 * Receives the start and finish notices sent by the managers' fireProcessStarted and
 * fireProcessFinished methods.
 */
package gr.cydetro.rest;

public interface ProcessListener {

    public void processStarted();

    public void processFinished();
}

package gr.cydetro.rest;

import gr.cydetro.rest.model.Road;
import gr.cydetro.rest.model.Waypoint;

import java.util.List;
import java.util.Map;

/**
 * It provides Routing Services (rs).
 *
 *
 */
public abstract class RSManager {

    /**
     * Package-private; left null means events are dropped.
     */
    ProcessListener processListener;

    /**
     * Get the {@linkplain RS} object of this manager.
     */
    public abstract RS getRS();

    /**
     * Whether this RS supports a heading.
     */
    public abstract boolean hasHeading();

    /**
     * Is this RS available. It doesn't neccessary mean that is online by
     * default.
     */
    public abstract boolean isAvailable(boolean request);

    /**
     * Resets this RS.
     */
    public abstract void reset();

    /**
     * Return a set of hint key - value pairs for additional special request
     * parameters.
     */
    public abstract Map<String, String> getHints();

    /**
     * Find out roundtrips.
     */
    public abstract List<Road> getRoundTrips(Waypoint loc1, double distance, double heading, long seed, int mc, Map<String, String> hints);

    /**
     * Find out roads.
     */
    public abstract List<Road> getRoads(List<Waypoint> pts, Map<String, String> hints);

    /**
     * Convenience method to fire processStarted event to processListener.
     */
    public void fireProcessStarted() {
        // No listener set means nothing is notified.
        if (processListener != null) {
            processListener.processStarted();
        }
    }

    /**
     * Convenience method to fire processFinished event to processListener.
     */
    public void fireProcessFinished() {
        if (processListener != null) {
            processListener.processFinished();
        }
    }



}

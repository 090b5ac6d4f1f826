package com.daltelin.rest;

import com.daltelin.rest.model.Address;

import java.util.List;

/**
 * Geocoding service manager base class.
 */
public abstract class LUSManager {
    /**
     * Set by ManagerRegistry; null means no callbacks.
     */
    ProcessListener processListener;

    /**
     * Does nothing when no listener is set, so implementations can call it unconditionally.
     */
    public void fireProcessFinished() {
        if (processListener != null) {
            processListener.processFinished();
        }
    }

    public void fireProcessStarted() {
        if (processListener != null) {
            processListener.processStarted();
        }
    }

    /**
     * Returns all addresses for the specified location.
     *
     * @param latitude  coordinate
     * @param longitude coordinate
     * @return list of addresses
     */
    public abstract List<Address> getFromLocation(double latitude, double longitude);

    /**
     * Returns all addresses for the specified location name.
     *
     * @param locationName a user-supplied description of a location
     * @param viewbox      optional search area
     * @return list of addresses
     */
    public abstract List<Address> getFromLocationName(String locationName, double[] viewbox);

    /**
     * @param forceCheck force check connection instead of returning previous check result
     * @return is service available
     */
    public abstract boolean isAvailable(boolean forceCheck);

    /**
     * @return is service online
     */
    public abstract boolean isOnline();
}

package gr.cydetro.rest;

import gr.cydetro.rest.model.Address;

import java.util.List;

/**
 * It provides Location Updating Services (lus).
 *
 */
public abstract class LUSManager {

    /**
     * Package-private; notified through the fire methods only when set.
     */
    ProcessListener processListener;

    /**
     * Reverse Geocoding
     *
     * @param coordinates coordinates to find addresses for
     */
    public abstract List<Address> getFromLocation(double[] coordinates);

    /**
     * Geocoding
     *
     * @param location address or location to find coordinates for
     * @param bounds bounding box used for filtering results
     */
    public abstract List<Address> getFromLocationName(String location, double[] bounds);

    /**
     * Is this LUS available. It doesn't neccessary means that is online by
     * default.
     */
    public abstract boolean isAvailable(boolean request);

    /**
     * Is this LUS online.
     *
     * @return true if online, otherwise false.
     * @see #isAvailable(boolean)
     */
    public abstract boolean isOnline();

    /**
     * Without a listener the event is silently dropped.
     */
    public void fireProcessFinished(){
        if (processListener!=null){
            processListener.processFinished();
        }
    }
    
    public void fireProcessStarted(){
        if (processListener!=null){
            processListener.processStarted();
        }
    }
}

package com.daltelin.rest;

import java.util.List;

/**
 * Thin facade; every call delegates to a single ManagerRegistry.
 */
public final class RestLibrary {
    private final ManagerRegistry restManager = new ManagerRegistry();

    /**
     * Get the first routing service manager (default).
     *
     * @return The first routing service manager
     */
    public RSManager getRSManager() {
        // Returns null when no routing manager is registered.
        return restManager.getRSManager();
    }

    /**
     * Get a routing service manager implementation.
     *
     * @param rs Routing service implemented by manager
     * @return routing service manager
     */
    public RSManager getRSManager(RS rs) {
        // Returns null when no manager reports the given service.
        return restManager.getRSManager(rs);
    }

    /**
     * Set an additional geocoding service manager implementation.
     *
     * @param lusManager implementation of geocoding service manager
     * @return the instance of this
     */
    public RestLibrary addLUSManager(LUSManager lusManager) {
        // The manager takes the current geocoding listener at the time it is added.
        restManager.addLUSManager(lusManager);
        return this;
    }

    /**
     * Set an additional routing service manager implementation.
     *
     * @param rsManager implementation of routing service manager
     * @return the instance of this
     */
    public RestLibrary addRSManager(RSManager rsManager) {
        restManager.addRSManager(rsManager);
        return this;
    }

    /**
     * Get the first geocoding service manager (default).
     *
     * @return The first geocoding service manager
     */
    public LUSManager getLUSManager() {
        // Returns null when no geocoding manager is registered.
        return restManager.getLUSManager();
    }

    /**
     * Get all implemented geocoding service managers.
     *
     * @return List of implemented geocoding service managers
     */
    public List<LUSManager> getLUSManagers() {
        // The registry's own list is returned, so changes to it affect the registry.
        return restManager.getLUSManagers();
    }

    /**
     * Get all implemented routing service managers.
     *
     * @return List of implemented routing service managers
     */
    public List<RSManager> getRSManagers() {
        return restManager.getRSManagers();
    }

    /**
     * @param forceRefresh force check connection instead of returning previous check result
     * @return one of the routing services is available
     */
    public boolean isRSAvailable(boolean forceRefresh) {
        return restManager.isRSAvailable(forceRefresh);
    }

    /**
     * @return one of the routing services is online
     */
    public boolean isRSOnline() {
        // Reports only whether some registered service type is marked online, not whether it can
        // actually be reached.
        return restManager.isRSOnline();
    }

    /**
     * Set the geocoding service manager implementation.
     *
     * @param lusManager implementation of geocoding service manager
     * @return the instance of this
     */
    public RestLibrary setLUSManager(LUSManager lusManager) {
        // Replaces all existing geocoding managers with this one.
        restManager.setLUSManager(lusManager);
        return this;
    }

    /**
     * @param listener the listener to set
     */
    public void setLUSProcessListener(ProcessListener listener) {
        // Applied to managers already registered and to those added later.
        restManager.setLUSProcessListener(listener);
    }

    /**
     * Set the routing service manager implementation.
     *
     * @param rsManager implementation of routing service manager
     * @return the instance of this
     */
    public RestLibrary setRSManager(RSManager rsManager) {
        // Replaces all existing routing managers with this one.
        restManager.setRSManager(rsManager);
        return this;
    }

    /**
     * @param listener the listener to set
     */
    public void setRSProcessListener(ProcessListener listener) {
        restManager.setRSProcessListener(listener);
    }
}

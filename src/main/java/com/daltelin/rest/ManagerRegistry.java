/*
 * Holds geocoding and routing managers in the order they were added, and the first of each kind
 * acts as the default. One process listener is remembered per kind. It is assigned to a manager
 * when that manager is added, and to every registered manager when the listener is replaced, so
 * listeners and managers can be set in either order.
 */
package com.daltelin.rest;

import java.util.ArrayList;
import java.util.List;

class ManagerRegistry {
    private final List<LUSManager> lusManagers = new ArrayList<>();
    private final List<RSManager> rsManagers = new ArrayList<>();
    private ProcessListener lusProcessListener;
    private ProcessListener rsProcessListener;

    void addLUSManager(LUSManager manager) {
        // The current listener is copied into the manager; a later setLUSProcessListener
        // overwrites it.
        manager.processListener = lusProcessListener;
        lusManagers.add(manager);
    }

    void addRSManager(RSManager manager) {
        manager.processListener = rsProcessListener;
        rsManagers.add(manager);
    }

    LUSManager getLUSManager() {
        // Returns null when no manager of this kind is registered.
        return lusManagers.isEmpty() ? null : lusManagers.get(0);
    }

    RSManager getRSManager() {
        return rsManagers.isEmpty() ? null : rsManagers.get(0);
    }

    RSManager getRSManager(RS rs) {
        for (RSManager manager : rsManagers) {
            // Enum constants are singletons, so comparing by identity works; the first matching
            // manager is returned.
            if (manager.getRS() == rs) {
                return manager;
            }
        }
        return null;
    }

    boolean isRSAvailable(boolean forceCheck) {
        for (RSManager rsManager : rsManagers) {
            // The loop stops at the first available manager, so managers after it are never
            // queried.
            if (rsManager.isAvailable(forceCheck)) {
                return true;
            }
        }
        return false;
    }

    boolean isRSOnline() {
        boolean rsOnline = false;
        for (RSManager rsManager : rsManagers) {
            // Reads the static online flag of the service type only; it does not check
            // connectivity.
            if (rsManager.getRS().online) {
                rsOnline = true;
                break;
            }
        }
        return rsOnline;
    }

    void setLUSManager(LUSManager lusManager) {
        // After this call, the given manager is the only one registered.
        lusManagers.clear();
        addLUSManager(lusManager);
    }

    void setLUSProcessListener(ProcessListener listener) {
        lusProcessListener = listener;
        for (LUSManager manager : lusManagers) {
            manager.processListener = listener;
        }
    }

    void setRSManager(RSManager rsManager) {
        rsManagers.clear();
        addRSManager(rsManager);
    }

    void setRSProcessListener(ProcessListener listener) {
        rsProcessListener = listener;
        for (RSManager rsManager : rsManagers) {
            rsManager.processListener = listener;
        }
    }

    List<LUSManager> getLUSManagers() {
        // Returns the live internal list, so changes made by a caller change the registry, and
        // managers added that way do not receive the listener.
        return lusManagers;
    }

    List<RSManager> getRSManagers() {
        return rsManagers;
    }
}

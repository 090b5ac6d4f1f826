/*
 * Exposes routing settings through one RestBRouterManager, which is built from the Android Context
 * given to the constructor, and forwards every getter and setter to it. Setters return this
 * library so calls can be chained.
 */
package gr.cydetro.rest.brouter;

import android.content.Context;

import gr.cydetro.rest.RSManager;
import gr.cydetro.rest.RouteType;
import gr.cydetro.rest.TravelMode;

public final class RestBRouterLibrary {
    /**
     * Created once and never replaced, so every call here acts on the same manager.
     */
    private final RestBRouterManager restManager;

    public RestBRouterLibrary(Context context) {
        this.restManager = new RestBRouterManager(context);
    }

    public int getAlternativeRoutes() {
        return this.restManager.getAlternativeRoutes();
    }

    public String getBlockArea() {
        return this.restManager.getBlockArea();
    }

    public RSManager getRSManager() {
        return this.restManager.getRSManager();
    }

    public RouteType getRouteType() {
        return this.restManager.getRouteType();
    }

    public TravelMode getTravelMode() {
        return this.restManager.getTravelMode();
    }

    /**
     * This is the only place in the class that reaches the manager's onDestroy, so call it once
     * the library is no longer used.
     */
    public void onDestroy() {
        this.restManager.onDestroy();
    }

    public RestBRouterLibrary setAlternativeRoutes(int alternativeRoutes) {
        this.restManager.setAlternativeRoutes(alternativeRoutes);
        return this;
    }

    public RestBRouterLibrary setBlockArea(String blockArea) {
        this.restManager.setBlockArea(blockArea);
        return this;
    }

    public RestBRouterLibrary setRouteType(RouteType routeType) {
        this.restManager.setRouteType(routeType);
        return this;
    }

    public RestBRouterLibrary setTravelMode(TravelMode travelMode) {
        this.restManager.setTravelMode(travelMode);
        return this;
    }
}

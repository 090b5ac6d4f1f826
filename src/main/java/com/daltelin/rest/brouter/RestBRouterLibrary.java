package com.daltelin.rest.brouter;

import android.content.Context;

import com.daltelin.rest.RSManager;
import com.daltelin.rest.RouteType;
import com.daltelin.rest.TravelMode;

/**
 * REST API wrapper for BRouter library.
 */
public final class RestBRouterLibrary {

    /**
     * Every call is passed to this controller; one library instance owns one service binding.
     */
    private final BRouterController restManager;

    /**
     * Connecting to the service starts right here, so the service may not be ready yet when the
     * first route is asked for.
     */
    public RestBRouterLibrary(Context context) {
        restManager = new BRouterController(context);
    }

    /**
     * Get alternative routes (not implemented).
     */
    public int getAlternativeRoutes() {
        return restManager.getAlternativeRoutes();
    }

    /**
     * Get area to block.
     */
    public String getBlockArea() {
        return restManager.getBlockArea();
    }

    /**
     * Get routing service backend manager.
     */
    public RSManager getRSManager() {
        return restManager.getRSManager();
    }

    /**
     * Get route type.
     */
    public RouteType getRouteType() {
        return restManager.getRouteType();
    }

    /**
     * Get travel mode.
     */
    public TravelMode getTravelMode() {
        return restManager.getTravelMode();
    }

    /**
     * Disconnect from service.
     */
    public void onDestroy() {
        // Unbinds from the routing service; call it when the owning component is destroyed, since
        // the binding is not released anywhere else.
        restManager.disconnect();
    }

    /**
     * Set alternative routes (not implemented).
     */
    public RestBRouterLibrary setAlternativeRoutes(int alternativeRoutes) {
        restManager.setAlternativeRoutes(alternativeRoutes);
        // Setters return this so calls can be chained.
        return this;
    }

    /**
     * Set area to block.
     */
    public RestBRouterLibrary setBlockArea(String blockArea) {
        restManager.setBlockArea(blockArea);
        return this;
    }

    /**
     * Set route type.
     */
    public RestBRouterLibrary setRouteType(RouteType routeType) {
        restManager.setRouteType(routeType);
        return this;
    }

    /**
     * Set travel mode.
     */
    public RestBRouterLibrary setTravelMode(TravelMode travelMode) {
        restManager.setTravelMode(travelMode);
        return this;
    }
}

/*
 * Forwards routing settings, two separate API keys and a LUS value to a single
 * RestGraphHopperWebManager. The manager is created along with the library and needs no Android
 * Context. Each getter returns the manager's value. Each setter stores its value through the
 * manager and returns this library so calls can be chained. The manager's LUSManager and RSManager
 * are handed out directly.
 */
package gr.cydetro.rest.graphhopper.web;

import gr.cydetro.rest.LUSManager;
import gr.cydetro.rest.RSManager;
import gr.cydetro.rest.RouteType;
import gr.cydetro.rest.TravelMode;

public final class RestGraphHopperWebLibrary {
    /**
     * Built by the field initializer and never replaced, so all getters and setters share this one
     * manager's state.
     */
    private final RestGraphHopperWebManager restManager = new RestGraphHopperWebManager();

    public int getAlternativeRoutes() {
        return this.restManager.getAlternativeRoutes();
    }

    public String getBlockArea() {
        return this.restManager.getBlockArea();
    }

    public LUS getLUS() {
        return this.restManager.getLUS();
    }

    public LUSManager getLUSManager() {
        return this.restManager.getLUSManager();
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

    public RestGraphHopperWebLibrary setAlternativeRoutes(int alternativeRoutes) {
        this.restManager.setAlternativeRoutes(alternativeRoutes);
        return this;
    }

    /**
     * Kept apart from setApiKeyRS. The two keys reach the manager through separate calls, so
     * setting one leaves the other as the manager holds it.
     */
    public RestGraphHopperWebLibrary setApiKeyLUS(String apiKey) {
        this.restManager.setApiKeyLUS(apiKey);
        return this;
    }

    public RestGraphHopperWebLibrary setApiKeyRS(String apiKey) {
        this.restManager.setApiKeyRS(apiKey);
        return this;
    }

    public RestGraphHopperWebLibrary setBlockArea(String blockArea) {
        this.restManager.setBlockArea(blockArea);
        return this;
    }

    public RestGraphHopperWebLibrary setLUS(LUS lus) {
        this.restManager.setLUS(lus);
        return this;
    }

    public RestGraphHopperWebLibrary setRouteType(RouteType routeType) {
        this.restManager.setRouteType(routeType);
        return this;
    }

    public RestGraphHopperWebLibrary setTravelMode(TravelMode travelMode) {
        this.restManager.setTravelMode(travelMode);
        return this;
    }
}

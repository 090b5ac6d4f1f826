/*
 * Public entry point that hides the package-private RestManager, router and geocoder behind
 * getters and chaining setters. Each instance owns one RestManager, so the RSManager and
 * LUSManager it returns share that instance's keys, base URL, travel mode, provider and block
 * area. Settings are read each time a request is built, so a setter called after getRSManager or
 * getLUSManager still affects their next request.
 */
package com.daltelin.rest.graphhopper.web;

import com.daltelin.rest.LUSManager;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.TravelMode;

public final class RestGraphHopperWebLibrary {

    private final RestManager restManager;

    /**
     * A second library instance gets fully separate settings and managers.
     */
    public RestGraphHopperWebLibrary() {
        restManager = new RestManager();
    }

    public int getAlternativeRoutes() {
        return restManager.getAlternativeRoutes();
    }

    public String getBlockArea() {
        return restManager.getBlockArea();
    }

    public LUS getLUS() {
        return restManager.getLUS();
    }

    public LUSManager getLUSManager() {
        return restManager.getLUSManager();
    }

    public RSManager getRSManager() {
        return restManager.getRSManager();
    }

    public TravelMode getTravelMode() {
        return restManager.getTravelMode();
    }

    public RestGraphHopperWebLibrary setAlternativeRoutes(int alternativeRoutes) {
        restManager.setAlternativeRoutes(alternativeRoutes);
        return this;
    }

    public RestGraphHopperWebLibrary setApiKeyLUS(String apiKey) {
        restManager.setApiKeyLUS(apiKey);
        return this;
    }

    public RestGraphHopperWebLibrary setApiKeyRS(String apiKey) {
        restManager.setApiKeyRS(apiKey);
        return this;
    }

    /**
     * Base URL of the geocoding and routing server (default https://graphhopper.com/api/1).
     */
    public RestGraphHopperWebLibrary setBaseUrl(String baseUrl) {
        restManager.setBaseUrl(baseUrl);
        return this;
    }

    /**
     * The block area can also be replaced by a block_area hint passed to the router, and it is
     * cleared after a failed route request.
     */
    public RestGraphHopperWebLibrary setBlockArea(String blockArea) {
        restManager.setBlockArea(blockArea);
        return this;
    }

    public RestGraphHopperWebLibrary setLUS(LUS lus) {
        restManager.setLUS(lus);
        return this;
    }

    public RestGraphHopperWebLibrary setTravelMode(TravelMode travelMode) {
        restManager.setTravelMode(travelMode);
        return this;
    }
}

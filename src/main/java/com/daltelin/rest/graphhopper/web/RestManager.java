/*
 * Holds the mutable settings that the router and geocoder read directly, as package fields, each
 * time they build a request URL. The constructor creates one router and one geocoder bound to this
 * instance, so both see every change made through the setters.
 */
package com.daltelin.rest.graphhopper.web;

import com.daltelin.rest.LUSManager;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.TravelMode;

import java.util.logging.Logger;

class RestManager {

    /**
     * Shared by both managers, which write to it only when DEBUG is on.
     */
    static final Logger logger = Logger.getLogger(RestManager.class.getPackage().getName());

    /**
     * Stored and returned through the getters; the router's request URL does not include it.
     */
    int alternativeRoutes = 1;
    String apiKeyLUS;
    String baseUrl = "https://graphhopper.com/api/1";
    String apiKeyRS;
    /**
     * Written by setBlockArea and by the router from a block_area hint; the router's reset sets it
     * back to null.
     */
    String blockArea;
    LUS lus = LUS.DEFAULT;
    TravelMode travelMode = TravelMode.CAR;

    private final GraphHopperGeocoder geocodingManager;
    private final GraphHopperRouter routingManager;

    RestManager() {
        routingManager = new GraphHopperRouter(this);
        geocodingManager = new GraphHopperGeocoder(this);
    }

    int getAlternativeRoutes() {
        return alternativeRoutes;
    }

    String getBlockArea() {
        return blockArea;
    }

    LUS getLUS() {
        return lus;
    }

    LUSManager getLUSManager() {
        return geocodingManager;
    }

    RSManager getRSManager() {
        return routingManager;
    }

    TravelMode getTravelMode() {
        return travelMode;
    }

    void setAlternativeRoutes(int alternativeRoutes) {
        this.alternativeRoutes = alternativeRoutes;
    }

    void setApiKeyLUS(String apiKey) {
        this.apiKeyLUS = apiKey;
    }

    void setApiKeyRS(String apiKey) {
        this.apiKeyRS = apiKey;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void setBlockArea(String blockArea) {
        this.blockArea = blockArea;
    }

    void setLUS(LUS lus) {
        this.lus = lus;
    }

    void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }
}

package com.daltelin.rest.kurviger;

import com.daltelin.rest.RSManager;
import com.daltelin.rest.model.Road;

import java.util.Map;

/**
 * Kurviger REST library with its configuration options.
 */
public final class RestKurvigerLibrary {

    private final RouteOptions restManager;

    public RestKurvigerLibrary() {
        restManager = new RouteOptions();
    }

    /**
     * Exports a route in the given format.
     */
    public String exportRoute(int routeIndex, String path, RouteFormat format, boolean allRoutes, boolean allWaypoints, boolean withNames, boolean withElevation, boolean withShaping, int maxWaypoints) {
        return restManager.formatRoute(routeIndex, path, format, allRoutes, allWaypoints, withNames, withElevation, withShaping, maxWaypoints);
    }

    /**
     * Exports a route in the given format.
     */
    public String exportRoute(Road route, String path, RouteFormat format, boolean allRoutes, boolean allWaypoints, boolean withNames, boolean withElevation, boolean withShaping, int maxWaypoints) {
        return restManager.formatRoad(route, path, format, allRoutes, allWaypoints, withNames, withElevation, withShaping, maxWaypoints);
    }

    /**
     * Indicates if a route can be exported.
     */
    public boolean canExportRoute() {
        return restManager.isAvailable();
    }

    /**
     * Getter for number of alternative routes.
     */
    public int getAlternativeRoutes() {
        return restManager.getRouteCount();
    }

    /**
     * Getter for edge avoidance extent.
     */
    public int getAvoidEdgesFactor() {
        return restManager.getAdditionalWeightingFactor();
    }

    /**
     * Getter factor when avoiding ferries.
     */
    public int getAvoidFerriesFactor() {
        return restManager.getAvoidFerriesFactor();
    }

    /**
     * Getter factor when avoiding main roads.
     */
    public int getAvoidMainRoadsFactor() {
        return restManager.getAvoidMainRoadsFactor();
    }

    /**
     * Getter factor when avoiding motorways.
     */
    public int getAvoidMotorwaysFactor() {
        return restManager.getAvoidMotorwaysFactor();
    }

    /**
     * Getter factor when avoiding small roads.
     */
    public int getAvoidSmallRoadsFactor() {
        return restManager.getAvoidSmallRoadsFactor();
    }

    /**
     * Getter factor when avoiding toll roads.
     */
    public int getAvoidTollRoadsFactor() {
        return restManager.getAvoidTollRoadsFactor();
    }

    /**
     * Getter factor when avoiding unpaved roads.
     */
    public int getAvoidUnpavedRoadsFactor() {
        return restManager.getAvoidUnpavedRoadsFactor();
    }

    /**
     * Getter for block area.
     */
    public String getBlockArea() {
        return restManager.getBlockArea();
    }

    /**
     * Getter for the plan.
     */
    public Plan getPlan() {
        return restManager.getPlan();
    }

    /**
     * Getter for the routing service manager.
     */
    public RSManager getRSManager() {
        return restManager.getRsManager();
    }

    /**
     * Getter for the route type.
     */
    public RouteType getRouteType() {
        return restManager.getRouteType();
    }

    /**
     * Getter for service hints.
     */
    public Map<String, String> getServiceHints() {
        return restManager.getCustomParams();
    }

    /**
     * Getter for user agent.
     */
    public String getUserAgent() {
        return restManager.getLabel();
    }

    /**
     * True if avoiding edges.
     */
    public boolean isAvoidEdges() {
        return restManager.getAvoidEdges();
    }

    /**
     * True if avoiding ferries.
     */
    public boolean isAvoidFerries() {
        return restManager.isAvoidFerries();
    }

    /**
     * True if avoiding main roads.
     */
    public boolean isAvoidMainRoads() {
        return restManager.isAvoidMainRoads();
    }

    /**
     * True if avoiding motorways.
     */
    public boolean isAvoidMotorways() {
        return restManager.isAvoidMotorways();
    }

    /**
     * True if avoiding small roads.
     */
    public boolean isAvoidSmallRoads() {
        return restManager.isAvoidSmallRoads();
    }

    /**
     * True if avoiding toll roads.
     */
    public boolean isAvoidTollRoads() {
        return restManager.isAvoidTollRoads();
    }

    /**
     * True if avoiding unpaved roads.
     */
    public boolean isAvoidUnpavedRoads() {
        return restManager.isAvoidUnpavedRoads();
    }

    /**
     * True if fastest routing is enabled.
     */
    public boolean isFastestEnabled() {
        return restManager.isEnabled();
    }

    /**
     * Applies the given parameters.
     *
     * @param params parameter map
     */
    public void postProcess(Map<String, String> params) {
        restManager.applyParameters(params);
    }

    /**
     * Setter for number of alternative routes.
     */
    public RestKurvigerLibrary setAlternativeRoutes(int routeCount) {
        restManager.setRouteCount(routeCount);
        return this;
    }

    /**
     * Setter for the route server's base URL (default https://api.kurviger.de).
     */
    public RestKurvigerLibrary setBaseUrl(String baseUrl) {
        restManager.setBaseUrl(baseUrl);
        return this;
    }

    /**
     * Setter for API key.
     */
    public RestKurvigerLibrary setApiKey(String profile) {
        restManager.setProfile(profile);
        return this;
    }

    /**
     * Sets avoidance of edges.
     */
    public RestKurvigerLibrary setAvoidEdges(boolean avoid) {
        restManager.setAvoidEdges(avoid);
        return this;
    }

    /**
     * Setter for edge avoidance extent.
     */
    public RestKurvigerLibrary setAvoidEdgesFactor(int edgeAvoidance) {
        restManager.setAdditionalWeightingFactor(edgeAvoidance);
        return this;
    }

    /**
     * Sets avoidance of ferries.
     */
    public RestKurvigerLibrary setAvoidFerries(boolean avoid) {
        restManager.setAvoidFerries(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding ferries.
     */
    public RestKurvigerLibrary setAvoidFerriesFactor(int factor) {
        restManager.setAvoidFerriesFactor(factor);
        return this;
    }

    /**
     * Sets avoidance of main roads.
     */
    public RestKurvigerLibrary setAvoidMainRoads(boolean avoid) {
        restManager.setAvoidMainRoads(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding main roads.
     */
    public RestKurvigerLibrary setAvoidMainRoadsFactor(int factor) {
        restManager.setAvoidMainRoadsFactor(factor);
        return this;
    }

    /**
     * Sets avoidance of motorways.
     */
    public RestKurvigerLibrary setAvoidMotorways(boolean avoid) {
        restManager.setAvoidMotorways(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding motorways.
     */
    public RestKurvigerLibrary setAvoidMotorwaysFactor(int factor) {
        restManager.setAvoidMotorwaysFactor(factor);
        return this;
    }

    /**
     * Sets avoidance of small roads.
     */
    public RestKurvigerLibrary setAvoidSmallRoads(boolean avoid) {
        restManager.setAvoidSmallRoads(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding small roads.
     */
    public RestKurvigerLibrary setAvoidSmallRoadsFactor(int factor) {
        restManager.setAvoidSmallRoadsFactor(factor);
        return this;
    }

    /**
     * Sets avoidance of toll roads.
     */
    public RestKurvigerLibrary setAvoidTollRoads(boolean avoid) {
        restManager.setAvoidTollRoads(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding toll roads.
     */
    public RestKurvigerLibrary setAvoidTollRoadsFactor(int factor) {
        restManager.setAvoidTollRoadsFactor(factor);
        return this;
    }

    /**
     * Sets avoidance of unpaved roads.
     */
    public RestKurvigerLibrary setAvoidUnpavedRoads(boolean avoid) {
        restManager.setAvoidUnpavedRoads(avoid);
        return this;
    }

    /**
     * Setter for factor when avoiding unpaved roads.
     */
    public RestKurvigerLibrary setAvoidUnpavedRoadsFactor(int factor) {
        restManager.setAvoidUnpavedRoadsFactor(factor);
        return this;
    }

    /**
     * Setter for block area.
     */
    public RestKurvigerLibrary setBlockArea(String area) {
        restManager.setBlockArea(area);
        return this;
    }

    /**
     * Enables or disables fastest routing.
     */
    public RestKurvigerLibrary setFastestEnabled(boolean enabled) {
        restManager.setEnabled(enabled);
        return this;
    }

    /**
     * Setter for plan.
     */
    public RestKurvigerLibrary setPlan(Plan plan) {
        restManager.setPlan(plan);
        return this;
    }

    /**
     * Setter for route type.
     */
    public RestKurvigerLibrary setRouteType(RouteType type) {
        restManager.setRouteType(type);
        return this;
    }

    /**
     * Setter for user agent.
     */
    public RestKurvigerLibrary setUserAgent(String label) {
        restManager.setLabel(label);
        return this;
    }
}

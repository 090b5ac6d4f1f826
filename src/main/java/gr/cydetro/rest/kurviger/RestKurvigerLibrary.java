/*
 * Gives callers one object for configuring route settings and exporting routes, forwarding every
 * call to a single RestKurvigerManager. Settings cover alternatives, plan, API key, user agent, a
 * block area, the route type, a fastest switch and seven avoid categories. Each avoid category has
 * an on/off flag and an int factor. Setters return this library for chaining. exportRoute comes in
 * two forms, one taking an alternative number and one taking a Road. postProcess hands service
 * hints to the manager.
 */
package gr.cydetro.rest.kurviger;

import gr.cydetro.rest.RSManager;
import gr.cydetro.rest.model.Road;

import java.util.Map;

public final class RestKurvigerLibrary {
    /**
     * Built together with the library and never replaced, so all getters and setters read and
     * write the same manager state.
     */
    private final RestKurvigerManager restManager = new RestKurvigerManager();

    /**
     * Nothing here checks this before exporting, so callers can ask it before calling either
     * exportRoute.
     */
    public boolean canExportRoute() {
        return this.restManager.canExportRoute();
    }

    /**
     * Passes all nine arguments unchanged and in order, and returns the manager's String as it is.
     * Here the route is named by its alternative number; the overload at the end takes a Road
     * instead.
     */
    public String exportRoute(int alternative, String name, RouteFormat format, boolean routeWaypoints, boolean routeShapingPoints, boolean spaceBetweenActions, boolean directionalText, boolean keepServiceHints, int maxActions) {
        return this.restManager.exportRoute(alternative, name, format, routeWaypoints, routeShapingPoints, spaceBetweenActions, directionalText, keepServiceHints, maxActions);
    }

    public int getAlternativeRoutes() {
        return this.restManager.getAlternativeRoutes();
    }

    /**
     * Each avoid category has a separate int factor and boolean flag, stored independently. This
     * library does no range check and does not link a factor to its flag.
     */
    public int getAvoidEdgesFactor() {
        return this.restManager.getAvoidEdgesFactor();
    }

    public int getAvoidFerriesFactor() {
        return this.restManager.getAvoidFerriesFactor();
    }

    public int getAvoidMainRoadsFactor() {
        return this.restManager.getAvoidMainRoadsFactor();
    }

    public int getAvoidMotorwaysFactor() {
        return this.restManager.getAvoidMotorwaysFactor();
    }

    public int getAvoidSmallRoadsFactor() {
        return this.restManager.getAvoidSmallRoadsFactor();
    }

    public int getAvoidTollRoadsFactor() {
        return this.restManager.getAvoidTollRoadsFactor();
    }

    public int getAvoidUnpavedRoadsFactor() {
        return this.restManager.getAvoidUnpavedRoadsFactor();
    }

    public String getBlockArea() {
        return this.restManager.getBlockArea();
    }

    public Plan getPlan() {
        return this.restManager.getPlan();
    }

    public RSManager getRSManager() {
        return this.restManager.getRSManager();
    }

    /**
     * This RouteType is the package's own enum with raw names, not the gr.cydetro.rest one that
     * the other library classes use.
     */
    public RouteType getRouteType() {
        return this.restManager.getRouteType();
    }

    /**
     * Returns the manager's map as it is. There is no setter, and postProcess is the only method
     * here that takes hints.
     */
    public Map<String, String> getServiceHints() {
        return this.restManager.getServiceHints();
    }

    public String getUserAgent() {
        return this.restManager.getUserAgent();
    }

    public boolean isAvoidEdges() {
        return this.restManager.isAvoidEdges();
    }

    public boolean isAvoidFerries() {
        return this.restManager.isAvoidFerries();
    }

    public boolean isAvoidMainRoads() {
        return this.restManager.isAvoidMainRoads();
    }

    public boolean isAvoidMotorways() {
        return this.restManager.isAvoidMotorways();
    }

    public boolean isAvoidSmallRoads() {
        return this.restManager.isAvoidSmallRoads();
    }

    public boolean isAvoidTollRoads() {
        return this.restManager.isAvoidTollRoads();
    }

    public boolean isAvoidUnpavedRoads() {
        return this.restManager.isAvoidUnpavedRoads();
    }

    public boolean isFastestEnabled() {
        return this.restManager.isFastestEnabled();
    }

    /**
     * The map is forwarded directly, with no check here.
     */
    public void postProcess(Map<String, String> serviceHints) {
        this.restManager.postProcess(serviceHints);
    }

    /**
     * Every setter stores its value through the manager and returns this same instance, so calls
     * can be chained.
     */
    public RestKurvigerLibrary setAlternativeRoutes(int alternativeRoutes) {
        this.restManager.setAlternativeRoutes(alternativeRoutes);
        return this;
    }

    /**
     * Write-only: the key goes to the manager, and no getter here returns it.
     */
    public RestKurvigerLibrary setApiKey(String apiKey) {
        this.restManager.setApiKey(apiKey);
        return this;
    }

    /**
     * Setting a flag leaves its factor as it was, and the reverse also holds, since each goes
     * through its own manager call.
     */
    public RestKurvigerLibrary setAvoidEdges(boolean avoidEdges) {
        this.restManager.setAvoidEdges(avoidEdges);
        return this;
    }

    public RestKurvigerLibrary setAvoidEdgesFactor(int avoidEdgesFactor) {
        this.restManager.setAvoidEdgesFactor(avoidEdgesFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidFerries(boolean avoidFerries) {
        this.restManager.setAvoidFerries(avoidFerries);
        return this;
    }

    public RestKurvigerLibrary setAvoidFerriesFactor(int avoidFerriesFactor) {
        this.restManager.setAvoidFerriesFactor(avoidFerriesFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidMainRoads(boolean avoidMainRoads) {
        this.restManager.setAvoidMainRoads(avoidMainRoads);
        return this;
    }

    public RestKurvigerLibrary setAvoidMainRoadsFactor(int avoidMainRoadsFactor) {
        this.restManager.setAvoidMainRoadsFactor(avoidMainRoadsFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidMotorways(boolean avoidMotorways) {
        this.restManager.setAvoidMotorways(avoidMotorways);
        return this;
    }

    public RestKurvigerLibrary setAvoidMotorwaysFactor(int avoidMotorwaysFactor) {
        this.restManager.setAvoidMotorwaysFactor(avoidMotorwaysFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidSmallRoads(boolean avoidSmallRoads) {
        this.restManager.setAvoidSmallRoads(avoidSmallRoads);
        return this;
    }

    public RestKurvigerLibrary setAvoidSmallRoadsFactor(int avoidSmallRoadsFactor) {
        this.restManager.setAvoidSmallRoadsFactor(avoidSmallRoadsFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidTollRoads(boolean avoidTollRoads) {
        this.restManager.setAvoidTollRoads(avoidTollRoads);
        return this;
    }

    public RestKurvigerLibrary setAvoidTollRoadsFactor(int avoidTollRoadsFactor) {
        this.restManager.setAvoidTollRoadsFactor(avoidTollRoadsFactor);
        return this;
    }

    public RestKurvigerLibrary setAvoidUnpavedRoads(boolean avoidUnpavedRoads) {
        this.restManager.setAvoidUnpavedRoads(avoidUnpavedRoads);
        return this;
    }

    public RestKurvigerLibrary setAvoidUnpavedRoadsFactor(int avoidUnpavedRoadsFactor) {
        this.restManager.setAvoidUnpavedRoadsFactor(avoidUnpavedRoadsFactor);
        return this;
    }

    public RestKurvigerLibrary setBlockArea(String blockArea) {
        this.restManager.setBlockArea(blockArea);
        return this;
    }

    public RestKurvigerLibrary setFastestEnabled(boolean fastestEnabled) {
        this.restManager.setFastestEnabled(fastestEnabled);
        return this;
    }

    /**
     * The chosen Plan is one of FREE, TIER_1 or TIER_2 and is read back by getPlan.
     */
    public RestKurvigerLibrary setPlan(Plan plan) {
        this.restManager.setPlan(plan);
        return this;
    }

    public RestKurvigerLibrary setRouteType(RouteType routeType) {
        this.restManager.setRouteType(routeType);
        return this;
    }

    public RestKurvigerLibrary setUserAgent(String userAgent) {
        this.restManager.setUserAgent(userAgent);
        return this;
    }

    /**
     * Works like the alternative-number form but exports the given Road, with the other eight
     * arguments forwarded in the same order.
     */
    public String exportRoute(Road route, String name, RouteFormat format, boolean routeWaypoints, boolean routeShapingPoints, boolean spaceBetweenActions, boolean directionalText, boolean keepServiceHints, int maxActions) {
        return restManager.exportRoute(route, name, format, routeWaypoints, routeShapingPoints, spaceBetweenActions, directionalText, keepServiceHints, maxActions);
    }
}

/*
 * Holds the route settings for one routing profile and turns them to and from a flat string map of
 * request parameters. applyParameters reads that map into the fields, and toMap writes it back
 * out. The plan field gates the other settings: FREE never keeps CURVATURE_ALL, and every
 * avoidance factor is pinned to its default unless the plan is TIER_2. Because the factor setters
 * read the current plan, setPlan must run before applyParameters or the factor setters, or the
 * supplied factors are dropped. The embedded rsManager is given this instance, and applyParameters
 * clears its lastUrl, which isAvailable then reports on.
 */
package com.daltelin.rest.kurviger;

import com.daltelin.rest.RSManager;
import com.daltelin.rest.model.Road;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

class RouteOptions {
    static final Logger log = Logger.getLogger(RouteOptions.class.getPackage().getName()); //$NON-NLS-1$

    String baseUrl = "https://api.kurviger.de";
    String profile;
    /**
     * Starts at 1; setRouteCount stores any value without a range check.
     */
    int routeCount = 1;
    //-- Parameters
    boolean avoidEdges;
    /**
     * Each factor's default (2, 5, 3, 5, 4, 5, 5) is repeated in four places: this initializer,
     * setPlan, the matching setter and the omission test in toMap. Changing one default means
     * changing all four.
     */
    int additionalWeightingFactor = 2;
    boolean avoidFerries;
    int avoidFerriesFactor = 5;
    boolean avoidMainRoads;
    int avoidMainRoadsFactor = 3;
    boolean avoidMotorways;
    int avoidMotorwaysFactor = 5;
    boolean avoidSmallRoads;
    int avoidSmallRoadsFactor = 4;
    boolean avoidTollRoads;
    int avoidTollRoadsFactor = 5;
    boolean avoidUnpavedRoads;
    int avoidUnpavedRoadsFactor = 5;
    String blockArea;
    Plan plan = Plan.FREE;
    RouteType routeType = RouteType.CURVATURE;
    /**
     * Final and returned as is by getCustomParams, so callers fill it in place. Neither
     * applyParameters nor toMap reads or writes it.
     */
    final Map<String, String> customParams = new HashMap<>();

    String label;

    boolean enabled;

    //-- Internal
    private final KurvigerRSManager rsManager = new KurvigerRSManager(this);

    /**
     * A null map changes nothing, not even rsManager.lastUrl. A missing boolean key yields false,
     * and a missing factor key restores that factor's default. A factor value that is not an
     * integer throws NumberFormatException, which leaves the fields assigned before it already
     * changed.
     */
    void applyParameters(Map<String, String> params) {
        if (params == null) return;
        // Goes through setRouteType, so on FREE a CURVATURE_ALL value is ignored and the previous
        // route type stays.
        setRouteType(RouteType.fromRawName(params.get("weighting")));
        // True only for the exact value "avoid_edges". The empty string that toMap writes for
        // false maps back to false.
        avoidEdges = "avoid_edges".equals(params.get("additional_weighting"));
        // Passed through the plan-checked setter. With plan FREE and a value of "7", the factor
        // stays at 2.
        setAdditionalWeightingFactor(params.containsKey("additional_weighting_factor")
                ? Integer.parseInt(params.get("additional_weighting_factor")) : 2);
        avoidFerries = Boolean.parseBoolean(params.get("avoid_ferries"));
        setAvoidFerriesFactor(params.containsKey("avoid_ferries_factor")
                ? Integer.parseInt(params.get("avoid_ferries_factor")) : 5);
        avoidMainRoads = Boolean.parseBoolean(params.get("avoid_main_roads"));
        setAvoidMainRoadsFactor(params.containsKey("avoid_main_roads_factor")
                ? Integer.parseInt(params.get("avoid_main_roads_factor")) : 3);
        avoidMotorways = Boolean.parseBoolean(params.get("avoid_motorways"));
        setAvoidMotorwaysFactor(params.containsKey("avoid_motorways_factor")
                ? Integer.parseInt(params.get("avoid_motorways_factor")) : 5);
        avoidSmallRoads = Boolean.parseBoolean(params.get("avoid_small_roads"));
        setAvoidSmallRoadsFactor(params.containsKey("avoid_small_roads_factor")
                ? Integer.parseInt(params.get("avoid_small_roads_factor")) : 4);
        avoidTollRoads = Boolean.parseBoolean(params.get("avoid_toll_roads"));
        setAvoidTollRoadsFactor(params.containsKey("avoid_toll_roads_factor")
                ? Integer.parseInt(params.get("avoid_toll_roads_factor")) : 5);
        avoidUnpavedRoads = Boolean.parseBoolean(params.get("avoid_unpaved_roads"));
        setAvoidUnpavedRoadsFactor(params.containsKey("avoid_unpaved_roads_factor")
                ? Integer.parseInt(params.get("avoid_unpaved_roads_factor")) : 5);
        // Becomes null when the key is absent.
        blockArea = params.get("block_area");
        // Runs after every field is updated. isAvailable depends on the manager's hasLastUrl.
        rsManager.lastUrl = null;
    }

    /**
     * Only the factors are reset; the boolean avoid flags and blockArea survive a plan change.
     * Switching back to TIER_2 does not restore earlier factors.
     */
    void setPlan(Plan plan) {
        this.plan = plan;
        // Route type
        if (plan == Plan.FREE && routeType == RouteType.CURVATURE_ALL) {
            routeType = RouteType.CURVATURE;
        }
        // Factors fall back to defaults outside tier 2
        if (plan != Plan.TIER_2) {
            additionalWeightingFactor = 2;
            avoidFerriesFactor = 5;
            avoidMainRoadsFactor = 3;
            avoidMotorwaysFactor = 5;
            avoidSmallRoadsFactor = 4;
            avoidTollRoadsFactor = 5;
            avoidUnpavedRoadsFactor = 5;
        }
    }

    /**
     * An ignored value returns silently and keeps the current route type.
     */
    void setRouteType(RouteType routeType) {
        // Free version does not support CURVATURE_ALL
        if (plan == Plan.FREE && routeType == RouteType.CURVATURE_ALL) return;
        this.routeType = routeType;
    }

    /**
     * The boolean flags are always written as "true" or "false". A factor is written only when it
     * differs from its default, which applyParameters restores for a missing key, so a round trip
     * keeps the value. blockArea and customParams are not included. For example,
     * avoidMotorwaysFactor 7 on TIER_2 adds "avoid_motorways_factor" = "7".
     */
    Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        // Locale.ROOT keeps the lowercasing independent of the default locale, for example the
        // Turkish dotless i.
        params.put("weighting", routeType.rawName.toLowerCase(Locale.ROOT));
        params.put("additional_weighting", avoidEdges ? "avoid_edges" : "");
        if (additionalWeightingFactor != 2) {
            params.put("additional_weighting_factor", String.valueOf(additionalWeightingFactor));
        }
        params.put("avoid_ferries", String.valueOf(avoidFerries));
        if (avoidFerriesFactor != 5) {
            params.put("avoid_ferries_factor", String.valueOf(avoidFerriesFactor));
        }
        params.put("avoid_main_roads", String.valueOf(avoidMainRoads));
        if (avoidMainRoadsFactor != 3) {
            params.put("avoid_main_roads_factor", String.valueOf(avoidMainRoadsFactor));
        }
        params.put("avoid_motorways", String.valueOf(avoidMotorways));
        if (avoidMotorwaysFactor != 5) {
            params.put("avoid_motorways_factor", String.valueOf(avoidMotorwaysFactor));
        }
        params.put("avoid_small_roads", String.valueOf(avoidSmallRoads));
        if (avoidSmallRoadsFactor != 4) {
            params.put("avoid_small_roads_factor", String.valueOf(avoidSmallRoadsFactor));
        }
        params.put("avoid_toll_roads", String.valueOf(avoidTollRoads));
        if (avoidTollRoadsFactor != 5) {
            params.put("avoid_toll_roads_factor", String.valueOf(avoidTollRoadsFactor));
        }
        params.put("avoid_unpaved_roads", String.valueOf(avoidUnpavedRoads));
        if (avoidUnpavedRoadsFactor != 5) {
            params.put("avoid_unpaved_roads_factor", String.valueOf(avoidUnpavedRoadsFactor));
        }
        return params;
    }

    void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void setProfile(String profile) {
        this.profile = profile;
    }

    void setAvoidEdges(boolean avoidEdges) {
        this.avoidEdges = avoidEdges;
    }

    //-- Factors apply only on tier 2
    void setAdditionalWeightingFactor(int additionalWeightingFactor) {
        this.additionalWeightingFactor = plan == Plan.TIER_2 ? additionalWeightingFactor : 2;
    }

    void setAvoidFerries(boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    void setAvoidFerriesFactor(int avoidFerriesFactor) {
        this.avoidFerriesFactor = plan == Plan.TIER_2 ? avoidFerriesFactor : 5;
    }

    void setAvoidMainRoads(boolean avoidMainRoads) {
        this.avoidMainRoads = avoidMainRoads;
    }

    void setAvoidMainRoadsFactor(int avoidMainRoadsFactor) {
        this.avoidMainRoadsFactor = plan == Plan.TIER_2 ? avoidMainRoadsFactor : 3;
    }

    void setAvoidMotorways(boolean avoidMotorways) {
        this.avoidMotorways = avoidMotorways;
    }

    void setAvoidMotorwaysFactor(int avoidMotorwaysFactor) {
        this.avoidMotorwaysFactor = plan == Plan.TIER_2 ? avoidMotorwaysFactor : 5;
    }

    void setAvoidSmallRoads(boolean avoidSmallRoads) {
        this.avoidSmallRoads = avoidSmallRoads;
    }

    void setAvoidSmallRoadsFactor(int avoidSmallRoadsFactor) {
        this.avoidSmallRoadsFactor = plan == Plan.TIER_2 ? avoidSmallRoadsFactor : 4;
    }

    void setAvoidTollRoads(boolean avoidTollRoads) {
        this.avoidTollRoads = avoidTollRoads;
    }

    void setAvoidTollRoadsFactor(int avoidTollRoadsFactor) {
        this.avoidTollRoadsFactor = plan == Plan.TIER_2 ? avoidTollRoadsFactor : 5;
    }

    void setAvoidUnpavedRoads(boolean avoidUnpavedRoads) {
        this.avoidUnpavedRoads = avoidUnpavedRoads;
    }

    void setAvoidUnpavedRoadsFactor(int avoidUnpavedRoadsFactor) {
        this.avoidUnpavedRoadsFactor = plan == Plan.TIER_2 ? avoidUnpavedRoadsFactor : 5;
    }

    void setBlockArea(String blockArea) {
        this.blockArea = blockArea;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setLabel(String label) {
        this.label = label;
    }

    /**
     * Delegates to the manager's last-URL state, which applyParameters clears.
     */
    boolean isAvailable() {
        return rsManager.hasLastUrl();
    }

    /**
     * Hands every argument unchanged to rsManager.fetchGpx.
     */
    String formatRoute(int format, String title, RouteFormat gpxFormat, boolean shoulderActive, boolean unpavedActive, boolean demActive, boolean flagTransit,
                       boolean unlimitedSpeedActive, int minPauseDuration) {
        return rsManager.fetchGpx(format, title, gpxFormat, shoulderActive, unpavedActive, demActive, flagTransit, unlimitedSpeedActive, minPauseDuration);
    }

    /**
     * Like formatRoute, but exports the given road through rsManager.exportGpx.
     */
    String formatRoad(Road road, String title, RouteFormat gpxFormat, boolean shoulderActive, boolean unpavedActive, boolean demActive, boolean flagTransit,
                      boolean unlimitedSpeedActive, int minPauseDuration) {
        return rsManager.exportGpx(road, title, gpxFormat, shoulderActive, unpavedActive, demActive, flagTransit, unlimitedSpeedActive, minPauseDuration);
    }

    int getRouteCount() {
        return routeCount;
    }

    //-- Parameters
    int getAdditionalWeightingFactor() {
        return additionalWeightingFactor;
    }

    int getAvoidFerriesFactor() {
        return avoidFerriesFactor;
    }

    int getAvoidMainRoadsFactor() {
        return avoidMainRoadsFactor;
    }

    int getAvoidMotorwaysFactor() {
        return avoidMotorwaysFactor;
    }

    int getAvoidSmallRoadsFactor() {
        return avoidSmallRoadsFactor;
    }

    int getAvoidTollRoadsFactor() {
        return avoidTollRoadsFactor;
    }

    int getAvoidUnpavedRoadsFactor() {
        return avoidUnpavedRoadsFactor;
    }

    String getBlockArea() {
        return blockArea;
    }

    Plan getPlan() {
        return plan;
    }

    RSManager getRsManager() {
        return rsManager;
    }

    RouteType getRouteType() {
        return routeType;
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<String, String> getCustomParams() {
        return customParams;
    }

    String getLabel() {
        return label;
    }

    boolean getAvoidEdges() {
        return avoidEdges;
    }

    boolean isAvoidFerries() {
        return avoidFerries;
    }

    boolean isAvoidMainRoads() {
        return avoidMainRoads;
    }

    boolean isAvoidMotorways() {
        return avoidMotorways;
    }

    boolean isAvoidSmallRoads() {
        return avoidSmallRoads;
    }

    boolean isAvoidTollRoads() {
        return avoidTollRoads;
    }

    boolean isAvoidUnpavedRoads() {
        return avoidUnpavedRoads;
    }

    boolean isEnabled() {
        return enabled;
    }
}

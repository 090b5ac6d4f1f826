/*
 * Builds Kurviger route API requests from waypoints and the shared RouteOptions, sends them over
 * HTTP and turns the JSON paths into Road objects, or fetches GPX text. buildBaseUrl assembles the
 * parameters common to all requests; buildRouteUrl and buildRoundTripUrl add the algorithm
 * parameters and store the result in lastUrl. fetchGpx appends GPX options to that stored URL, so
 * a route or round-trip request, or exportGpx, must come before any GPX fetch. The settings object
 * is shared state: building a URL can change its plan-dependent waypoint weights, route type and
 * avoidEdges, and a failed request clears its block area through reset.
 */
package com.daltelin.rest.kurviger;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.TextUtils;
import com.daltelin.core.WebUtils;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.RestParameters;
import com.daltelin.rest.TravelMode;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadDetail;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routing, round trips and GPX export through the Kurviger route API.
 */
class KurvigerRSManager extends RSManager {

    /**
     * Full URL of the most recent route or round-trip request, kept so that a later GPX fetch
     * describes the same route; it stays null until one of the URL builders has run, and it is
     * stored before the request is sent, so it is set even when that request fails.
     */
    String lastUrl;
    /**
     * Route preferences shared with the caller; the URL builders read it and also write to it, so
     * changes made here outlast a single request.
     */
    private final RouteOptions settings;

    KurvigerRSManager(RouteOptions settings) {
        this.settings = settings;
    }

    /**
     * Returns a builder rather than a string so that buildRouteUrl and buildRoundTripUrl can
     * append their own weighting and algorithm parameters. The waypoint list must hold at least
     * one entry, because the heading is read from index 0; an empty list throws, and the fetch
     * methods catch that.
     */
    private StringBuilder buildBaseUrl(List<Waypoint> waypoints, Map<String, String> params) {
        // The settings.profile value is sent as the key query parameter.
        StringBuilder sb = new StringBuilder(settings.baseUrl + "/route");
        sb.append("?key=");
        sb.append(settings.profile);
        // Points are sent in list order, and the indexed parameters below use the same positions,
        // so pname.1 names the second point.
        for (Waypoint waypoint : waypoints) {
            sb.append("&point=");
            sb.append(waypoint.latitude);
            sb.append(",");
            sb.append(waypoint.longitude);
        }
        // Names are URL-encoded because they are free text; a null or empty name sends no pname
        // entry for that index.
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint w = waypoints.get(i);
            if (!TextUtils.isEmpty(w.name)) {
                sb.append("&pname.");
                sb.append(i);
                sb.append("=");
                sb.append(TextUtils.encodeUrl(w.name));
            }
        }
        for (int i = 0; i < waypoints.size(); i++) {
            if (waypoints.get(i).shaping) {
                sb.append("&shaping.");
                sb.append(i);
                sb.append("=true");
            }
        }
        // Under any plan other than TIER_2, the weight is set to null on the caller's Waypoint
        // object itself, not just left out of the URL.
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint w = waypoints.get(i);
            // Waypoint weights are only sent with the TIER_2 plan, otherwise cleared
            if (settings.plan == Plan.TIER_2) {
                if (!TextUtils.isEmpty(w.weight)) {
                    sb.append("&weight.");
                    sb.append(i);
                    sb.append("=");
                    sb.append(TextUtils.encodeUrl(w.weight));
                }
            } else {
                w.weight = null;
            }
        }
        // Fixed parameters that every request carries: motorcycle vehicle, elevation data, and the
        // three path details that parseRoad reads back.
        sb.append("&vehicle=motorcycle");
        sb.append("&elevation=true");
        sb.append("&details=");
        sb.append("max_speed");
        sb.append("&details=");
        sb.append("route_information");
        sb.append("&details=");
        sb.append("street_name");
        sb.append("&");
        sb.append("ch.disable");
        sb.append("=true");
        // The heading comes only from the first waypoint; NaN means none and sends nothing,
        // otherwise it is rounded to a whole number, so 87.6 is sent as 88.
        double heading = waypoints.get(0).heading;
        if (!Double.isNaN(heading)) {
            sb.append("&heading=");
            sb.append(Math.round(heading));
        }
        // Optional parameters
        if (params != null) {
            // applyParameters runs before the loop, so the settings used by the parameters
            // appended after the loop are updated first.
            settings.applyParameters(params);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys listed in RestParameters.kurviger are skipped here; every other entry is
                // appended with its key and value as given.
                if (RestParameters.kurviger.contains(entry.getKey()))
                    continue;
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
        }
        // Each avoid flag is always sent, but its factor is sent only when it differs from the
        // value used as its default here (5, 3, 5, 4, 5, 5 in order). For example,
        // avoidMainRoadsFactor 3 sends nothing extra, while 2 adds avoid_main_roads_factor=2.
        sb.append("&");
        sb.append("avoid_ferries");
        sb.append("=");
        sb.append(settings.avoidFerries);
        if (settings.avoidFerriesFactor != 5) {
            sb.append("&");
            sb.append("avoid_ferries_factor");
            sb.append("=");
            sb.append(settings.avoidFerriesFactor);
        }
        sb.append("&");
        sb.append("avoid_main_roads");
        sb.append("=");
        sb.append(settings.avoidMainRoads);
        if (settings.avoidMainRoadsFactor != 3) {
            sb.append("&");
            sb.append("avoid_main_roads_factor");
            sb.append("=");
            sb.append(settings.avoidMainRoadsFactor);
        }
        sb.append("&");
        sb.append("avoid_motorways");
        sb.append("=");
        sb.append(settings.avoidMotorways);
        if (settings.avoidMotorwaysFactor != 5) {
            sb.append("&");
            sb.append("avoid_motorways_factor");
            sb.append("=");
            sb.append(settings.avoidMotorwaysFactor);
        }
        sb.append("&");
        sb.append("avoid_small_roads");
        sb.append("=");
        sb.append(settings.avoidSmallRoads);
        if (settings.avoidSmallRoadsFactor != 4) {
            sb.append("&");
            sb.append("avoid_small_roads_factor");
            sb.append("=");
            sb.append(settings.avoidSmallRoadsFactor);
        }
        sb.append("&");
        sb.append("avoid_toll_roads");
        sb.append("=");
        sb.append(settings.avoidTollRoads);
        if (settings.avoidTollRoadsFactor != 5) {
            sb.append("&");
            sb.append("avoid_toll_roads_factor");
            sb.append("=");
            sb.append(settings.avoidTollRoadsFactor);
        }
        sb.append("&");
        sb.append("avoid_unpaved_roads");
        sb.append("=");
        sb.append(settings.avoidUnpavedRoads);
        if (settings.avoidUnpavedRoadsFactor != 5) {
            sb.append("&");
            sb.append("avoid_unpaved_roads_factor");
            sb.append("=");
            sb.append(settings.avoidUnpavedRoadsFactor);
        }
        // The block area is sent only when non-empty; reset clears it after a failed request, so
        // the next request goes without it.
        if (!TextUtils.isEmpty(settings.blockArea)) {
            sb.append("&");
            sb.append("block_area");
            sb.append("=");
            sb.append(settings.blockArea);
        }
        // Custom API parameters
        for (Map.Entry<String, String> entry : settings.customParams.entrySet()) {
            sb.append("&");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        return sb;
    }

    /**
     * Reuses lastUrl, so the GPX describes whatever route was last requested. pathIndex picks one
     * of several returned alternatives.
     */
    private String buildGpxUrl(int pathIndex, String name, RouteFormat format, boolean waypoints, boolean route, boolean track, boolean withWaypointNames, boolean withShapingPoints, int additionalWaypoints) {
        StringBuilder sb = new StringBuilder();
        sb.append(lastUrl);
        sb.append("&type=gpx");
        sb.append("&gpx.alternative_route.path_index=");
        sb.append(pathIndex);
        sb.append("&gpx.track_name=");
        sb.append(TextUtils.encodeUrl(name));
        sb.append("&gpx.file_format=");
        sb.append(format.fileFormat);
        sb.append("&gpx.waypoints=");
        sb.append(waypoints);
        sb.append("&gpx.route=");
        sb.append(route);
        sb.append("&gpx.track=");
        sb.append(track);
        sb.append("&gpx.waypoint_names=");
        // Each of these two flags is true only when both the caller and the format allow it; for
        // example, withWaypointNames true with format.waypointNames false sends false.
        sb.append(withWaypointNames && format.waypointNames);
        sb.append("&gpx.shaping_points=");
        sb.append(withShapingPoints && format.shapingPoints);
        sb.append("&gpx.additional_waypoints=");
        sb.append(additionalWaypoints);
        sb.append("&");
        sb.append("elevation");
        sb.append("=");
        sb.append("true");
        return sb.toString();
    }

    /**
     * Builds a point-to-point route URL and records it in lastUrl for later GPX export.
     */
    private String buildRouteUrl(List<Waypoint> waypoints, Map<String, String> params) {
        StringBuilder sb = buildBaseUrl(waypoints, params);
        sb.append("&");
        sb.append("weighting");
        sb.append("=");
        // Locale.ROOT keeps the lower-casing the same whatever the default locale is.
        sb.append(settings.routeType.rawName.toLowerCase(Locale.ROOT));
        // additional_weighting is sent only when settings.enabled is false; with avoidEdges false
        // its value is empty.
        if (!settings.enabled) {
            sb.append("&");
            sb.append("additional_weighting");
            sb.append("=");
            sb.append(settings.avoidEdges ? "avoid_edges" : "");
            // The factor is sent only when it differs from 2, the same rule buildRoundTripUrl
            // uses.
            if (settings.additionalWeightingFactor != 2) {
                sb.append("&");
                sb.append("additional_weighting_factor");
                sb.append("=");
                sb.append(settings.additionalWeightingFactor);
            }
        }
        // Alternatives are requested only for a plain start-to-end trip that is not CURVATURE_ALL
        // and asks for more than one route. With three waypoints, or routeCount 1, a single route
        // is requested.
        if (settings.routeType != RouteType.CURVATURE_ALL && settings.routeCount > 1 && waypoints.size() == 2) {
            sb.append("&algorithm=alternative_route");
            sb.append("&alternative_route.max_paths=");
            sb.append(settings.routeCount);
        }
        lastUrl = sb.toString();
        return lastUrl;
    }

    /**
     * Builds a round-trip URL from a single start point, records it in lastUrl and changes the
     * caller's waypoint and the shared settings as it goes.
     */
    private String buildRoundTripUrl(Waypoint waypoint, double distance, double heading, long seed, int alternatives, Map<String, String> params) {
        // The heading is stored on the waypoint before the base URL is built, because buildBaseUrl
        // reads the heading from the first waypoint.
        waypoint.heading = heading;
        StringBuilder sb = buildBaseUrl(Collections.singletonList(waypoint), params);
        // When settings.enabled is false, a FASTEST or CURVATURE_ALL route type is replaced with
        // CURVATURE for round trips. This writes to the shared settings, so later point-to-point
        // requests also use CURVATURE.
        if (!settings.enabled && (settings.routeType == RouteType.FASTEST || settings.routeType == RouteType.CURVATURE_ALL)) {
            settings.routeType = RouteType.CURVATURE;
        }
        sb.append("&");
        sb.append("weighting");
        sb.append("=");
        sb.append(settings.routeType.rawName.toLowerCase(Locale.ROOT));
        // Always avoid edges for round trip
        settings.avoidEdges = true;
        // Need additional weighting
        sb.append("&");
        sb.append("additional_weighting");
        sb.append("=");
        sb.append("avoid_edges");
        if (settings.additionalWeightingFactor != 2) {
            sb.append("&");
            sb.append("additional_weighting_factor");
            sb.append("=");
            sb.append(settings.additionalWeightingFactor);
        }
        // Algorithm parameters
        sb.append("&algorithm=round_trip");
        sb.append("&round_trip.distance=");
        // The distance is rounded to a whole number, for example 50000.4 becomes 50000.
        sb.append(Math.round(distance));
        // Long.MIN_VALUE means no seed, and the parameter is left out.
        if (seed != Long.MIN_VALUE) {
            sb.append("&round_trip.seed=");
            sb.append(seed);
        }
        // Alternatives are requested only when more than one is asked for.
        if (alternatives > 1) {
            sb.append("&round_trip.alternatives=");
            sb.append(alternatives);
        }
        lastUrl = sb.toString();
        return lastUrl;
    }

    /**
     * Maps one element of the response's paths array to a Road. Missing required fields such as
     * points, distance, time, ascend, descend or instructions throw JSONException, which the fetch
     * methods catch. parseNodes controls whether postProcess runs here; round trips pass false so
     * they can set their waypoints first.
     */
    private Road parseRoad(List<Waypoint> waypoints, JSONObject pathsObject, boolean parseNodes) throws JSONException {
        Road road = new Road();
        road.service = getRS().rawName;
        road.setWaypoints(waypoints);
        road.route = WebUtils.decodePolyline(pathsObject.getString("points"), true);
        road.length = pathsObject.getDouble("distance");
        // The API reports time in milliseconds and Road stores seconds, so 90500 becomes 90.5.
        road.duration = pathsObject.getDouble("time") / 1000;
        road.ascend = pathsObject.getDouble("ascend");
        road.descend = pathsObject.getDouble("descend");
        // Every road gets a copy of the current settings as hints.
        road.hints.putAll(getHints());
        JSONArray instructions = pathsObject.getJSONArray("instructions");
        for (int j = 0; j < instructions.length(); j++) {
            JSONObject instructionsObject = instructions.getJSONObject(j);
            RoadNode node = new RoadNode();
            JSONArray intervalArray = instructionsObject.getJSONArray("interval");
            // The first entry of the instruction's interval is an index into the decoded polyline,
            // and it gives the maneuver's location.
            node.index = intervalArray.getInt(0);
            node.location = road.route.get(node.index);
            node.length = instructionsObject.getDouble("distance");
            node.duration = instructionsObject.getDouble("time") / 1000;
            node.sign = instructionsObject.getInt("sign");
            // An exit number is read only for roundabouts, and getInt throws if it is missing.
            if (node.sign == Maneuver.ROUNDABOUT.sign.intValue()) {
                node.exit = instructionsObject.getInt("exit_number");
            }
            // Via and destination instructions keep no street name; for other instructions
            // optString gives an empty string when the field is absent.
            if (node.sign != Maneuver.VIA.sign.intValue() && node.sign != Maneuver.DESTINATION.sign.intValue()) {
                node.street = instructionsObject.optString("street_name");
            }
            road.nodes.add(node);
        }
        // Each detail entry is an array of first index, last index and value, matching the details
        // requested in buildBaseUrl; a detail missing from the response is simply not added to
        // road.details.
        JSONObject details = pathsObject.optJSONObject("details");
        if (details != null) {
            JSONArray detailsMaxSpeed = details.optJSONArray("max_speed");
            if (detailsMaxSpeed != null) {
                List<RoadDetail> maxSpeed = new ArrayList<>(detailsMaxSpeed.length());
                for (int j = 0; j < detailsMaxSpeed.length(); j++) {
                    JSONArray detailsObject = detailsMaxSpeed.getJSONArray(j);
                    RoadDetail detail = new RoadDetail();
                    detail.first = detailsObject.getInt(0);
                    detail.last = detailsObject.getInt(1);
                    int speed = detailsObject.optInt(2);
                    // A speed of zero or a missing value, which optInt reads as 0, is stored as
                    // null so that "unknown" is kept apart from a real limit.
                    detail.value = speed > 0 ? speed : null;
                    maxSpeed.add(detail);
                }
                road.details.put("max_speed", maxSpeed);
            }
            JSONArray detailsRouteInformation = details.optJSONArray("route_information");
            if (detailsRouteInformation != null) {
                List<RoadDetail> routeInformation = new ArrayList<>(detailsRouteInformation.length());
                for (int j = 0; j < detailsRouteInformation.length(); j++) {
                    JSONArray detailsObject = detailsRouteInformation.getJSONArray(j);
                    RoadDetail detail = new RoadDetail();
                    detail.first = detailsObject.getInt(0);
                    detail.last = detailsObject.getInt(1);
                    detail.value = detailsObject.optString(2);
                    routeInformation.add(detail);
                }
                road.details.put("route_information", routeInformation);
            }
            JSONArray detailsStreetName = details.optJSONArray("street_name");
            if (detailsStreetName != null) {
                List<RoadDetail> streetName = new ArrayList<>(detailsStreetName.length());
                for (int j = 0; j < detailsStreetName.length(); j++) {
                    JSONArray detailsObject = detailsStreetName.getJSONArray(j);
                    RoadDetail detail = new RoadDetail();
                    detail.first = detailsObject.getInt(0);
                    detail.last = detailsObject.getInt(1);
                    detail.value = detailsObject.optString(2);
                    streetName.add(detail);
                }
                road.details.put("street_name", streetName);
            }
        }
        if (parseNodes)
            road.postProcess();
        return road;
    }

    /**
     * Requests routes between the waypoints and returns one Road per returned path. On any failure
     * it returns a single Road built only from the waypoints, never an empty list.
     */
    private List<Road> fetchRoads(List<Waypoint> waypoints, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // Started here and matched by fireProcessFinished in the finally block, so listeners
            // hear about the end even when the request fails.
            fireProcessStarted();
            String url = buildRouteUrl(waypoints, params);
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.info(url);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("User-Agent", settings.label);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String inputLine;
            // Lines are joined with no separator, which leaves the JSON meaning unchanged.
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();
            JSONObject json = new JSONObject(sb.toString());
            JSONArray jsonArrayPaths = json.getJSONArray("paths");
            List<Road> roads = new ArrayList<>(jsonArrayPaths.length());
            for (int i = 0; i < jsonArrayPaths.length(); i++) {
                JSONObject pathsObject = jsonArrayPaths.getJSONObject(i);
                Road road = parseRoad(waypoints, pathsObject, true);
                roads.add(road);
            }
            return roads;
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.log(Level.SEVERE, e.getMessage(), e);
            }
            // reset clears the block area so the next request is not sent with it.
            reset();
            return Collections.singletonList(new Road(waypoints));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            fireProcessFinished();
        }
    }

    /**
     * Round-trip version of fetchRoads. The waypoint list of each trip is rebuilt from the
     * instructions the server returns, because the client only knows the start point.
     */
    private List<Road> fetchRoundTrips(Waypoint waypoint, double distance, double heading, long seed, int alternatives, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            fireProcessStarted();
            String url = buildRoundTripUrl(waypoint, distance, heading, seed, alternatives, params);
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.info(url);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("User-Agent", settings.label);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();
            JSONObject json = new JSONObject(sb.toString());
            JSONArray jsonArrayPaths = json.getJSONArray("paths");
            List<Road> roundTrips = new ArrayList<>(jsonArrayPaths.length());
            for (int i = 0; i < jsonArrayPaths.length(); i++) {
                JSONObject pathsObject = jsonArrayPaths.getJSONObject(i);
                // parseNodes is false so that postProcess runs only after the full waypoint list
                // has been set below.
                Road roundTrip = parseRoad(Collections.singletonList(waypoint), pathsObject, false);
                List<Waypoint> roundTripWaypoints = new ArrayList<>();
                roundTripWaypoints.add(waypoint);
                // Via instructions become VIA waypoints and the destination instruction becomes
                // the END waypoint, each at the polyline location of its instruction, after the
                // start point.
                for (RoadNode node : roundTrip.nodes) {
                    switch (node.getManeuver()) {
                        case VIA:
                            Waypoint w = new Waypoint(node.location[0], node.location[1], true);
                            w.type = Waypoint.Type.VIA;
                            roundTripWaypoints.add(w);
                            break;
                        case DESTINATION:
                            w = new Waypoint(node.location[0], node.location[1]);
                            w.type = Waypoint.Type.END;
                            roundTripWaypoints.add(w);
                            break;
                        default:
                            break;
                    }
                }
                roundTrip.setWaypoints(roundTripWaypoints);
                roundTrip.postProcess();
                roundTrips.add(roundTrip);
            }
            return roundTrips;
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.log(Level.SEVERE, e.getMessage(), e);
            }
            reset();
            // On failure the result is a single Road built only from the start waypoint.
            return Collections.singletonList(new Road(Collections.singletonList(waypoint)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            fireProcessFinished();
        }
    }

    /**
     * Returns the GPX text for the last requested route, or null when no route URL has been built
     * yet or the request fails; unlike the route fetches, a failure here does not call reset.
     */
    String fetchGpx(int pathIndex, String name, RouteFormat format, boolean waypoints, boolean route, boolean track, boolean withWaypointNames, boolean withShapingPoints, int additionalWaypoints) {
        HttpURLConnection connection = null;
        try {
            if (lastUrl == null) {
                return null;
            }
            fireProcessStarted();
            String url = buildGpxUrl(pathIndex, name, format, waypoints, route, track, withWaypointNames, withShapingPoints, additionalWaypoints);
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.info(url);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts here are twice those of the route requests.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("User-Agent", settings.label);
            // The response is decoded with the format's own encoding rather than UTF-8; an unknown
            // encoding name throws and the method returns null.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charset.forName(format.encoding)));
            StringBuilder sb = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // Lines are joined with newlines so the file keeps its line structure, with no
                // trailing newline at the end.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(inputLine);
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RouteOptions.log.log(Level.SEVERE, e.getMessage(), e);
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            fireProcessFinished();
        }
    }

    /**
     * Rebuilds the route URL from the road's waypoints with no extra parameters, then fetches the
     * GPX for path 0, so the export does not depend on an earlier request.
     */
    String exportGpx(Road road, String name, RouteFormat format, boolean waypoints, boolean route, boolean track, boolean withWaypointNames, boolean withShapingPoints, int additionalWaypoints) {
        lastUrl = buildRouteUrl(road.waypoints, null);
        return fetchGpx(0, name, format, waypoints, route, track, withWaypointNames, withShapingPoints, additionalWaypoints);
    }

    /**
     * True once any route or round-trip URL has been built, even when that request failed.
     */
    boolean hasLastUrl() {
        return lastUrl != null;
    }

    @Override
    public Map<String, String> getHints() {
        return settings.toMap();
    }

    @Override
    public RS getRS() {
        return RS.KURVIGER;
    }

    @Override
    public List<Road> getRoads(List<Waypoint> waypoints, Map<String, String> params) {
        return fetchRoads(waypoints, params);
    }

    @Override
    public List<Road> getRoundTrips(Waypoint waypoint, double distance, double heading, long seed, int alternatives, Map<String, String> params) {
        return fetchRoundTrips(waypoint, distance, heading, seed, alternatives, params);
    }

    @Override
    public TravelMode getTravelMode() {
        return TravelMode.CAR;
    }

    @Override
    public boolean hasHeading() {
        return true;
    }

    @Override
    public boolean isAvailable(boolean online) {
        return online;
    }

    @Override
    public void reset() {
        settings.blockArea = null;
    }
}

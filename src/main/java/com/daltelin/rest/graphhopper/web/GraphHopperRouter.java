/*
 * Requests routes from the GraphHopper routing endpoint and turns each returned path into a Road
 * with geometry, turn nodes and per-segment details. getRoads calls requestRoads, which builds the
 * URL from the shared RestManager settings and the caller's hints, reads the JSON body and passes
 * each entry of "paths" to parseRoad. The block area is shared state: a block_area hint is copied
 * into RestManager and then sent on every later request until reset clears it, which happens after
 * any failed request. Failures are not thrown to the caller; they come back as a single Road
 * carrying an error.
 */
package com.daltelin.rest.graphhopper.web;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.TextUtils;
import com.daltelin.core.WebUtils;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.RoutingException;
import com.daltelin.rest.TravelMode;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadDetail;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GraphHopper routing implementation.
 */
class GraphHopperRouter extends RSManager {

    private final RestManager restManager;

    GraphHopperRouter(RestManager restManager) {
        this.restManager = restManager;
    }

    /**
     * @param waypoints List waypoints
     * @param hints     RS extra parameters
     * @return URL
     */
    private StringBuilder buildRouteUrl(List<Waypoint> waypoints, Map<String, String> hints) {
        // For waypoints (52.5,13.4) and (52.6,13.5) in CAR mode this gives
        // baseUrl/route?key=K&point=52.5,13.4&point=52.6,13.5&vehicle=car&elevation=true&details=max_speed&details=road_environment&details=street_name&weighting=fastest,
        // followed by any hints and the block area.
        StringBuilder url = new StringBuilder(restManager.baseUrl + "/route");
        url.append("?key=").append(restManager.apiKeyRS);
        // Points are appended in list order, which sets the order the route visits them.
        for (Waypoint waypoint : waypoints) {
            url.append("&point=").append(waypoint.latitude).append(",").append(waypoint.longitude);
        }
        url.append("&vehicle=");
        switch (restManager.travelMode) {
            case BIKE:
                url.append("bike");
                break;
            case CAR:
                url.append("car");
                break;
            case FOOT:
                url.append("foot");
                break;
            // Any other travel mode leaves the vehicle value empty.
            default:
                break;
        }
        url.append("&elevation=true");
        // These three detail names are the ones parseRoad reads back from the response.
        url.append("&details=").append("max_speed");
        url.append("&details=").append("road_environment");
        url.append("&details=").append("street_name");
        url.append("&").append("weighting").append("=").append("fastest");
        // Optional hints
        if (hints != null) {
            for (Map.Entry<String, String> entry : hints.entrySet()) {
                // A block_area hint is not appended here. It is stored in RestManager, replacing
                // any earlier value, so it is sent once below and persists for later requests.
                if ("block_area".equals(entry.getKey())) {
                    restManager.blockArea = entry.getValue();
                } else {
                    // Keys and values are appended as given, without encoding, so callers must
                    // pass URL-safe text.
                    url.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        // Block area
        if (!TextUtils.isEmpty(restManager.blockArea)) {
            url.append("&").append("block_area").append("=").append(restManager.blockArea);
        }
        return url;
    }

    private String buildRouteUrlString(List<Waypoint> waypoints, Map<String, String> hints) {
        return buildRouteUrl(waypoints, hints).toString();
    }

    private Road parseRoad(List<Waypoint> waypoints, JSONObject result, boolean postProcess) throws JSONException {
        Road road = new Road();
        road.service = getRS().rawName;
        // The profile hint records the travel mode as read from RestManager at parse time.
        road.hints.put("profile", restManager.travelMode.rawName);
        road.setWaypoints(waypoints);
        road.route = WebUtils.decodePolyline(result.getString("points"), true);
        road.length = result.getDouble("distance");
        // The response gives times in milliseconds, so 90500 becomes 90.5 seconds.
        road.duration = result.getDouble("time") / 1000.0;
        // Extra elevation info
        road.ascend = result.getDouble("ascend");
        road.descend = result.getDouble("descend");
        // Turns
        JSONArray nodes = result.getJSONArray("instructions");
        for (int j = 0; j < nodes.length(); j++) {
            JSONObject node = nodes.getJSONObject(j);
            RoadNode rn = new RoadNode();
            // The node sits at the route point where its instruction's interval starts. An
            // interval of [12, 30] places it at route index 12, which must lie inside the decoded
            // route.
            rn.index = node.getJSONArray("interval").getInt(0);
            rn.location = road.route.get(rn.index);
            rn.length = node.getDouble("distance");
            rn.duration = node.getDouble("time") / 1000.0;
            rn.sign = node.getInt("sign");
            // Roundabout
            if (rn.sign == Maneuver.ROUNDABOUT.sign.intValue()) {
                rn.exit = node.getInt("exit_number");
            }
            // Via and destination instructions get no street name; all others get an empty string
            // when the name is absent.
            if ((rn.sign != Maneuver.VIA.sign.intValue()) && (rn.sign != Maneuver.DESTINATION.sign.intValue())) {
                rn.street = node.optString("street_name");
            }
            road.nodes.add(rn);
        }
        // Details
        JSONObject details = result.optJSONObject("details");
        if (details != null) {
            JSONArray maxSpeed = details.optJSONArray("max_speed");
            if (maxSpeed != null) {
                List<RoadDetail> rds = new ArrayList<>(maxSpeed.length());
                for (int j = 0; j < maxSpeed.length(); j++) {
                    // Each entry is [first, last, value], with first and last as indexes into the
                    // route points.
                    JSONArray detail = maxSpeed.getJSONArray(j);
                    RoadDetail rd = new RoadDetail();
                    rd.first = detail.getInt(0);
                    rd.last = detail.getInt(1);
                    int value = detail.optInt(2);
                    // A speed of zero, or a missing or unreadable value (optInt then yields 0), is
                    // stored as null.
                    rd.value = value > 0 ? Integer.valueOf(value) : null;
                    rds.add(rd);
                }
                road.details.put("max_speed", rds);
            }
            JSONArray environment = details.optJSONArray("road_environment");
            if (environment != null) {
                List<RoadDetail> rds = new ArrayList<>(environment.length());
                for (int j = 0; j < environment.length(); j++) {
                    JSONArray detail = environment.getJSONArray(j);
                    RoadDetail rd = new RoadDetail();
                    rd.first = detail.getInt(0);
                    rd.last = detail.getInt(1);
                    rd.value = detail.optString(2);
                    rds.add(rd);
                }
                // Road environment entries are stored under the key route_information, not
                // road_environment.
                road.details.put("route_information", rds);
            }
            JSONArray streetName = details.optJSONArray("street_name");
            if (streetName != null) {
                List<RoadDetail> rds = new ArrayList<>(streetName.length());
                for (int j = 0; j < streetName.length(); j++) {
                    JSONArray detail = streetName.getJSONArray(j);
                    RoadDetail rd = new RoadDetail();
                    rd.first = detail.getInt(0);
                    rd.last = detail.getInt(1);
                    rd.value = detail.optString(2);
                    rds.add(rd);
                }
                road.details.put("street_name", rds);
            }
        }
        // requestRoads always passes true.
        if (postProcess) {
            road.postProcess();
        }
        return road;
    }

    private String getErrorMessage(HttpURLConnection urlConnection) throws IOException {
        // getResponseCode throws IOException when no response was received; requestRoads swallows
        // that.
        int code = urlConnection.getResponseCode();
        switch (code) {
            case 400:
                return "Bad request. Too many waypoints? See https://www.graphhopper.com/pricing";
            case 401:
                return "Wrong credentials. Register and get a valid API key at https://www.graphhopper.com";
            case 429:
                return "Too many requests.";
        }
        // For other codes the server's status message is used as is, and it may be null.
        return urlConnection.getResponseMessage();
    }

    /**
     * Request remote routing service.
     *
     * @param waypoints List waypoints
     * @param hints     RS extra parameters
     * @return List roads.
     * If some exception occurred road.addError is set, road otherwise.
     */
    private List<Road> requestRoads(List<Waypoint> waypoints, Map<String, String> hints) {
        HttpURLConnection urlConnection = null;
        try {
            fireProcessStarted();
            // Hints are applied while the URL is built, so a block_area hint is stored before the
            // request is sent; on failure, reset clears it again.
            String url = buildRouteUrlString(waypoints, hints);
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.info(url);
            }
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            // An HTTP error status makes getInputStream throw, which leads to the error road built
            // in the catch.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            in.close();
            JSONObject root = new JSONObject(builder.toString());
            JSONArray paths = root.getJSONArray("paths");
            // Each path becomes one Road, in server order.
            List<Road> list = new ArrayList<>(paths.length());
            for (int j = 0; j < paths.length(); j++) {
                JSONObject result = paths.getJSONObject(j);
                list.add(parseRoad(waypoints, result, true));
            }
            return list;
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.log(Level.SEVERE, e.getMessage(), e);
            }
            // The error road keeps the requested waypoints so callers can still show them.
            Road road = new Road(waypoints);
            try {
                // The message comes from the HTTP status. If reading it fails, for example when no
                // connection was opened, the road is returned without an error.
                road.addError(new Exception(getErrorMessage(urlConnection)));
            } catch (Exception ignore) {
            }
            // Clears the stored block area after any failure.
            reset();
            return Collections.singletonList(road);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            fireProcessFinished();
        }
    }

    @Override
    public List<Road> getRoundTrips(Waypoint start, double distance, double heading, long seed, int iterations, Map<String, String> hints) {
        // Round trips are not offered; the caller gets one road at the start point carrying a
        // RoutingException.
        Road road = new Road(Collections.singletonList(start));
        road.addError(new RoutingException("GraphHopper: round trips not supported."));
        return Collections.singletonList(road);
    }

    @Override
    public Map<String, String> getHints() {
        // Returns a new empty map on each call, so callers may modify it.
        return new HashMap<>();
    }

    @Override
    public RS getRS() {
        return RS.GRAPHHOPPER_WEB;
    }

    @Override
    public List<Road> getRoads(List<Waypoint> waypoints, Map<String, String> hints) {
        return requestRoads(waypoints, hints);
    }

    @Override
    public TravelMode getTravelMode() {
        return restManager.travelMode;
    }

    @Override
    public boolean hasHeading() {
        // Heading is offered for every travel mode except FOOT.
        return restManager.travelMode != TravelMode.FOOT;
    }

    @Override
    public boolean isAvailable(boolean isServiceAvailable) {
        return isServiceAvailable;
    }

    @Override
    public void reset() {
        // Also called from requestRoads after a failure. Only the block area is cleared; all other
        // settings stay.
        restManager.blockArea = null;
    }
}

/*
 * Turns a VIEW intent or a route query string into something on the map: a point shown at a
 * location, a list of waypoints offered for import, or a link passed on to another activity.
 * handleIntent runs its whole dispatch on a new background thread and picks a branch by the URI's
 * host or scheme. Route links go to handleQuery, which parses the query's parts in several passes
 * and then shows the import dialog. Short links, geocoding and three-word lookups use the network
 * on that background thread. Every map or UI change is posted with runOnUiThread on the activity
 * held by the controller.
 */
package com.daltelin.routing;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.FileUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Position;
import com.daltelin.rest.RestParameters;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.net.HttpURLConnection;

/**
 * Keeps no state of its own besides the controller and a base URL; every map, marker, resource and
 * REST call goes through the host controller.
 */
class IntentHandler {

    /**
     * Matches a coordinate pair with a comma or its encoded form %2C between the numbers, such as
     * "52.5,13.4" or "52.5%2C13.4"; anything after the second number is allowed by the trailing
     * ".*".
     */
    private static final Pattern coordinatePattern = Pattern.compile("([\\-0-9.]+)(,|%2C)([\\-0-9.]+).*");
    /**
     * Captures the code after "/go/" together with any trailing dashes, so "/go/abc~--?m" yields
     * "abc~--".
     */
    private static final Pattern shortLinkPattern = Pattern.compile("^/go/([A-Za-z0-9_@~]+-*).*");
    /**
     * Base URL that short links are resolved against; a setting, the short-link host by default.
     */
    static String shortLinkBaseUrl = "https://short.example";
    /**
     * Controller whose activity reference, resources and managers every method here reads; set
     * once in the constructor.
     */
    private final RoutingController host;

    IntentHandler(RoutingController logic) {
        host = logic;
    }

    /**
     * Shows the location as a point and moves the map there.
     * A zoom of -1 keeps the current zoom level.
     */
    private void showLocation(final String name, final double latitude, final double longitude, final int zoom) {
        // Points outside the loaded map are rejected with a toast before any address is built or
        // any UI work is posted.
        if (!host.mapController.mapContains(latitude, longitude)) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                    host.resources.getString(ResourceProxy.string.routing_message_route_point_outside),
                    Toast.LENGTH_LONG);
            return;
        }
        final Address address = new Address(latitude, longitude);
        // An empty or null name falls back to the coordinates, formatted in the user's chosen
        // coordinate format and joined by a space.
        if (!TextUtils.isEmpty(name))
            address.name = name;
        else {
            // The converters take the format as its enum ordinal, not as the enum itself.
            int coordinateFormat = host.unitLibrary.getCoordinateFormat().ordinal();
            address.name = host.mapController.convertLatitude(latitude, coordinateFormat) + " " +
                    host.mapController.convertLongitude(longitude, coordinateFormat);
        }
        // This method is reached from handleIntent's background thread, so the marker and camera
        // changes are posted to the UI thread.
        host.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.pointManager.removeMarker();
                host.overlayController.hideBubbles();
                host.pointManager.showPlace(address);
                // The sentinel -1 only recenters the map; any other value builds a Position that
                // also sets the zoom level.
                if (-1 == zoom) {
                    host.mapController.setMapCenter(latitude, longitude);
                } else {
                    Position position = new Position();
                    position.setPosition(latitude, longitude);
                    position.setZoomLevel(zoom);
                    host.mapController.setPosition(position);
                }
            }
        });
    }

    /**
     * Returns the first geocoder result for the query, or null after showing a toast; null comes
     * back without a toast only when the REST library has no geocoding manager. The call is
     * blocking and is made from the background thread.
     */
    private Address geocodeAddress(String geocodeQuery, double[] proximity) {
        if (host.restLibrary.getLUSManager() == null)
            return null;
        // An online geocoder on a device without a connection fails early with an internet-error
        // toast rather than a lookup that cannot succeed.
        if (host.restLibrary.getLUSManager().isOnline() && !CoreUtils.isOnline(host.activityRef.get())) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                    host.resources.getString(ResourceProxy.string.routing_message_internet_error),
                    Toast.LENGTH_LONG);
            return null;
        }
        List<Address> results = host.restLibrary.getLUSManager().getFromLocationName(geocodeQuery, proximity);
        if (results == null || results.isEmpty()) {
            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                    host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                    Toast.LENGTH_LONG);
            return null;
        }
        // Only the best match is used; further results are ignored.
        return results.get(0);
    }

    /**
     * Imports waypoints and route parameters from an intent query.
     */
    void handleQuery(String queryString) {
        try {
            String[] split = queryString.split("\\?");
            String query = split.length == 2 ? split[1] : queryString;
            // The parts are scanned in several passes below, so points are collected before names,
            // shaping flags and weights are applied by index.
            final String[] query_parts = query.split("&");

            // Points
            final java.util.List<Waypoint> waypoints = new ArrayList<>();
            for (String part : query_parts) {
                if (part.startsWith("point=")) {
                    // A "point=" part with no value makes the index [1] throw, which the catch
                    // block below reports as an intent error.
                    String geocodeQuery = TextUtils.decodeUrl(part.split("=")[1]);
                    if ("undefined".equals(geocodeQuery)) {
                        continue;
                    }
                    // For "52.5%2C13.4" the split on ",|%2C" gives "52.5" and "13.4", read as
                    // latitude and longitude.
                    if (coordinatePattern.matcher(geocodeQuery).matches()) {
                        String[] coords = geocodeQuery.split(",|%2C");
                        waypoints.add(new Waypoint(Double.parseDouble(coords[0]), Double.parseDouble(coords[1])));
                    } else {
                        // A point the geocoder cannot resolve is dropped, so later indexes refer
                        // to positions in the collected list, not to the order of "point=" parts.
                        Address geocodeAddress = geocodeAddress(geocodeQuery, null);
                        if (geocodeAddress != null)
                            waypoints.add(new Waypoint(geocodeAddress.latitude, geocodeAddress.longitude, geocodeAddress.getTitle()));
                    }
                }
            }
            // With no usable point there is nothing to import, so the remaining passes are
            // skipped.
            if (waypoints.isEmpty()) {
                CoreUtils.showToastOnUiThread(host.activityRef.get(),
                        host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                        Toast.LENGTH_LONG);
                return;
            }

            // Point names
            for (String part : query_parts) {
                if (part.startsWith("pname.")) {
                    String[] keyValue = part.split("=");
                    // The index is the text after the dot in the key, e.g. "pname.2=Home" sets the
                    // name of waypoint 2; a non-numeric index throws and is reported by the catch
                    // block.
                    int index = Integer.parseInt(keyValue[0].split("\\.")[1]);
                    if (0 <= index && index <= waypoints.size() - 1) {
                        String pname = TextUtils.decodeUrl(keyValue[1]);
                        waypoints.get(index).name = pname;
                    }
                }
            }

            // Shaping points
            for (String part : query_parts) {
                if (part.startsWith("shaping.")) {
                    String[] keyValue = part.split("=");
                    int index = Integer.parseInt(keyValue[0].split("\\.")[1]);
                    // Only inner points can be shaping points: with three waypoints only index 1
                    // passes, because the first and last are excluded.
                    if (1 <= index && index <= waypoints.size() - 2) {
                        boolean shaping = Boolean.parseBoolean(TextUtils.decodeUrl(keyValue[1]));
                        waypoints.get(index).shaping = shaping;
                    }
                }
            }

            // Point weights
            for (String part : query_parts) {
                if (part.startsWith("weight.")) {
                    String[] keyValue = part.split("=");
                    int index = Integer.parseInt(keyValue[0].split("\\.")[1]);
                    // Weights apply from the second point to the last, so with three waypoints
                    // indexes 1 and 2 are accepted and 0 is ignored.
                    if (1 <= index && index <= waypoints.size() - 1) {
                        String weight = TextUtils.decodeUrl(keyValue[1]);
                        waypoints.get(index).weight = weight;
                    }
                }
            }

            // Others
            final Map<String, String> params = new HashMap<>();
            // A part with more than one '=', such as "a=b=c", splits into three pieces and so gets
            // an empty value; parts without '=' are skipped.
            for (String part : query_parts) {
                if (part.contains("=")) {
                    String[] keyValue = part.split("=");
                    String key = keyValue[0];
                    String value = keyValue.length == 2 ? keyValue[1] : "";
                    // Only keys listed in the REST parameter set are forwarded to the import
                    // dialog; the value is kept still URL-encoded.
                    if (RestParameters.kurviger.contains(key)) {
                        params.put(key, value);
                    } else if ("document_title".equals(key)) {
                        // The document title sets the storage path from the base name of its decoded value.
                        host.setStoragePath(FileUtils.getBaseName(TextUtils.decodeUrl(value)));
                    }
                }
            }

            // Update UI
            host.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.routeActions.showImportWaypointsDialog(waypoints, params);
                }
            });
        } catch (Exception e) {
            // Any parse error in the query, such as a bad number or a missing value, ends up here
            // as a logged error and one generic toast.
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                    host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts a new thread per intent and returns at once; only ACTION_VIEW intents with a data URI
     * are handled, others are ignored without a message.
     */
    void handleIntent(final Intent intent) {
        // The branches below may open HTTP connections or geocode, which must not run on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent == null)
                        return;
                    if (!Intent.ACTION_VIEW.equals(intent.getAction()))
                        return;
                    if (intent.getData() == null)
                        return;
                    Uri intentUri = intent.getData();
                    // Route links carry the waypoints in their query; a link without a query is
                    // reported as an error.
                    if ("routes.example".equals(intentUri.getHost())) {
                        if (intentUri.getQuery() == null) {
                            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                                    host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        handleQuery(intentUri.getQuery());
                        return;
                    }
                    // Short links are resolved by asking the server where they redirect, without
                    // following the redirect itself.
                    if ("short.example".equals(intentUri.getHost())) {
                        HttpURLConnection urlConnection = null;
                        try {
                            urlConnection = (HttpURLConnection) new URL(shortLinkBaseUrl + intentUri.getPath()).openConnection();
                            urlConnection.setRequestMethod("HEAD");
                            // Redirects are not followed so that the target URL can be read from
                            // the Location header of the first response.
                            urlConnection.setInstanceFollowRedirects(false);
                            urlConnection.setRequestProperty("Accept-Encoding", "");
                            urlConnection.connect();
                            // Reading the status code makes the request complete, so the response
                            // headers are available to the next line.
                            urlConnection.getResponseCode();
                            String intentUrl = urlConnection.getHeaderField("Location");
                            if (TextUtils.isEmpty(intentUrl)) {
                                // No Location header: read the redirect target from the page's meta refresh
                                urlConnection.disconnect();
                                // A second, default GET request is made because the HEAD response
                                // has no body to search for a meta refresh.
                                urlConnection = (HttpURLConnection) new URL(shortLinkBaseUrl + intentUri.getPath()).openConnection();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
                                StringBuilder stringBuilder = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    stringBuilder.append(line);
                                }
                                reader.close();
                                String[] refresh = stringBuilder.toString().split("<meta http-equiv=\"Refresh\" content=\"0; URL=");
                                if (refresh.length == 2) {
                                    intentUrl = refresh[1].split("\">")[0];
                                }
                                if (TextUtils.isEmpty(intentUrl)) {
                                    CoreUtils.showToastOnUiThread(host.activityRef.get(),
                                            host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                                            Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                            // Route targets are imported directly, since handleQuery cuts
                            // everything up to the '?'; any other target is handed to whichever
                            // activity opens that URL.
                            if (intentUrl.startsWith("https://routes.example")) {
                                handleQuery(intentUrl);
                            } else {
                                Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
                                CoreUtils.startActivity(host.activityRef.get(), newIntent);
                            }
                        } finally {
                            // Runs on both success and early return, closing whichever of the two
                            // connections is current.
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                        return;
                    }
                    if ("plus.codes".equals(intentUri.getHost())) {
                        final String lastSegment = intentUri.getLastPathSegment();
                        // The code is the last path segment; a segment that does not decode throws
                        // and is reported by the outer catch.
                        final OpenLocationCode.CodeArea area = OpenLocationCode.decode(lastSegment.trim());
                        if (!host.mapController.mapContains(area.getCenterLatitude(), area.getCenterLongitude())) {
                            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                                    host.resources.getString(ResourceProxy.string.routing_message_route_point_outside),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        // The decoded area's center is used as the point, and the original code is
                        // kept on the address for display.
                        host.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                host.markerManager.removeOverlay();
                                host.overlayController.hideBubbles();
                                final Address address = new Address(area.getCenterLatitude(), area.getCenterLongitude());
                                address.openlocationcode = lastSegment;
                                host.markerManager.showAddressOverlay(address);
                                host.mapController.setMapCenter(area.getCenterLatitude(), area.getCenterLongitude());
                            }
                        });
                        return;
                    }
                    if ("what3words.com".equals(intentUri.getHost())) {
                        // Without an API key the three-word link is ignored silently.
                        if (TextUtils.isEmpty(host.w3wKey)) {
                            return;
                        }
                        What3Words w3w = new What3Words(host.w3wKey);
                        final String lastSegment = intentUri.getLastPathSegment();
                        // The last path segment is split on dots into its words, and the lookup
                        // uses the device language; the result is read as latitude then longitude.
                        final double[] ds = w3w.wordsToPosition(lastSegment.trim().split("\\."), Locale.getDefault().getLanguage());
                        if (!host.mapController.mapContains(ds[0], ds[1])) {
                            CoreUtils.showToastOnUiThread(host.activityRef.get(),
                                    host.resources.getString(ResourceProxy.string.routing_message_route_point_outside),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        host.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                host.touchHandler.clearOverlay();
                                host.overlayController.hideBubbles();
                                final Address address = new Address(ds[0], ds[1]);
                                address.w3w_words = lastSegment;
                                host.touchHandler.showAddress(address);
                                host.mapController.setMapCenter(ds[0], ds[1]);
                            }
                        });
                        return;
                    }
                    if ("geo".equals(intent.getScheme())) {
                        String ssp = intentUri.getSchemeSpecificPart();
                        if (ssp == null) return;
                        // When the raw URI had an encoded plus, the decoded '+' is re-encoded, so
                        // it is not taken for the spacing that the name pattern below allows
                        // around the parentheses.
                        if (intentUri.getEncodedSchemeSpecificPart().contains("%2B")) {
                            ssp = ssp.replace("+", "%2B");
                        }

                        // Zero coordinates mean "not given" in the checks below, and a zoom of -1
                        // keeps the current zoom in showLocation.
                        double centerLat = 0, centerLon = 0;
                        int zoom = -1;
                        String name = null, coords = null, query = null, queryParams = null;

                        // A trailing "(name)" is taken off, e.g. "52.5,13.4(Home)" gives name
                        // "Home" and leaves "52.5,13.4".
                        Pattern nameMatchPattern = Pattern.compile("[\\+\\s]*\\((.*)\\)[\\+\\s]*$");
                        Matcher nameMatcher = nameMatchPattern.matcher(ssp);

                        if (nameMatcher.find()) {
                            name = TextUtils.decodeUrl(nameMatcher.group(1));
                            ssp = ssp.substring(0, nameMatcher.start());
                        }

                        // Text before the '?' holds the coordinates and the rest holds the
                        // parameters such as z and q.
                        int queryIndex = ssp.indexOf('?');
                        if (queryIndex != -1) {
                            coords = ssp.substring(0, queryIndex);
                            queryParams = queryIndex < ssp.length() ? ssp.substring(queryIndex + 1) : "";
                        } else {
                            coords = ssp;
                        }

                        // Accepts an optional sign, optional decimals and at most one whitespace
                        // after the comma, so "52.5, 13.4" matches but "52.5,  13.4" does not.
                        final Pattern latLngPattern = Pattern.compile("([+-]?\\d+(?:\\.\\d+)?),\\s?([+-]?\\d+(?:\\.\\d+)?)");
                        Matcher coordsMatcher = latLngPattern.matcher(coords);
                        if (coordsMatcher.find()) {
                            centerLat = Double.parseDouble(coordsMatcher.group(1));
                            centerLon = Double.parseDouble(coordsMatcher.group(2));
                        }

                        if (!TextUtils.isEmpty(queryParams)) {
                            String[] params = queryParams.split("&");
                            // A parameter without '=' gets a null value and so is ignored by both
                            // checks below.
                            for (int i = 0, cnt = params.length; i < cnt; i++) {
                                String key = params[i];
                                String value = null;
                                int eq = key.indexOf('=');
                                if (eq != -1) {
                                    key = key.substring(0, eq);
                                    if (eq < params[i].length()) {
                                        value = params[i].substring(eq + 1);
                                    }
                                }
                                if ("z".equals(key) && null != value) {
                                    // Fractional zoom values are truncated, e.g. "z=15.7" gives
                                    // 15.
                                    zoom = (int) Float.parseFloat(value);
                                } else if ("q".equals(key) && null != value) {
                                    query = TextUtils.decodeUrl(value);
                                }
                            }
                        }

                        if (query != null) {
                            Pattern queryPattern = Pattern.compile("(?:\\.|,|\\s+|\\+|[+-]?\\d+(?:\\.\\d+)?)");
                            // Splitting on dots, commas, whitespace, pluses and numbers leaves no
                            // words for a purely numeric query such as "52.5,13.4", so only text
                            // queries go to the geocoder.
                            String[] queryWords = queryPattern.split(query);
                            if (queryWords.length > 0) {
                                // The coordinates are passed as a proximity hint only when both
                                // are nonzero.
                                double[] proximity = centerLat == 0 || centerLon == 0 ? null : new double[]{centerLat, centerLon};
                                Address geocodeAddress = geocodeAddress(query, proximity);
                                if (geocodeAddress != null) {
                                    showLocation(query, geocodeAddress.latitude, geocodeAddress.longitude, zoom);
                                }
                                return;
                            } else {
                                Matcher queryMatcher = latLngPattern.matcher(query);
                                // Coordinates in q are used only when the geo part gave none, and
                                // are kept only within latitude -90..90 and longitude -180..180.
                                if (centerLat == 0 && centerLon == 0 && queryMatcher.find()) {
                                    double lat = Double.parseDouble(queryMatcher.group(1));
                                    double lon = Double.parseDouble(queryMatcher.group(2));

                                    if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                                        centerLat = lat;
                                        centerLon = lon;
                                    }
                                }
                            }
                        }

                        // A numeric query whose coordinates were out of range or unparsable still
                        // has no center, so the query text is geocoded as a last attempt.
                        if (centerLat == 0 && centerLon == 0 && null != query) {
                            Address geocodeAddress = geocodeAddress(query, null);
                            if (geocodeAddress != null) {
                                showLocation(query, geocodeAddress.latitude, geocodeAddress.longitude, zoom);
                            }
                            return;
                        }

                        // Without q the point is shown at the parsed coordinates, which stay 0,0
                        // when none matched.
                        showLocation(name, centerLat, centerLon, zoom);
                        return;
                    }
                    // Only osm.org and hosts ending in "openstreetmap.org" pass; a null host also
                    // stops here.
                    if (!"osm.org".equals(intentUri.getHost()) && (intentUri.getHost() == null || !intentUri.getHost().endsWith("openstreetmap.org")))
                        return;
                    if (intentUri.getPath() != null && intentUri.getPath().startsWith("/go/")) {
                        // Short link
                        Matcher m = shortLinkPattern.matcher(intentUri.getPath());
                        if (!m.matches())
                            return;
                        // The decoded values are used as latitude, longitude and zoom, in that
                        // order.
                        double[] values = OsmUtils.decodeShortLinkString(m.group(1));
                        showLocation(null, values[0], values[1], (int) values[2]);
                        return;
                    }
                    if (intentUri.getFragment() != null && intentUri.getFragment().startsWith("map=")) {
                        // For "map=15/52.5/13.4" the text after "map=" splits on '/' or '&' into
                        // zoom 15, latitude 52.5 and longitude 13.4; fewer than three parts are
                        // ignored.
                        String[] parts = intentUri.getFragment().substring(4).split("[/&]");
                        if (parts.length < 3)
                            return;
                        int zoom = Integer.parseInt(parts[0]);
                        double lat = Double.parseDouble(parts[1]);
                        double lon = Double.parseDouble(parts[2]);

                        showLocation(null, lat, lon, zoom);
                    }
                    return;
                } catch (Exception e) {
                    RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(host.activityRef.get(),
                            host.resources.getString(ResourceProxy.string.routing_message_intent_error),
                            Toast.LENGTH_LONG);
                }
            }
        }).start();
    }
}

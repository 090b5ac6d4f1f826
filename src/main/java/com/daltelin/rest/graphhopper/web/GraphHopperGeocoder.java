/*
 * Turns free-text place queries and coordinates into Address lists by calling the GraphHopper
 * geocoding endpoint over HTTP. getFromLocationName goes through searchLocations and
 * buildSearchUrl, and getFromLocation goes through reverseLocations and buildReverseUrl. Both read
 * the base URL, LUS key and provider from the shared RestManager on every call, so a changed
 * setting applies to the next request. Each request reads the whole response body, takes its
 * "hits" array and maps every hit through parseAddress. Any failure yields null rather than an
 * empty list, and fireProcessStarted and fireProcessFinished always come in pairs around a
 * request.
 */
package com.daltelin.rest.graphhopper.web;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.LUSManager;
import com.daltelin.rest.model.Address;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GraphHopper geocoding implementation.
 */
class GraphHopperGeocoder extends LUSManager {

    /**
     * Shared settings holder; its fields are read anew on every request and never cached here.
     */
    private final RestManager restManager;

    GraphHopperGeocoder(RestManager restManager) {
        this.restManager = restManager;
    }

    /**
     * @param query  Location free text
     * @param center Search center: latitude, longitude
     * @return URL
     */
    private String buildSearchUrl(String query, double[] center) {
        // For query "Berlin" near {52.5, 13.4}, with the DEFAULT provider and an English default
        // locale, this builds
        // baseUrl/geocode?key=K&q=Berlin&locale=en&limit=15&point=52.5,13.4&provider=default.
        StringBuilder url = new StringBuilder(restManager.baseUrl + "/geocode");
        url.append("?key=").append(restManager.apiKeyLUS);
        url.append("&q=").append(TextUtils.encodeUrl(query));
        // Add current locale
        String language = Locale.getDefault().getLanguage();
        // The language comes from the JVM default locale, so results follow the host's locale
        // rather than any per-call setting.
        url.append("&locale=").append(language);
        // Add limit
        url.append("&limit=").append(15);
        // A null center leaves out the point parameter. A non-null center needs at least two
        // elements, latitude first and longitude second.
        if (center != null) {
            // Add point
            url.append("&point=").append(center[0]).append(",").append(center[1]);
        }
        // Add provider
        url.append("&provider=").append(restManager.lus.rawName);
        return url.toString();
    }

    /**
     * @param latitude  Geographic latitude
     * @param longitude Geographic longitude
     * @return URL
     */
    private String buildReverseUrl(double latitude, double longitude) {
        // Unlike search, this asks for at most one hit, so the returned list holds zero or one
        // address.
        StringBuilder url = new StringBuilder(restManager.baseUrl + "/geocode");
        url.append("?key=").append(restManager.apiKeyLUS);
        // Reverse GPS lookup
        url.append("&reverse=true");
        // Add point
        url.append("&point=").append(latitude).append(",").append(longitude);
        // Add current locale
        String language = Locale.getDefault().getLanguage();
        url.append("&locale=").append(language);
        // Add limit
        url.append("&limit=").append(1);
        // Add provider
        url.append("&provider=").append(restManager.lus.rawName);
        return url.toString();
    }

    private Address parseAddress(final JSONObject obj) throws JSONException {
        // The point object is required: getJSONObject throws when it is missing, and the caller
        // then returns null for the whole result. The other fields use optString, which gives an
        // empty string for a missing key.
        JSONObject point = obj.getJSONObject("point");
        Address p = new Address(point.getDouble("lat"), point.getDouble("lng"));
        p.city = obj.optString("city");
        p.country = obj.optString("country");
        p.housenumber = obj.optString("housenumber");
        p.name = obj.optString("name");
        p.postcode = obj.optString("postcode");
        p.state = obj.optString("state");
        p.street = obj.optString("street");
        // The type takes the hit's osm_key value.
        p.type = obj.optString("osm_key");
        return p;
    }

    private List<Address> searchLocations(String query, double[] center) {
        HttpURLConnection urlConnection = null;
        try {
            // Started is fired before any work, so the finally block can pair it with
            // fireProcessFinished even when building the URL or connecting fails.
            fireProcessStarted();
            String url = buildSearchUrl(query, center);
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.info(url);
            }
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            // getInputStream throws for an HTTP error status, which lands in the catch and yields
            // null.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON parsing does not need.
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            in.close();
            JSONObject root = new JSONObject(builder.toString());
            JSONArray features = root.getJSONArray("hits");
            List<Address> list = new ArrayList<>(features.length());
            // The list keeps the server's hit order.
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                list.add(parseAddress(feature));
            }
            return list;
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.log(Level.SEVERE, e.getMessage(), e);
            }
            // Callers must expect null on any network, HTTP or JSON failure, including a hit
            // without a point.
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            fireProcessFinished();
        }
    }

    /**
     * Same flow and failure handling as searchLocations, using the reverse URL.
     */
    private List<Address> reverseLocations(double latitude, double longitude) {
        HttpURLConnection urlConnection = null;
        try {
            fireProcessStarted();
            String url = buildReverseUrl(latitude, longitude);
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.info(url);
            }
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            in.close();
            JSONObject root = new JSONObject(builder.toString());
            JSONArray features = root.getJSONArray("hits");
            List<Address> list = new ArrayList<>(features.length());
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                list.add(parseAddress(feature));
            }
            return list;
        } catch (Exception e) {
            if (DefaultCoreConstants.DEBUG) {
                RestManager.logger.log(Level.SEVERE, e.getMessage(), e);
            }
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            fireProcessFinished();
        }
    }

    @Override
    public List<Address> getFromLocation(double latitude, double longitude) {
        return reverseLocations(latitude, longitude);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, double[] center) {
        return searchLocations(locationName, center);
    }

    @Override
    public boolean isAvailable(boolean available) {
        // Returns the caller's flag unchanged; this geocoder adds no availability check of its
        // own.
        return available;
    }

    @Override
    public boolean isOnline() {
        // Always reports online because every lookup goes to the remote service.
        return true;
    }
}

/*
 * Calls a words-to-position HTTP service that answers in JSON. Each of the three public calls
 * builds a query string and hands it to get. get appends the API key, sends the request, parses
 * the body with Jackson, and turns an HTTP error or an error field into an IOException.
 * wordsToPositions may send one extra coordinate request for each suggestion that arrives without
 * coordinates. The base URL is static, so setBaseUrl changes it for every instance at once.
 */
package com.daltelin.w3w.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the words <-> position web service (v3 API: convert-to-3wa, convert-to-coordinates,
 * autosuggest). Its base URL is a setting, the given service by default.
 */
public class What3Words {

    /**
     * Read on each request, so a later setBaseUrl takes effect on the next call of any instance.
     */
    private static String baseUrl = "https://api.what3words.com/v3";

    private final String key;

    public What3Words(String key) {
        this.key = key;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * @param position {latitude, longitude}
     * @return the three words
     */
    public String[] positionToWords(double[] position, String lang) throws IOException {
        // Coordinates are written as Java's double text, for example "51.5,-0.12", without
        // encoding; only the language is URL-encoded.
        JsonNode json = get("convert-to-3wa", "coordinates=" + position[0] + "," + position[1] + "&language=" + encode(lang));
        // A missing words field reads as "", which splits into an array holding one empty string.
        return json.path("words").asText().split("\\.");
    }

    /**
     * @return {latitude, longitude}
     */
    public double[] wordsToPosition(String[] words, String lang) throws IOException {
        JsonNode json = get("convert-to-coordinates", "words=" + encode(String.join(".", words)) + "&language=" + encode(lang));
        // Missing fields read as 0.0 through Jackson's path and asDouble.
        return new double[]{json.path("coordinates").path("lat").asDouble(), json.path("coordinates").path("lng").asDouble()};
    }

    /**
     * Suggestions for words of which the last may be incomplete, nearest to focus first.
     */
    public List<Position> wordsToPositions(String[] words, String lang, double[] focus, int n) throws IOException {
        String query = "input=" + encode(String.join(".", words)) + "&language=" + encode(lang) + "&n-results=" + n;
        // The focus is optional; without it no focus parameter is sent, and a missing
        // distanceToFocusKm reads as 0.
        if (focus != null) {
            query += "&focus=" + focus[0] + "," + focus[1];
        }
        List<Position> positions = new ArrayList<>();
        // A response without suggestions iterates as empty, which gives an empty list.
        for (JsonNode suggestion : get("autosuggest", query).path("suggestions")) {
            Position position = new Position();
            position.words = suggestion.path("words").asText();
            position.country = suggestion.path("country").asText();
            position.place = suggestion.path("nearestPlace").asText();
            position.distance = suggestion.path("distanceToFocusKm").asInt();
            position.rank = suggestion.path("rank").asInt();
            if (suggestion.has("coordinates")) {
                position.latitude = suggestion.path("coordinates").path("lat").asDouble();
                position.longitude = suggestion.path("coordinates").path("lng").asDouble();
            } else {
                // Each suggestion without coordinates costs another request, and a failure there
                // aborts the whole list.
                double[] latLon = wordsToPosition(position.words.split("\\."), lang);
                position.latitude = latLon[0];
                position.longitude = latLon[1];
            }
            positions.add(position);
        }
        return positions;
    }

    private JsonNode get(String path, String query) throws IOException {
        // The key is appended last and encoded; a null key becomes an empty value.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path + "?" + query + "&key=" + encode(key)).openConnection();
        try {
            int code = connection.getResponseCode();
            // Error responses carry their JSON on the error stream, so both cases are parsed the
            // same way.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JsonNode json = new ObjectMapper().readTree(in);
            if (code >= 400 || json.has("error")) {
                // The service's own error message is used when present; otherwise the message is
                // "HTTP " plus the status, for example "HTTP 503".
                throw new IOException(json.path("error").path("message").asText("HTTP " + code));
            }
            return json;
        } finally {
            // Runs even when reading or parsing throws.
            connection.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        // A null input encodes as an empty string instead of throwing.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}

/*
 * Replacement for the web services the app calls (route and round trip server, route export,
 * geocoding, tour codes, short links, words <-> position), which can't be reached here. A JDK
 * HttpServer on a free loopback port that computes each answer from the request, in the shapes
 * the app's parsing code reads. Data files (place list, word list, tour codes, short links) lie
 * beside this file under data/.
 *
 * ReplacementServer server = ReplacementServer.start();  // then point the base URL settings at
 * server.getBaseUrl() (e.g. RestKurvigerLibrary.setBaseUrl), and server.stop() at the end.
 *
 * GET  /route            route, alternatives (algorithm=alternative_route), round trip
 *                        (algorithm=round_trip), shaped by the weighting (weighting=curvatureall:
 *                        three paths); with type=gpx the export as GPX or KML
 * GET  /geocode          address search (q) and reverse geocoding (reverse=true, point)
 * GET  /loadTourcode     ?code=... -> data/tourcodes/<code>.json
 * GET  /convert-to-3wa, /convert-to-coordinates, /autosuggest   words <-> position
 * HEAD or GET /<id>      short link -> 302 to the target in data/shortlinks.properties
 */
package com.daltelin.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class ReplacementServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<String[]> PLACES = new ArrayList<>();
    private static final List<String> WORDS = new ArrayList<>();
    private static final Properties SHORT_LINKS = new Properties();
    private static final List<String> CURVIER = Arrays.asList("fastest", "curvaturefastest", "curvature", "curvaturebooster");

    // Words: the world in 2^15 x 2^15 cells, each cell number scrambled reversibly into three
    // indices of the 1024-word list.
    private static final int BITS = 15;
    private static final long CELLS = 1L << (2 * BITS);
    private static final long MULTIPLIER = 0x2545F491L;
    private static final long INVERSE = BigInteger.valueOf(MULTIPLIER).modInverse(BigInteger.valueOf(CELLS)).longValue();

    static {
        try {
            for (String line : lines("data/places.csv")) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    PLACES.add(line.split(";", -1));
                }
            }
            for (String line : lines("data/words.txt")) {
                if (!line.startsWith("#")) {
                    WORDS.add(line);
                }
            }
            try (InputStream in = ReplacementServer.class.getResourceAsStream("data/shortlinks.properties")) {
                SHORT_LINKS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final HttpServer server;

    private ReplacementServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of the loopback address.
     */
    public static ReplacementServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/route", handler(ReplacementServer::route));
        server.createContext("/geocode", handler(ReplacementServer::geocode));
        server.createContext("/loadTourcode", handler(ReplacementServer::tourCode));
        server.createContext("/convert-to-3wa", handler(ReplacementServer::toWords));
        server.createContext("/convert-to-coordinates", handler(ReplacementServer::toPosition));
        server.createContext("/autosuggest", handler(ReplacementServer::autosuggest));
        server.createContext("/", handler(ReplacementServer::shortLink));
        server.start();
        return new ReplacementServer(server);
    }

    /**
     * @return e.g. "http://127.0.0.1:41234", without a trailing slash
     */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // -- HTTP

    private interface Answer {
        void answer(HttpExchange exchange, Map<String, List<String>> query) throws IOException;
    }

    private static HttpHandler handler(Answer answer) {
        return exchange -> {
            try {
                answer.answer(exchange, query(exchange.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                error(exchange, 400, String.valueOf(e.getMessage()));
            } finally {
                exchange.close();
            }
        };
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String part : rawQuery.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key, String fallback) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? fallback : values.get(0);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", JSON.writeValueAsString(body));
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        body.put("hints", Collections.singletonList(Collections.singletonMap("message", message)));
        json(exchange, status, body);
    }

    // -- Routes

    private static void route(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        List<double[]> points = new ArrayList<>();
        for (String value : q.getOrDefault("point", Collections.emptyList())) {
            double[] p = latLon(value);
            if (p == null) {
                error(exchange, 400, "Point " + points.size() + " is out of bounds: " + value);
                return;
            }
            points.add(p);
        }
        double speed = RouteMaker.speedKmh(first(q, "vehicle", "car"));
        String algorithm = first(q, "algorithm", "");
        String weighting = first(q, "weighting", "fastest");
        // curvatureall: one path per curvature level, fastest first
        List<String> weightings = "curvatureall".equals(weighting) ? CURVIER.subList(1, 4) : Collections.singletonList(weighting);
        List<RouteMaker.Route> routes = new ArrayList<>();
        if ("round_trip".equals(algorithm)) {
            if (points.isEmpty()) {
                error(exchange, 400, "A round trip needs a start point");
                return;
            }
            double distance = Double.parseDouble(first(q, "round_trip.distance", "10000"));
            long seed = Long.parseLong(first(q, "round_trip.seed", "0"));
            double heading = Double.parseDouble(first(q, "heading", "NaN"));
            int count = Integer.parseInt(first(q, "round_trip.alternatives", "1"));
            for (int i = 0; i < count; i++) {
                routes.add(RouteMaker.roundTrip(points.get(0)[0], points.get(0)[1], distance, heading, seed + i, speed));
            }
        } else {
            if (points.size() < 2) {
                error(exchange, 400, "At least two points are needed");
                return;
            }
            int count = "alternative_route".equals(algorithm) ? Integer.parseInt(first(q, "alternative_route.max_paths", "2")) : 1;
            for (String w : weightings) {
                // A curvier weighting bends more (fastest 0 to curvaturebooster 0.15), so the path
                // is longer and takes longer; each alternative bends 0.1 more and changes side.
                double bend = 0.05 * Math.max(0, CURVIER.indexOf(w));
                for (int i = 0; i < count; i++) {
                    routes.add(RouteMaker.route(points, (i % 2 == 0 ? 1 : -1) * (bend + 0.1 * i), speed));
                }
            }
        }
        if ("gpx".equals(first(q, "type", ""))) {
            export(exchange, q, routes, points);
            return;
        }
        List<Object> paths = new ArrayList<>();
        for (RouteMaker.Route route : routes) {
            paths.add(path(route, q.getOrDefault("details", Collections.emptyList())));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("paths", paths);
        body.put("hints", Collections.singletonMap("weighting", weighting));
        body.put("info", Collections.singletonMap("copyrights", Collections.singletonList("replacement server")));
        json(exchange, 200, body);
    }

    private static Map<String, Object> path(RouteMaker.Route route, List<String> details) {
        Map<String, Object> path = new LinkedHashMap<>();
        path.put("distance", route.distance);
        path.put("time", Math.round(route.time * 1000));
        path.put("ascend", route.ascend);
        path.put("descend", route.descend);
        path.put("points_encoded", true);
        path.put("points", RouteMaker.encode(route.points));
        List<Object> instructions = new ArrayList<>();
        Map<String, List<Object>> detailMap = new LinkedHashMap<>();
        for (String key : details) {
            detailMap.put(key, new ArrayList<>());
        }
        int last = route.points.size() - 1;
        int segment = 0;
        for (RouteMaker.Instruction in : route.instructions) {
            Map<String, Object> instruction = new LinkedHashMap<>();
            instruction.put("interval", new int[]{in.index, in.last});
            instruction.put("distance", in.distance);
            instruction.put("time", Math.round(in.time * 1000));
            instruction.put("sign", in.sign);
            instruction.put("street_name", in.street);
            instructions.add(instruction);
            if (in.last > in.index) {
                if (detailMap.containsKey("street_name")) {
                    detailMap.get("street_name").add(new Object[]{in.index, in.last, in.street});
                }
                if (detailMap.containsKey("max_speed")) {
                    detailMap.get("max_speed").add(new Object[]{in.index, in.last, 50 + 20 * (segment % 3)});
                }
                segment++;
            }
        }
        for (String key : new String[]{"route_information", "road_environment"}) {
            if (detailMap.containsKey(key)) {
                detailMap.get(key).add(new Object[]{0, last, "road"});
            }
        }
        path.put("instructions", instructions);
        path.put("details", detailMap);
        return path;
    }

    /**
     * GPX for the GPX formats, KML for the KML formats, an error answer for the others.
     */
    private static void export(HttpExchange exchange, Map<String, List<String>> q, List<RouteMaker.Route> routes, List<double[]> points) throws IOException {
        String format = first(q, "gpx.file_format", "GPX");
        int index = Integer.parseInt(first(q, "gpx.alternative_route.path_index", "0"));
        RouteMaker.Route route = routes.get(Math.min(Math.max(index, 0), routes.size() - 1));
        String name = xml(first(q, "gpx.track_name", "Route"));
        boolean withNames = Boolean.parseBoolean(first(q, "gpx.waypoint_names", "true"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            names.add(withNames ? xml(first(q, "pname." + i, "")) : "");
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        switch (format) {
            case "GPX":
            case "GPXOffline":
            case "GarminGPXShapingpoint":
                sb.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"replacement server\">\n");
                sb.append(" <metadata><name>").append(name).append("</name></metadata>\n");
                if (Boolean.parseBoolean(first(q, "gpx.waypoints", "true"))) {
                    for (int i = 0; i < points.size(); i++) {
                        sb.append(String.format(Locale.ROOT, " <wpt lat=\"%.6f\" lon=\"%.6f\"><name>%s</name></wpt>\n", points.get(i)[0], points.get(i)[1], names.get(i)));
                    }
                }
                if (Boolean.parseBoolean(first(q, "gpx.route", "true"))) {
                    sb.append(" <rte><name>").append(name).append("</name>\n");
                    for (int i = 0; i < points.size(); i++) {
                        boolean shaping = "GarminGPXShapingpoint".equals(format) && Boolean.parseBoolean(first(q, "shaping." + i, "false"));
                        sb.append(String.format(Locale.ROOT, "  <rtept lat=\"%.6f\" lon=\"%.6f\"><name>%s</name>%s</rtept>\n", points.get(i)[0], points.get(i)[1], names.get(i),
                                shaping ? "<type>shaping</type>" : ""));
                    }
                    sb.append(" </rte>\n");
                }
                if (Boolean.parseBoolean(first(q, "gpx.track", "true"))) {
                    sb.append(" <trk><name>").append(name).append("</name><trkseg>\n");
                    for (double[] p : route.points) {
                        sb.append(String.format(Locale.ROOT, "  <trkpt lat=\"%.5f\" lon=\"%.5f\"><ele>%.2f</ele></trkpt>\n", p[0], p[1], p[2]));
                    }
                    sb.append(" </trkseg></trk>\n");
                }
                sb.append("</gpx>\n");
                send(exchange, 200, "application/gpx+xml", sb.toString());
                return;
            case "Kml22Format":
            case "Kml21Format":
            case "Igo8RouteFormat":
                sb.append("<kml xmlns=\"").append("Kml21Format".equals(format) ? "http://earth.google.com/kml/2.1" : "http://www.opengis.net/kml/2.2").append("\">\n");
                sb.append("<Document><name>").append(name).append("</name>\n");
                for (int i = 0; i < points.size(); i++) {
                    sb.append(String.format(Locale.ROOT, " <Placemark><name>%s</name><Point><coordinates>%.6f,%.6f</coordinates></Point></Placemark>\n", names.get(i), points.get(i)[1], points.get(i)[0]));
                }
                // iGO takes the waypoints only
                if (!"Igo8RouteFormat".equals(format)) {
                    sb.append(" <Placemark><name>").append(name).append("</name><LineString><coordinates>\n");
                    for (double[] p : route.points) {
                        sb.append(String.format(Locale.ROOT, "%.5f,%.5f,%.2f\n", p[1], p[0], p[2]));
                    }
                    sb.append(" </coordinates></LineString></Placemark>\n");
                }
                sb.append("</Document>\n</kml>\n");
                send(exchange, 200, "application/vnd.google-earth.kml+xml", sb.toString());
                return;
            default:
                error(exchange, 400, "Export format " + format + " is not available on the replacement server (GPX and KML only)");
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * @return [lat, lon], or null when the text is not a position on the earth
     */
    private static double[] latLon(String value) {
        String[] s = value.split(",");
        if (s.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(s[0].trim());
            double lon = Double.parseDouble(s[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // -- Geocoding: data/places.csv, name;street;housenumber;postcode;city;state;country;countrycode;osm_key;lat;lon

    private static void geocode(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        int limit = Integer.parseInt(first(q, "limit", "10"));
        double[] point = q.containsKey("point") ? latLon(first(q, "point", "")) : null;
        List<String[]> found = new ArrayList<>();
        if (Boolean.parseBoolean(first(q, "reverse", "false"))) {
            if (point == null) {
                error(exchange, 400, "Reverse geocoding needs a point");
                return;
            }
            found.addAll(PLACES);
            found.sort(Comparator.comparingDouble(p -> RouteMaker.distance(point, position(p))));
            // Only places within 50 km count as the address of a point
            found.removeIf(p -> RouteMaker.distance(point, position(p)) > 50000);
        } else {
            String[] tokens = first(q, "q", "").toLowerCase(Locale.ROOT).split("[\\s,]+");
            for (String[] place : PLACES) {
                String text = String.join(" ", place).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String token : tokens) {
                    all &= text.contains(token);
                }
                if (all) {
                    found.add(place);
                }
            }
            if (point != null) {
                found.sort(Comparator.comparingDouble(p -> RouteMaker.distance(point, position(p))));
            }
        }
        List<Object> hits = new ArrayList<>();
        for (String[] place : found.subList(0, Math.min(limit, found.size()))) {
            Map<String, Object> hit = new LinkedHashMap<>();
            hit.put("point", latLng(position(place)));
            String[] keys = {"name", "street", "housenumber", "postcode", "city", "state", "country", "countrycode", "osm_key"};
            for (int i = 0; i < keys.length; i++) {
                if (!place[i].isEmpty()) {
                    hit.put(keys[i], place[i]);
                }
            }
            hits.add(hit);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("hits", hits);
        body.put("locale", first(q, "locale", "en"));
        json(exchange, 200, body);
    }

    private static double[] position(String[] place) {
        return new double[]{Double.parseDouble(place[9]), Double.parseDouble(place[10])};
    }

    private static Map<String, Object> latLng(double[] p) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("lat", p[0]);
        point.put("lng", p[1]);
        return point;
    }

    private static String[] nearestPlace(double[] p) {
        String[] nearest = null;
        for (String[] place : PLACES) {
            if (nearest == null || RouteMaker.distance(p, position(place)) < RouteMaker.distance(p, position(nearest))) {
                nearest = place;
            }
        }
        return nearest;
    }

    // -- Tour codes and short links

    private static void tourCode(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        String code = first(q, "code", "");
        InputStream in = code.matches("[a-z0-9]+") ? ReplacementServer.class.getResourceAsStream("data/tourcodes/" + code + ".json") : null;
        if (in == null) {
            error(exchange, 404, "Unknown tour code: " + code);
            return;
        }
        try (InputStream tour = in) {
            send(exchange, 200, "application/json", new String(tour.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void shortLink(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(1);
        String target = SHORT_LINKS.getProperty(id);
        if (id.isEmpty() || target == null) {
            error(exchange, 404, "Unknown short link: " + id);
            return;
        }
        exchange.getResponseHeaders().set("Location", target);
        send(exchange, 302, "text/html", "<html><head><meta http-equiv=\"Refresh\" content=\"0; URL=" + target + "\"></head></html>");
    }

    // -- Words <-> position: data/words.txt, 1024 words

    private static void toWords(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        double[] p = latLon(first(q, "coordinates", ""));
        if (p == null) {
            wordsError(exchange, "BadCoordinates", "coordinates must be lat,lng");
            return;
        }
        json(exchange, 200, square(cell(p[0], p[1]), first(q, "language", "en"), null));
    }

    private static void toPosition(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        long cell = cell(first(q, "words", "").split("[.\u30FB]"));
        if (cell < 0) {
            wordsError(exchange, "BadWords", "words must be three words of the list, like " + words(cell(0, 0)));
            return;
        }
        json(exchange, 200, square(cell, first(q, "language", "en"), null));
    }

    /**
     * The first two words as given, the third completed from the word list; nearest to the
     * focus first.
     */
    private static void autosuggest(HttpExchange exchange, Map<String, List<String>> q) throws IOException {
        String[] input = first(q, "input", "").toLowerCase(Locale.ROOT).split("[.\u30FB]", -1);
        int count = Integer.parseInt(first(q, "n-results", "3"));
        double[] focus = q.containsKey("focus") ? latLon(first(q, "focus", "")) : null;
        List<Map<String, Object>> suggestions = new ArrayList<>();
        if (input.length == 3 && WORDS.contains(input[0]) && WORDS.contains(input[1])) {
            for (String word : WORDS) {
                if (!input[2].isEmpty() && word.startsWith(input[2])) {
                    suggestions.add(square(cell(new String[]{input[0], input[1], word}), first(q, "language", "en"), focus));
                }
            }
        }
        if (focus != null) {
            suggestions.sort(Comparator.comparingDouble(s -> ((Number) s.get("distanceToFocusKm")).doubleValue()));
        }
        suggestions = suggestions.subList(0, Math.min(count, suggestions.size()));
        for (int i = 0; i < suggestions.size(); i++) {
            suggestions.get(i).put("rank", i + 1);
        }
        json(exchange, 200, Collections.singletonMap("suggestions", suggestions));
    }

    private static void wordsError(HttpExchange exchange, String code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        json(exchange, 400, Collections.singletonMap("error", error));
    }

    private static Map<String, Object> square(long cell, String language, double[] focus) {
        long row = cell >> BITS;
        long column = cell & ((1 << BITS) - 1);
        // A square here is 180/32768 ≈ 0.0055° tall and twice that wide, about 610 m by 1220 m at
        // the equator. That is far larger than the service's 3 m squares.
        double size = 180.0 / (1 << BITS);
        double[] center = {-90 + (row + 0.5) * size, -180 + (column + 0.5) * 2 * size};
        String[] place = nearestPlace(center);
        Map<String, Object> square = new LinkedHashMap<>();
        square.put("country", place[7]);
        square.put("nearestPlace", place[4] + ", " + place[5]);
        square.put("words", words(cell));
        square.put("language", language);
        square.put("coordinates", latLng(center));
        Map<String, Object> bounds = new LinkedHashMap<>();
        bounds.put("southwest", latLng(new double[]{center[0] - size / 2, center[1] - size}));
        bounds.put("northeast", latLng(new double[]{center[0] + size / 2, center[1] + size}));
        square.put("square", bounds);
        if (focus != null) {
            square.put("distanceToFocusKm", (int) Math.round(RouteMaker.distance(focus, center) / 1000));
        }
        return square;
    }

    private static long cell(double lat, double lon) {
        long row = Math.min((1 << BITS) - 1, (long) Math.floor((lat + 90) / 180 * (1 << BITS)));
        long column = Math.min((1 << BITS) - 1, (long) Math.floor((lon + 180) / 360 * (1 << BITS)));
        return row << BITS | column;
    }

    /**
     * Cell number -> scrambled number (multiply, xor-shift, multiply; each step reversible) ->
     * three 10-bit word indices.
     */
    private static String words(long cell) {
        long x = cell * MULTIPLIER % CELLS;
        x ^= x >>> BITS;
        x = x * MULTIPLIER % CELLS;
        return WORDS.get((int) (x & 1023)) + "." + WORDS.get((int) (x >> 10 & 1023)) + "." + WORDS.get((int) (x >> 20));
    }

    /**
     * @return the cell of three words, or -1 when they are not three words of the list
     */
    private static long cell(String[] words) {
        if (words.length != 3) {
            return -1;
        }
        long x = 0;
        for (int i = 2; i >= 0; i--) {
            int index = WORDS.indexOf(words[i].trim().toLowerCase(Locale.ROOT));
            if (index < 0) {
                return -1;
            }
            x = x << 10 | index;
        }
        x = x * INVERSE % CELLS;
        x ^= x >>> BITS;
        return x * INVERSE % CELLS;
    }

    private static List<String> lines(String resource) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ReplacementServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}

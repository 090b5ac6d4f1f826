/*
 * Stand-in for BRouter's service connection (another app, bound through AIDL). connect binds at
 * once to a local service that answers GPX through the given points the way BRouter does: a track
 * with elevation, an OsmAnd-style route with offset, turn and time (seconds to the next point)
 * and the "filtered ascend" comment.
 */
package btools.routingapp;

import android.content.Context;
import android.os.Bundle;

import com.daltelin.stubs.server.RouteMaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class BRouterServiceConnection {

    private IBRouterService service;

    public static BRouterServiceConnection connect(Context context) {
        BRouterServiceConnection connection = new BRouterServiceConnection();
        // No Android service is bound and the Context is unused, so the service is there as soon
        // as connect returns rather than after an asynchronous bind.
        connection.service = BRouterServiceConnection::track;
        return connection;
    }

    public IBRouterService getBrouterService() {
        return service;
    }

    public void disconnect(Context context) {
        service = null;
    }

    /**
     * Never throws RemoteException, as a call into another app can; errors come back as the
     * returned string instead.
     */
    private static String track(Bundle params) {
        double[] lats = params.getDoubleArray("lats");
        double[] lons = params.getDoubleArray("lons");
        if (lats == null || lons == null || lats.length < 2 || lats.length != lons.length) {
            return "lats and lons need at least two points";
        }
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < lats.length; i++) {
            points.add(new double[]{lats[i], lons[i]});
        }
        String v = params.getString("v", "motorcar");
        RouteMaker.Route route = RouteMaker.route(points, 0, RouteMaker.speedKmh(v));
        String gpx = gpx(route);
        if (!"true".equals(params.getString("acceptCompressedResult"))) {
            return gpx;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("z64".getBytes(StandardCharsets.US_ASCII));
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(gpx.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    private static final String[] TURNS = {"TSHL", "TL", "TSLL", "C", "TSLR", "TR", "TSHR"};

    private static String gpx(RouteMaker.Route route) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append(String.format(Locale.ROOT, "<!-- track-length = %d filtered ascend = %d plain-ascend = %d cost=%d energy=0 time=%d -->\n",
                Math.round(route.distance), Math.round(route.ascend), Math.round(route.ascend), Math.round(route.distance), Math.round(route.time)));
        sb.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"BRouter stand-in\">\n");
        sb.append(" <rte>\n");
        List<RouteMaker.Instruction> instructions = route.instructions;
        for (RouteMaker.Instruction in : instructions) {
            if (in.sign == RouteMaker.SIGN_VIA) {
                continue; // BRouter gives no via points; the manager adds them itself
            }
            double[] p = route.points.get(in.index);
            sb.append(String.format(Locale.ROOT, "  <rtept lat=\"%.6f\" lon=\"%.6f\"><extensions><time>%d</time>", p[0], p[1], Math.round(in.time)));
            String turn = turn(in.sign);
            if (turn != null) {
                sb.append("<turn>").append(turn).append("</turn>");
            }
            sb.append("<offset>").append(in.index).append("</offset></extensions></rtept>\n");
        }
        sb.append(" </rte>\n <trk>\n  <name>BRouter stand-in</name>\n  <trkseg>\n");
        for (double[] p : route.points) {
            sb.append(String.format(Locale.ROOT, "   <trkpt lat=\"%.6f\" lon=\"%.6f\"><ele>%.2f</ele></trkpt>\n", p[0], p[1], p[2]));
        }
        sb.append("  </trkseg>\n </trk>\n</gpx>\n");
        return sb.toString();
    }

    /**
     * OsmAnd turn code of a sign; the first point and the destination carry none.
     */
    private static String turn(int sign) {
        if (sign == RouteMaker.SIGN_DESTINATION) {
            return null;
        }
        if (sign == RouteMaker.SIGN_UTURN_LEFT) {
            return "TLU";
        }
        if (sign == RouteMaker.SIGN_UTURN_RIGHT) {
            return "TRU";
        }
        return sign >= -3 && sign <= 3 ? TURNS[sign + 3] : null;
    }
}

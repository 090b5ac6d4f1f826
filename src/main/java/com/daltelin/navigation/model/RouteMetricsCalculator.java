/*
 * Fills a Route with derived data in one call to computeSpans, walking its polyline from the last
 * point back to the first. It stores rounded segment lengths and the length still to go from each
 * point, and a signed turn angle on each instruction. It also stores a bounding box per point,
 * once bounded by the instruction blocks and once reaching to the destination. It reads the
 * polyline and the instruction list, whose first polyline indices must ascend for the block boxes.
 */
package com.daltelin.navigation.model;

import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;

import java.util.List;

final class RouteMetricsCalculator {

    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();

    static void computeSpans(Route route) {
        List<double[]> polylinePoints = route.getPolyline();
        List<RouteInstruction> instructions = route.getRouteInstructions();
        int size = polylinePoints.size();
        // There is one span per pair of consecutive points. An empty polyline makes size - 1
        // negative, so this allocation throws NegativeArraySizeException.
        int[] spans = new int[size - 1];
        route.setRouteSegmentLengths(spans);

        // Route segment lengths to destination
        int[] routeSegmentLengthsUpToDestination = new int[polylinePoints.size()];
        route.setRouteSegmentLengthsUpToDestination(routeSegmentLengthsUpToDestination);
        int dist = 0;
        // Summing from the end gives entry i-1 the length from point i-1 to the destination, and
        // the last entry stays 0. For example, segments of 100 and 50 give spans [100, 50] and
        // lengths to destination [150, 50, 0].
        for (int i = size - 1; i > 0; --i) {
            spans[i - 1] = (int) Math.round(distanceCalc.calcDist(polylinePoints.get(i - 1)[0], polylinePoints.get(i - 1)[1], polylinePoints.get(i)[0], polylinePoints.get(i)[1]));
            dist += spans[i - 1];
            routeSegmentLengthsUpToDestination[i - 1] = dist;
        }

        int iMax = polylinePoints.size();
        for (RouteInstruction line : route.getRouteInstructions()) {
            int polyLineIndex = line.getFirstMotherPolylineIndex();
            // An instruction on the first or last point lacks a neighbouring segment on one side,
            // so it gets angle 0.
            if (polyLineIndex == 0 || polyLineIndex >= iMax - 1) {
                line.setAngle(0);
                continue;
            }
            // The vector u points back to the previous point and v points forward to the next one.
            // Their x comes from longitude (index 1) and their y from latitude (index 0), in raw
            // degrees.
            double ux = polylinePoints.get(polyLineIndex - 1)[1] - polylinePoints.get(polyLineIndex)[1];
            double uy = polylinePoints.get(polyLineIndex - 1)[0] - polylinePoints.get(polyLineIndex)[0];
            double vx = polylinePoints.get(polyLineIndex + 1)[1] - polylinePoints.get(polyLineIndex)[1];
            double vy = polylinePoints.get(polyLineIndex + 1)[0] - polylinePoints.get(polyLineIndex)[0];
            float angle = (float) Math.toDegrees(Math.acos(VectorMath.dotProduct(ux, uy, vx, vy) / (Math.hypot(ux, uy) * Math.hypot(vx, vy))));
            // A straight continuation has an acos angle of 180, which becomes 0 here. An angle of
            // 90 becomes -90 when the cross product is positive and 90 otherwise.
            if (VectorMath.crossProduct(ux, uy, vx, vy) > 0) {
                angle = -180 + angle;
                line.setAngle(angle);
            } else {
                angle = 180 - angle;
                line.setAngle(angle);
            }
        }

        route.setLatitudeMinSpans(new double[polylinePoints.size()]);
        route.setLatitudeMaxSpans(new double[polylinePoints.size()]);
        route.setLongitudeMinSpans(new double[polylinePoints.size()]);
        route.setLongitudeMaxSpans(new double[polylinePoints.size()]);

        int turnCounter = instructions.size() - 1;
        int i = polylinePoints.size() - 1;
        double longitudeSpanMin = 181;
        double longitudeSpanMax = -181;
        double latitudeSpanMin = 81;
        double latitudeSpanMax = -81;
        // The box resets on reaching each instruction's point, before that point is added. With
        // instructions at points 0 and 3 of points 0 to 5, the boxes cover {0}, {1-3}, {2-3}, {3},
        // {4-5} and {5}.
        for (; i >= 0; i--) {
            double[] node = polylinePoints.get(i);
            // Once every instruction has been consumed, 0 acts as the last reset point.
            int turnPosition = turnCounter < 0 ? 0 : instructions.get(turnCounter).getFirstMotherPolylineIndex();
            if (i == turnPosition) {
                --turnCounter;
                longitudeSpanMin = 181;
                longitudeSpanMax = -181;
                latitudeSpanMin = 81;
                latitudeSpanMax = -81;
            }
            double nodeLatitude = node[0];
            double nodeLongitude = node[1];
            if (latitudeSpanMin > nodeLatitude)
                latitudeSpanMin = nodeLatitude;
            if (latitudeSpanMax < nodeLatitude)
                latitudeSpanMax = nodeLatitude;
            if (longitudeSpanMin > nodeLongitude)
                longitudeSpanMin = nodeLongitude;
            if (longitudeSpanMax < nodeLongitude)
                longitudeSpanMax = nodeLongitude;
            route.getLatitudeMaxSpans()[i] = latitudeSpanMax;
            route.getLatitudeMinSpans()[i] = latitudeSpanMin;
            route.getLongitudeMaxSpans()[i] = longitudeSpanMax;
            route.getLongitudeMinSpans()[i] = longitudeSpanMin;
        }

        route.setLatitudeMinSpansUpToDestination(new double[polylinePoints.size()]);
        route.setLatitudeMaxSpansUpToDestination(new double[polylinePoints.size()]);
        route.setLongitudeMinSpansUpToDestination(new double[polylinePoints.size()]);
        route.setLongitudeMaxSpansUpToDestination(new double[polylinePoints.size()]);

        longitudeSpanMin = 181;
        longitudeSpanMax = -181;
        latitudeSpanMin = 81;
        latitudeSpanMax = -81;

        i = polylinePoints.size() - 1;

        // No reset happens in this pass, so entry i bounds every point from i through the
        // destination.
        while (i >= 0) {
            double[] node = polylinePoints.get(i);
            double nodeLatitude = node[0];
            double nodeLongitude = node[1];
            if (latitudeSpanMin > nodeLatitude)
                latitudeSpanMin = nodeLatitude;
            if (latitudeSpanMax < nodeLatitude)
                latitudeSpanMax = nodeLatitude;
            if (longitudeSpanMin > nodeLongitude)
                longitudeSpanMin = nodeLongitude;
            if (longitudeSpanMax < nodeLongitude)
                longitudeSpanMax = nodeLongitude;
            route.getLatitudeMaxSpansUpToDestination()[i] = latitudeSpanMax;
            route.getLatitudeMinSpansUpToDestination()[i] = latitudeSpanMin;
            route.getLongitudeMaxSpansUpToDestination()[i] = longitudeSpanMax;
            route.getLongitudeMinSpansUpToDestination()[i] = longitudeSpanMin;
            i--;
        }
    }

}

/*
 * Drives RoutingLibrary's lookups against the replacement server. Address search, reverse
 * geocoding, plus codes and three-word names each add a marker whose Address is read from the
 * recorded overlayPoint calls. Geo URIs, OpenStreetMap links, plus-code and word links each move
 * the map, and a short link opens an import dialog whose OK routes its points. Each check waits on
 * the recorded overlay calls or the map centre.
 */
package com.daltelin.routing;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.daltelin.bookmark.Fakes;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Waypoint;
import com.google.openlocationcode.OpenLocationCode;

import java.util.List;

import org.junit.Test;

/**
 * Address search, reverse geocoding, plus codes, words and links, through RoutingLibrary.
 */
public class RoutingLookupTest extends RoutingTestBase {

    /**
     * Waits until an overlayPoint call is recorded at or after call index from, then returns the
     * Address of the latest such item.
     */
    private Address awaitMarker(int from) throws Exception {
        Fakes.await(() -> !markers(from).isEmpty());
        List<ExtendedOverlayItem> items = markers(from);
        return (Address) items.get(items.size() - 1).relatedObject;
    }

    /**
     * Waits until both coordinates of the map centre lie within the tolerance of the target.
     */
    private void awaitCenter(double lat, double lon, double tolerance) throws Exception {
        Fakes.await(() -> Math.abs(mapLibrary.getMapCenter()[0] - lat) < tolerance
                && Math.abs(mapLibrary.getMapCenter()[1] - lon) < tolerance);
    }

    private void open(String uri) {
        // Hands the URI to the library as a VIEW intent, the way a link opened from outside would
        // arrive.
        routingLibrary.processIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void addressSearchAndReverseGeocodeShowTheirMarkers() throws Exception {
        routingLibrary.geocode("Englischer Garten", new double[]{48.1, 11.5});
        Address found = awaitMarker(0);
        assertEquals(48.16420, found.latitude, 1e-5);
        // The found address must carry the plus code of its own coordinates and three words
        // separated by dots.
        assertEquals(OpenLocationCode.encode(found.latitude, found.longitude), found.openlocationcode);
        assertEquals(3, found.w3w_words.split("\\.").length);
        awaitCenter(48.16420, 11.60520, 1e-4);
        // The first bubble has three description lines; its height is the reference for the next
        // marker.
        int threeLines = markers(0).get(0).bubble.getHeight();

        // Without words the bubble's description has one <br> line fewer, so the bubble is lower.
        routingLibrary.setW3WKey(null);
        // Markers from the reverse lookup are counted only from this call index on, so the
        // search's marker is left out.
        int from = overlayCalls.size();
        routingLibrary.reverseGeocode(48.14031, 11.55841);
        Address place = awaitMarker(from);
        assertEquals("Hauptbahnhof München", place.getTitle());
        // The bubble without a words line must be lower than the three-line one.
        assertTrue(threeLines > markers(from).get(0).bubble.getHeight());
        awaitCenter(place.latitude, place.longitude, 1e-4);
    }

    @Test
    public void plusCodeGoesToItsPositionAndBack() throws Exception {
        routingLibrary.olcLocationToCode(47.49210, 11.09560);
        Address coded = awaitMarker(0);
        assertEquals(OpenLocationCode.encode(47.49210, 11.09560), coded.openlocationcode);

        // Moves the map far away first, so reaching the target proves the link moved it.
        mapLibrary.setMapCenter(40, 0);
        open("https://plus.codes/" + coded.openlocationcode);
        awaitCenter(47.49210, 11.09560, 1e-3);
    }

    @Test
    public void wordsGoToTheirPositionAndBack() throws Exception {
        routingLibrary.w3wPositionToWords(47.49210, 11.09560);
        Address named = awaitMarker(0);
        assertEquals(3, named.w3w_words.split("\\.").length);

        mapLibrary.setMapCenter(40, 0);
        open("https://what3words.com/" + named.w3w_words);
        // The tolerance of 0.02 is looser than the 0.001 used for plus codes.
        awaitCenter(47.49210, 11.09560, 0.02);
    }

    @Test
    public void geoIntentAndOsmLinkSetTheRightPoint() throws Exception {
        // A geo URI sets the centre from its lat,lon pair and the zoom from z.
        open("geo:47.5,11.1?z=12");
        awaitCenter(47.5, 11.1, 1e-6);
        assertEquals(12, mapLibrary.getZoomLevel());

        // An OpenStreetMap link gives zoom, latitude and longitude after #map=.
        open("https://www.openstreetmap.org/#map=15/47.6/11.2");
        awaitCenter(47.6, 11.2, 1e-6);
        assertEquals(15, mapLibrary.getZoomLevel());
    }

    @Test
    public void shortLinkImportsItsRoute() throws Exception {
        // This static field stays set after the test, so later tests in the same run see the
        // replacement server too.
        IntentHandler.shortLinkBaseUrl = server.getBaseUrl();
        open("https://short.example/alps");
        // The link's points come up in the import dialog; its OK routes them
        Fakes.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // Pressing the positive button of the latest dialog accepts the link's points.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRoute(null, "Marienplatz", "Garmisch-Partenkirchen");
        Waypoint end = routingLibrary.getEndPoint();
        assertEquals(47.49210, end.latitude, 1e-6);
    }
}

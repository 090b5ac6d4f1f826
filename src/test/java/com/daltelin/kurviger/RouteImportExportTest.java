/*
 * Drives the app's route import and export end to end against a ReplacementServer started before
 * each test, with the activity launched by App.start on that server. Imports go through the Import
 * route dialog: importBy picks an item, types into the field of the dialog that follows and
 * confirms, and each test then waits with App.waitFor until routingLibrary holds a route. Export
 * builds a two-waypoint route, writes it through kurvigerLibrary.exportRoute once to a directory
 * path and once to a file URI, and reads both files back.
 */
package com.daltelin.kurviger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.daltelin.kurviger.lib.KurvigerConstants;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.kurviger.RouteFormat;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Routes in and out of the app (kurviger.lib): a tour code and a short link loaded from their
 * servers, and the route exported to a file in the app's own format and as GPX to a picked document.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteImportExportTest {

    private ReplacementServer server;
    private MainActivity activity;
    private KurvigerController app;

    @Before
    public void setUp() throws Exception {
        BillingClient.setTestPurchases();
        server = ReplacementServer.start();
        activity = App.start(server, null).get();
        app = App.controller(activity);
        // Dialogs already showing after startup are dismissed, so that the latest dialog in each
        // test is one the test opened itself.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @After
    public void tearDown() {
        App.finish();
        server.stop();
    }

    /**
     * Routing - Import route, then the given item, the text typed into its field and OK.
     */
    private void importBy(int item, String text) {
        app.kurvigerLibrary.dialogImportRoute();
        // The item index picks the import kind from the list; the tests pass 2 for a tour code and
        // 1 for a short link.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // editText returns null when the dialog holds no EditText, so setText then throws and the
        // test fails at this step.
        editText(input.getWindow().getDecorView()).setText(text);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the view tree depth first and returns the first EditText it meets, or null if the
     * tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tourCodeLoadsItsRouteAndOptions() throws Exception {
        importBy(2, "ALPEN-tour");
        // Import runs asynchronously, so the test polls until a route exists before reading it.
        App.waitFor(() -> app.routingLibrary.routeExists());

        assertEquals("Alpentour", app.routingLibrary.getExportName());
        assertEquals(3, app.routingLibrary.getWaypoints().size());
        // Of the three waypoints the middle one must come back marked as shaping, and the route
        // type and motorway avoidance must be set by the same import.
        assertTrue(app.routingLibrary.getWaypoints().get(1).shaping);
        assertEquals(RouteType.CURVATURE, app.restKurvigerLibrary.getRouteType());
        assertTrue(app.restKurvigerLibrary.isAvoidMotorways());
    }

    @Test
    public void shortLinkLoadsTheRouteItStandsFor() throws Exception {
        importBy(1, "alps");
        // The link's waypoints are offered for import
        final Dialog urlDialog = ShadowDialog.getLatestDialog();
        // Waits until a dialog other than the link's input dialog is the latest, which is the
        // waypoint offer, and then accepts it with OK.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != urlDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> app.routingLibrary.routeExists());

        assertEquals(2, app.routingLibrary.getWaypoints().size());
        assertEquals("Garmisch-Partenkirchen", app.routingLibrary.getWaypoints().get(1).name);
    }

    @Test
    public void routeIsExportedInTheOwnFormatAndAsGpx() throws Exception {
        app.routingLibrary.processRoute(Arrays.asList(new Waypoint(48.13743, 11.57549), new Waypoint(47.4921, 11.0956)));
        App.waitFor(() -> app.routingLibrary.routeExists());
        // Both exports are written under the activity's cache directory.
        File dir = new File(activity.getCacheDir(), "export");

        Bundle extras = new Bundle();
        extras.putString(KurvigerConstants.EXTRA_NAME, "tour");
        extras.putString(KurvigerConstants.EXTRA_ROUTE_FORMAT, RouteFormat.KURVIGER.fileFormat);
        app.kurvigerLibrary.exportRoute(dir.getPath(), extras);
        // With a directory path the file is named from EXTRA_NAME plus the kurviger extension, so
        // "tour" yields tour.kurviger.
        File own = new File(dir, "tour.kurviger");
        // The file is written asynchronously; a non-zero length shows the write has happened.
        App.waitFor(() -> own.length() > 0);
        // The file is read back with Jackson as Paths and converted to Roads; the first road must
        // hold both input waypoints.
        Roads roads = new ObjectMapper().readValue(own, Paths.class).asRoads();
        assertEquals(2, roads.roads.get(0).waypoints.size());

        // GPX to a picked document, which reports no error once written
        extras.putString(KurvigerConstants.EXTRA_ROUTE_FORMAT, RouteFormat.GPX.fileFormat);
        extras.putBoolean(KurvigerConstants.EXTRA_TRACK_CHECK, true);
        File gpx = new File(dir, "picked.gpx");
        app.kurvigerLibrary.exportRoute(Uri.fromFile(gpx), extras);
        App.waitFor(() -> gpx.length() > 0);
        // The pause and the idle give any error toast posted after the write time to appear before
        // the null check.
        Thread.sleep(500);
        App.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(gpx.toPath()), StandardCharsets.UTF_8);
        // The file's text is the failure message, so a mismatch shows what was written.
        assertTrue(text, text.contains("<gpx") && text.contains("<trk"));
    }
}

/*
 * Saves drawn GPX tracks as JSON files in a tracks folder under the app's files directory and
 * redraws them later. saveTracks writes each segment with its color and an encoded polyline on a
 * background thread. loadTracks clears the shown tracks, reads every file on a background thread
 * and posts each decoded line to the UI thread for drawing. Both do nothing when Features.VERSION
 * is below 2. Drawn line ids are kept so clear can remove them, and one style object, replaced on
 * each draw, carries color, width and dash.
 */
package com.daltelin.routing;

import com.daltelin.core.Extension;
import com.daltelin.core.Features;
import com.daltelin.core.FileUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.core.WebUtils;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayStyle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Saved track overlay.
 */
class SavedTrackOverlay {
    private final RoutingController owner;
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();
    private OverlayStyle style;

    SavedTrackOverlay(RoutingController owner) {
        this.owner = owner;

        float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        style = new OverlayStyle();
        style.color = owner.dragColor;
        style.strokeWidth = owner.markerScale * 4 * density;
    }

    /**
     * The folder is created only when saving. Reading and deleting use it as is, and listFiles or
     * list return null when it is missing.
     */
    private File tracksDir(boolean create) {
        File tracksDir = new File(owner.activityRef.get().getFilesDir(), "tracks");
        if (create) {
            tracksDir.mkdirs();
        }
        return tracksDir;
    }

    private void drawSavedTrack(List<double[]> track, Integer color) {
        // The color is set on the result of style.copy(), which then becomes the style used by
        // later draws and by the setters.
        style = style.copy();
        style.color = color != null ? color : owner.dragColor;
        long lineId = owner.overlayController.overlayLine(track, style, Group.GPX);
        overlayIds.add(lineId);
        owner.mapController.updateMap();
    }

    private void saveTrack(List<double[]> track, int color, File dir, int number) {
        BufferedWriter writer = null;
        try {
            JSONObject trackJson = new JSONObject();
            // Each file holds an object with a color and points, where points is the polyline
            // encoding of the coordinates; it is written as UTF-8.
            trackJson.put("color", color);
            trackJson.put("points", WebUtils.encodePolyline(track, false));
            String fileName = number + "." + Extension.JSON.rawName;
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), StandardCharsets.UTF_8));
            writer.write(trackJson.toString());
        } catch (Exception e) {
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            // Flushing and closing run even after a failure. A failed track is logged, and the
            // other tracks are still written.
            IOUtils.flushQuietly(writer);
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Clear saved tracks.
     */
    void clear() {
        owner.overlayController.removeOverlays(overlayIds);
        overlayIds.clear();
    }

    /**
     * Delete saved tracks.
     */
    void deleteTracks() {
        // Deletes the folder on a background thread; overlays already on the map stay until clear
        // is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = tracksDir(false);
                FileUtils.removeDir(dir);
            }
        }).start();
    }

    /**
     * Load saved tracks.
     */
    void loadTracks() {
        if (Features.VERSION < 2)
            return;

        // Clearing first keeps a reload from drawing the same tracks twice.
        clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] files = tracksDir(false).listFiles();
                    if (files == null)
                        return;

                    for (File file : files) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();

                        JSONObject trackJson = new JSONObject(sb.toString());
                        // A missing color reads as 0 through optInt, and 0 is replaced by
                        // dragColor, so a stored 0 also becomes dragColor.
                        int color = trackJson.optInt("color");
                        if (color == 0) {
                            color = owner.dragColor;
                        }
                        final int colorValue = color;
                        final List<double[]> track = WebUtils.decodePolyline(trackJson.getString("points"), false);
                        // Drawing is posted to the UI thread once per file. An exception while
                        // reading or parsing one file ends the loop, so later files are not drawn.
                        owner.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawSavedTrack(track, colorValue);
                            }
                        });
                    }
                } catch (Exception e) {
                    RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Save tracks.
     */
    void saveTracks(final List<List<double[]>> tracks, final int color) {
        if (Features.VERSION < 2)
            return;
        if (tracks == null || tracks.isEmpty())
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = tracksDir(true);
                String[] files = dir.list();
                if (files == null)
                    return;
                for (int i = 0; i < tracks.size(); i++) {
                    List<double[]> track = tracks.get(i);
                    // New files are numbered after the count of existing entries: with 3 entries
                    // present, two tracks are numbered 4 and 5.
                    saveTrack(track, color, dir, files.length + i + 1);
                }
            }
        }).start();
    }

    /**
     * Line style.
     */
    void setLineStyle(LineStyle lineStyle) {
        if (lineStyle == LineStyle.DASHED) {
            float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
            // Dash length is twice the stroke width derived from markerScale, and 0 for a solid
            // line.
            style.dash = owner.markerScale * 8 * density;
        } else {
            style.dash = 0;
        }
    }

    /**
     * Stroke width.
     */
    void setStrokeWidth(float width) {
        float density = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        // As in RouteOverlayManager, the dash follows the width only while the line style is
        // dashed.
        if (owner.lineStyle == LineStyle.DASHED) {
            style.dash = width * 8 * density;
        }
        style.strokeWidth = width * 4 * density;
    }

    /**
     * Color.
     */
    void setColor(int color) {
        style.color = color;
    }
}

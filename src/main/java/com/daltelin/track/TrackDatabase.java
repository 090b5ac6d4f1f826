/*
 * Records location fixes as rows of an SQLite table named track, where a row whose lat and lon are
 * both 0 marks the start of a new segment, and mirrors those rows in memory as lists of lat/lon
 * pairs that feed map line overlays and a running distance total. The constructor loads the stored
 * rows on a background thread, then refreshes the HUD button and the overlays. recordLocation
 * filters each fix and hands accepted ones to a single-thread executor, which inserts the row,
 * extends the last segment and redraws. GPX import feeds parsed points through the same
 * startSegment and addPoint path, and export streams the table back out as GPX 1.0 or 1.1. The
 * segment list, distance, lastLocation and lastTime are shared by the loader thread, the import
 * thread, the executor and UI callbacks.
 */
package com.daltelin.track;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Xml;
import android.widget.Toast;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.core.IOUtils;
import com.daltelin.core.PermissionUtils;
import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.TrackPoint;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayStyle;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.xmlpull.v1.XmlSerializer;

class TrackDatabase extends SQLiteOpenHelper {

    /**
     * Formats epoch milliseconds as GPX timestamps; the literal Z is only correct because the
     * static block below fixes the zone to UTC, so 0 formats as 1970-01-01T00:00:00Z.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();
    /**
     * Holds one id per drawn segment, in segment order, skipping segments under two points;
     * updateOverlays pairs them with segments by that position.
     */
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();
    private final TrackController layer;
    private final OverlayStyle style;
    /**
     * The list is wrapped for single calls, but iteration is not atomic, so every loop over it
     * locks on the list itself.
     */
    private final List<List<double[]>> segments = Collections.synchronizedList(new ArrayList<List<double[]>>());
    /**
     * One worker thread, so accepted fixes are inserted and drawn one at a time in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only the latest submitted fix is tracked; cancelling it drops the point if its task has not
     * started yet.
     */
    private Future<?> pendingTask;
    /**
     * Sum of distances between consecutive points within each segment; never bridged across a
     * segment marker, and reset only by clearTracks.
     */
    private float distance;
    /**
     * Both are reset to null and 0 at each segment start, so the first point of a segment adds no
     * distance and passes the interval check in recordLocation at once.
     */
    private Location lastLocation;
    private long lastTime;
    /**
     * Two-string buffer filled by the unit system and shown as the two HUD text parts.
     */
    private final String[] distanceText = new String[2];

    /**
     * Opens the helper on the database named tracks at schema version 1 and sizes the line from
     * the controller: with alpha 1 and density 2 the stroke is 1 * 4 * 2 = 8.
     */
    TrackDatabase(final TrackController c) {
        super(c.activityRef.get(), "tracks", null, 1);
        layer = c;

        final float density = c.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        style = new OverlayStyle();
        style.color = c.lineColor;
        style.strokeWidth = c.alpha * 4 * density;

        // Loading runs off the caller thread; loadTracks must finish first so the button shows the
        // loaded distance and the overlays see the filled segments.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadTracks();
                    updateButton();
                    updateOverlays();
                } catch (Exception e) {
                    TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Does nothing unless layer.autoCenter is set. On the UI thread it reuses existing overlay ids
     * and creates new ones only for segments past the end of the id list. With segment sizes 5, 1
     * and 3 and one stored id, the first segment updates that id, the second is skipped, and the
     * third gets a new overlay whose id is appended.
     */
    private void updateOverlays() {
        if (!layer.autoCenter) {
            return;
        }

        layer.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Held for the whole loop so that the executor cannot append a segment or point
                // mid-iteration.
                synchronized (segments) {
                    // Overlay index o counts only segments with at least two points, so a segment
                    // with fewer points gets no overlay and does not shift the pairing.
                    int o = 0;
                    for (int i = 0; i < segments.size(); i++) {
                        List<double[]> s = segments.get(i);
                        if (s.size() < 2) {
                            continue;
                        }

                        if (o < overlayIds.size()) {
                            layer.overlayController.updateLine(s, overlayIds.get(o));
                        } else {
                            long id = layer.overlayController.overlayLine(s, style, Group.TRACK);
                            overlayIds.add(id);
                        }
                        o++;

                        // Requested once per drawn segment, not once per pass.
                        layer.mapController.updateMap();
                    }
                }
            }
        });
    }

    /**
     * Reads every table row and writes it as GPX: each marker row closes the open trkseg, if any,
     * and opens a new one, and each other row becomes a trkpt whose optional children follow the
     * four flags. Synchronized so that it cannot interleave with inserts through execSql on this
     * instance. The writer is flushed here, but closing it is left to the caller.
     */
    private synchronized void writeGpx(Writer writer, SQLiteDatabase db, String name, TrackFormat format, boolean trackEle, boolean trackTime, boolean trackHdop, boolean trackSpeed) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

        serializer.startDocument("UTF-8", false);
        serializer.startTag(null, "gpx");
        // The namespace, schema location and version attribute all switch together on the format,
        // so a 1.0 file never claims the 1.1 schema.
        serializer.attribute(null, "xmlns", format == TrackFormat.GPX_11 ? "http://www.topografix.com/GPX/1/1" : "http://www.topografix.com/GPX/1/0");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "xsi:schemaLocation", format == TrackFormat.GPX_11 ? "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd" : "http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd");
        serializer.attribute(null, "version", format == TrackFormat.GPX_11 ? "1.1" : "1.0");
        // The creator attribute is the application's label resource.
        serializer.attribute(null, "creator", layer.activityRef.get().getString(layer.activityRef.get().getApplicationInfo().labelRes));
        {
            serializer.startTag(null, "metadata");
            serializer.startTag(null, "name");
            serializer.text(name);
            serializer.endTag(null, "name");
            serializer.endTag(null, "metadata");
        }
        serializer.startTag(null, "trk");
        {
            serializer.startTag(null, "name");
            serializer.text(name);
            serializer.endTag(null, "name");

            Cursor cur = db.rawQuery("SELECT lat, lon, ele, hdop, speed, time FROM track", null);
            while (cur.moveToNext()) {
                double lat = cur.getDouble(0);
                double lon = cur.getDouble(1);
                double ele = cur.getDouble(2);
                double hdop = cur.getDouble(3);
                double speed = cur.getDouble(4);
                long date = cur.getLong(5);

                if (lat == 0 && lon == 0) {
                    // New segment
                    if ("trkseg".equals(serializer.getName())) {
                        serializer.endTag(null, "trkseg");
                    }
                    serializer.startTag(null, "trkseg");
                } else {
                    // New point
                    serializer.startTag(null, "trkpt");
                    serializer.attribute(null, "lat", String.valueOf(lat));
                    serializer.attribute(null, "lon", String.valueOf(lon));
                    if (trackEle) {
                        serializer.startTag(null, "ele");
                        // Elevation, the hdop column and speed are written as whole numbers, so an
                        // elevation of 123.6 becomes 124.
                        serializer.text(String.valueOf(Math.round(ele)));
                        serializer.endTag(null, "ele");
                    }
                    if (trackTime) {
                        serializer.startTag(null, "time");
                        // The time column holds epoch milliseconds, as stored by addPoint.
                        serializer.text(dateFormat.format(date));
                        serializer.endTag(null, "time");
                    }
                    if (trackHdop) {
                        serializer.startTag(null, "hdop");
                        serializer.text(String.valueOf(Math.round(hdop)));
                        serializer.endTag(null, "hdop");
                    }
                    if (trackSpeed) {
                        // GPX 1.1 has no speed child in trkpt, so there the value is wrapped in an
                        // extensions element; 1.0 takes it directly.
                        if (format == TrackFormat.GPX_11) {
                            serializer.startTag(null, "extensions");
                        }
                        serializer.startTag(null, "speed");
                        serializer.text(String.valueOf(Math.round(speed)));
                        serializer.endTag(null, "speed");
                        if (format == TrackFormat.GPX_11) {
                            serializer.endTag(null, "extensions");
                        }
                    }
                    serializer.endTag(null, "trkpt");
                }
            }
            cur.close();
            // Closes the last open segment; an empty table opened none.
            if ("trkseg".equals(serializer.getName())) {
                serializer.endTag(null, "trkseg");
            }
        }
        serializer.endTag(null, "trk");
        serializer.endTag(null, "gpx");

        serializer.endDocument();
        serializer.flush();
    }

    /**
     * Rebuilds the in-memory segments and the distance from lat and lon alone. A marker row starts
     * a new empty segment and clears last, so distance is only summed between neighbours inside a
     * segment. Points read before any marker go into a segment created on demand. Errors are
     * logged, and the database is closed in every case.
     */
    private void loadTracks() {
        SQLiteDatabase db = null;
        Cursor cur;
        try {
            db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                cur = db.rawQuery("SELECT lat, lon, ele, hdop, speed, time FROM track", null);
                double[] last = null;
                while (cur.moveToNext()) {
                    double lat = cur.getDouble(0);
                    double lon = cur.getDouble(1);

                    if (lat == 0 && lon == 0) {
                        // New segment
                        last = null;
                        segments.add(Collections.synchronizedList(new ArrayList<double[]>()));
                    } else {
                        // New point
                        double[] point = {lat, lon};
                        if (segments.isEmpty()) {
                            segments.add(Collections.synchronizedList(new ArrayList<double[]>()));
                        }
                        segments.get(segments.size() - 1).add(point);
                        if (last != null) {
                            distance += distanceCalc.calcDist(last[0], last[1], point[0], point[1]);
                        }
                        last = point;
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(db);
        }
    }

    /**
     * Runs one statement with bound parameters and logs rather than throws on failure. The
     * database is closed afterwards only when async is true; with false it stays open for the next
     * call, and importGpxAsync closes it once after its batch of inserts. Synchronized so that
     * writes and GPX exports on this instance run one at a time.
     */
    private synchronized void execSql(String sql, boolean async, Object... params) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.execSQL(sql, params);
            }
        } catch (Exception e) {
            TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            if (async) {
                IOUtils.closeQuietly(db);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Six numeric columns; time holds epoch milliseconds and hdop receives the location
        // accuracy.
        db.execSQL("CREATE TABLE track (lat double, lon double, ele double, hdop double, speed double, time long)");
    }

    /**
     * Only version 1 exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Requires at least one segment in memory, because the point is appended to the last one.
     * Distance grows only when a previous point exists in the current segment.
     */
    private void addPoint(Location loc, long date, boolean async) {
        // Location in database
        execSql("INSERT INTO track (lat, lon, ele, hdop, speed, time) VALUES (?, ?, ?, ?, ?, ?)", async,
                loc.getLatitude(), loc.getLongitude(),
                loc.getAltitude(), loc.getAccuracy(),
                loc.getSpeed(), date);

        // Distance
        if (lastLocation != null) {
            distance += distanceCalc.calcDist(lastLocation.getLatitude(), lastLocation.getLongitude(), loc.getLatitude(), loc.getLongitude());
        }
        lastLocation = loc;
        // Read by recordLocation to enforce the minimum interval between stored points.
        lastTime = date;

        segments.get(segments.size() - 1).add(new double[]{loc.getLatitude(), loc.getLongitude()});
    }

    /**
     * Writes an all-zero row, which readers treat as a segment boundary since its lat and lon are
     * 0, then opens a matching empty segment in memory.
     */
    void startSegment(boolean async) {
        // Mark segment
        execSql("INSERT INTO track (lat, lon, ele, hdop, speed, time) VALUES (?, ?, ?, ?, ?, ?)", async,
                0, 0, 0, 0, 0, 0);
        lastLocation = null;
        lastTime = 0;
        segments.add(Collections.synchronizedList(new ArrayList<double[]>()));
    }

    /**
     * Clearing the ids makes the next updateOverlays create fresh overlays instead of updating
     * removed ones.
     */
    void removeOverlays() {
        layer.overlayController.removeOverlays(overlayIds);
        overlayIds.clear();
    }

    /**
     * Returns at once; parsing and inserting happen on a new thread, and existing tracks are kept.
     */
    synchronized void importGpx(InputStream inputStream, String name) {
        importGpxAsync(inputStream, name, false);
    }

    /**
     * Parses the stream, or calls the parser without a stream when it is null, and acts only if at
     * least one track segment comes back; only then is clear honoured. Each parsed segment adds a
     * marker row, and those with two or more points also add their points. A point without a
     * positive time is stamped with the current time. The stream is closed in every case,
     * including parse failures and empty results.
     */
    synchronized void importGpxAsync(final InputStream inputStream, final String name, final boolean clear) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GpxParser p = new GpxParser(name);
                    if (inputStream != null) {
                        p.parse(inputStream);
                    } else {
                        p.parse();
                    }
                    List<TrackSegment> routes = p.getTracks();
                    if ((routes != null) && !routes.isEmpty()) {
                        if (clear) {
                            clearTracks();
                        }
                        for (TrackSegment r : routes) {
                            // Start new segment
                            startSegment(false);
                            // Skip segments with fewer than two points
                            if (r.getPoints().size() < 2) {
                                continue;
                            }
                            for (TrackPoint pt : r.getPoints()) {
                                Location loc = new Location(LocationManager.GPS_PROVIDER);
                                loc.setLatitude(pt.getLat());
                                loc.setLongitude(pt.getLon());
                                if (pt.hasEle()) {
                                    loc.setAltitude(pt.getEle());
                                }
                                if (pt.hasHdop()) {
                                    loc.setAccuracy((float) pt.getHdop());
                                }
                                if (pt.hasSpeed()) {
                                    loc.setSpeed((float) pt.getSpeed());
                                }
                                long date = pt.getTime() > 0 ? pt.getTime() : System.currentTimeMillis();
                                // Add point
                                addPoint(loc, date, false);
                            }
                        }
                        // Closes the database left open by the inserts, which all pass async as
                        // false.
                        IOUtils.closeQuietly(getWritableDatabase());
                        updateButton();
                        updateOverlays();
                        layer.activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layer.trackStore.showCompletedDialog(layer.resourceProxy.getString(ResourceProxy.string.track_item_import));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are both logged and shown to the user as a long toast.
                    TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(layer.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        }).start();
    }

    /**
     * Ignores fixes while recording is off or the fix is null. A fix is stored only if more than
     * layer.updateInterval seconds have passed since the last stored point and it passes every
     * optional filter, each active only when its setting is above 0. For example, with
     * updateInterval 5 a fix 4000 ms after the last one is dropped, and with layer.width 20 a fix
     * reporting an accuracy of 25 is dropped.
     */
    void recordLocation(Location loc) {
        if (!layer.enabled) {
            return;
        }
        if (loc == null) {
            return;
        }
        // The time is taken here, on the caller's thread, so the stored time is when the fix
        // arrived, not when the executor ran.
        final long time = System.currentTimeMillis();

        boolean record = (time - lastTime) > (layer.updateInterval * 1000L);
        if (record && layer.maxSegments > 0) {
            if ((lastLocation != null) &&
                    distanceCalc.calcDist(lastLocation.getLatitude(), lastLocation.getLongitude(), loc.getLatitude(), loc.getLongitude()) < layer.maxSegments) {
                record = false;
            }
        }
        if (record && layer.width > 0) {
            // A fix without an accuracy value is rejected whenever this filter is active.
            if (!loc.hasAccuracy() || loc.getAccuracy() > layer.width) {
                record = false;
            }
        }
        if (record && layer.outlineWidth > 0) {
            // Likewise, a fix without a speed, or one slower than layer.outlineWidth, is rejected
            // while this filter is active.
            if (!loc.hasSpeed() || loc.getSpeed() < layer.outlineWidth) {
                record = false;
            }
        }

        if (record) {
            if (pendingTask != null) {
                pendingTask.cancel(true);
            }

            final Location location = loc;
            try {
                pendingTask = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Passes async as true, so the database is closed after each insert.
                        addPoint(location, time, true);
                        updateButton();
                        updateOverlays();
                    }
                });
            } catch (Exception e) {
                // submit throws once release has shut the executor down; the fix is then only
                // logged.
                TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * Interrupts any running insert and discards queued ones before closing the helper.
     */
    void release() {
        executor.shutdownNow();
        close();
    }

    /**
     * Appends a new overlay for every segment with two or more points without touching ids already
     * in the list; the style setters call removeOverlays first so that lines are not doubled.
     */
    void addOverlays() {
        synchronized (segments) {
            for (List<double[]> s : segments) {
                if (s.size() < 2) {
                    continue;
                }
                long id = layer.overlayController.overlayLine(s, style, Group.TRACK);
                overlayIds.add(id);
            }
        }
    }

    /**
     * Deletes every row stamped up to now, which includes all marker rows since their time is 0,
     * and resets the in-memory state. While recording is on, a new segment is opened straight away
     * so that later calls to addPoint have a segment to append to.
     */
    void clearTracks() {
        execSql("DELETE FROM track WHERE time <= ?", true, System.currentTimeMillis());
        distance = 0;
        lastLocation = null;
        lastTime = 0;
        segments.clear();
        layer.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateButton();
                removeOverlays();
                layer.mapController.updateMap();
            }
        });
        if (layer.enabled) {
            startSegment(true);
        }
    }

    /**
     * Writes GPX to a content URI opened in wt mode, which truncates existing content, using the
     * URI's file name as the track name. In the finally block the database is closed, then the
     * writer is flushed and closed, even after a failure.
     */
    synchronized void exportToUri(final Uri uri, final TrackFormat format, final boolean trackEle, final boolean trackTime, final boolean trackHdop, final boolean trackSpeed) {
        Closeable output = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                output = new BufferedWriter(new OutputStreamWriter(layer.activityRef.get().getContentResolver().openOutputStream(uri, "wt"), StandardCharsets.UTF_8));
                writeGpx((Writer) output, db, CoreUtils.getFileNameFromUri(layer.activityRef.get(), uri), format, trackEle, trackTime, trackHdop, trackSpeed);
                layer.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layer.trackStore.showCompletedDialog(layer.resourceProxy.getString(ResourceProxy.string.track_item_save));
                    }
                });
            }
        } catch (Exception e) {
            TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(layer.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
        } finally {
            IOUtils.closeQuietly(db);
            IOUtils.flushQuietly((Writer) output);
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Writes under layer.directory, or the storage directory when that is null, and returns
     * silently if neither yields a directory. The file name, such as run.gpx for path run and
     * extension gpx, also becomes the GPX track name.
     */
    synchronized void exportToFile(final String path, final TrackFormat format, final boolean trackEle, final boolean trackTime, final boolean trackHdop, final boolean trackSpeed) {
        Closeable output = null;
        SQLiteDatabase db = null;
        try {
            File dir = layer.directory != null ? new File(layer.directory) : PermissionUtils.storageDirectory(layer.activityRef.get(), true);
            if (dir == null) {
                return;
            }
            dir.mkdirs();
            String fileName = path + "." + format.extension;
            File outputFile = new File(dir, fileName);
            db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
                writeGpx((Writer) output, db, fileName, format, trackEle, trackTime, trackHdop, trackSpeed);
                layer.activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layer.trackStore.showCompletedDialog(layer.resourceProxy.getString(ResourceProxy.string.track_item_save));
                    }
                });
            }
        } catch (Exception e) {
            TrackController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(layer.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
        } finally {
            IOUtils.closeQuietly(db);
            IOUtils.flushQuietly((Writer) output);
            IOUtils.closeQuietly(output);
        }
    }

    void setLineStyle(LineStyle lineStyle, boolean updateOverlay) {
        if (lineStyle == LineStyle.DASHED) {
            final float density = layer.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
            // The dash length is 8 * alpha * density, for example 16 with alpha 1 and density 2; a
            // dash of 0 draws a solid line.
            style.dash = layer.alpha * 8 * density;
        } else {
            style.dash = 0;
        }
        // Sync overlays
        if (!layer.autoCenter) {
            return;
        }
        if (!updateOverlay) {
            return;
        }
        removeOverlays();
        addOverlays();
        layer.mapController.updateMap();
    }

    void setColor(int color, boolean updateOverlay) {
        // Sync style
        style.color = color;
        // Sync overlays
        if (!layer.autoCenter) {
            return;
        }
        if (!updateOverlay) {
            return;
        }
        removeOverlays();
        addOverlays();
        layer.mapController.updateMap();
    }

    /**
     * Unlike the other setters, this does not check layer.autoCenter.
     */
    void setVisibility(boolean visible, boolean updateOverlay) {
        if (!updateOverlay) {
            return;
        }
        if (visible) {
            addOverlays();
        } else {
            removeOverlays();
        }
        layer.mapController.updateMap();
    }

    /**
     * The stroke is 4 * width * density and the dash 8 * width * density, the dash only while the
     * line is dashed: width 1.5 at density 2 gives 12 and 24.
     */
    void setWidth(float width, boolean updateOverlay) {
        // Sync style
        final float density = layer.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        if (layer.lineStyle == LineStyle.DASHED) {
            style.dash = width * 8 * density;
        }
        style.strokeWidth = width * 4 * density;
        // Sync overlays
        if (!layer.autoCenter) {
            return;
        }
        if (!updateOverlay) {
            return;
        }
        removeOverlays();
        addOverlays();
        layer.mapController.updateMap();
    }

    /**
     * Always posts to the UI thread, so it can be called from the loader, import or executor
     * thread. The icon shows pause while recording and the GPS symbol otherwise, at 96 times the
     * font scale, for example 120 at scale 1.25. It is tinted with layer.iconColor, or given the
     * dark flag when that is null and layer.color is dark.
     */
    void updateButton() {
        layer.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layer.hud.setImage(layer.resourceManager.getDrawable(layer.enabled ? ResourceProxy.svg.track_ic_pause : ResourceProxy.svg.track_ic_gps, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), layer.iconColor, layer.iconColor == null && ColorUtils.isDark(layer.color)));
                if (hasDistance()) {
                    // The distance is rounded to a whole number before the unit system formats it
                    // into the two text parts.
                    layer.unitLibrary.getUnitSystem().getDistanceString(Math.round(distance), distanceText);
                    layer.hud.setText(distanceText[0], distanceText[1]);
                } else {
                    layer.hud.setText(layer.resourceProxy.getString(ResourceProxy.string.track_button_gps));
                }
            }
        });
    }

    /**
     * False right after construction or after clearTracks, until a second point lands in the same
     * segment.
     */
    boolean hasDistance() {
        return distance > 0;
    }
}

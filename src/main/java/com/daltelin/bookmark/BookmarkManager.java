/*
 * Keeps the in-memory bookmark list, shows it as a marker overlay on the map, and moves it to and
 * from storage, GPX files and JSON files. Adding, clearing, removing, moving and importing all
 * follow one order: change the list, save it on a new thread, rebuild the overlay with
 * refreshOverlays, then redraw the map. An overlay exists only while visible is true. When
 * clusterZoom is not -1, a cluster overlay is made first and the points are added to it. Import
 * and export run on new threads and report failures through toasts; dialogs are handed to
 * BookmarkDialogs.
 */
package com.daltelin.bookmark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.Toast;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.IOUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MapApi;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.core.TextUtils;
import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.LocationPoint;
import com.daltelin.gpx.model.WayPoint;
import com.daltelin.map.api.Group;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.map.api.Position;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayEventListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlSerializer;

class BookmarkManager {

    /**
     * Named after this package; import and export failures are logged through it at SEVERE level.
     */
    static final Logger logger = Logger.getLogger(BookmarkManager.class.getPackage().getName());

    /**
     * The activity is read through get() at each use, for resources, toasts, storage and
     * runOnUiThread.
     */
    final WeakReference<Activity> activityRef;
    final IMapController mapController;
    private final IOverlayController overlayController;
    private final OverlayEventListener overlayListener;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;
    private final BookmarkDialogs actions;
    /**
     * Long.MIN_VALUE is the sentinel for holding no overlay. Otherwise it is the id returned by
     * overlayCluster or overlayPoints, which clearClusterOverlay later removes.
     */
    private long clusterOverlayId;
    /**
     * CopyOnWriteArrayList lets the save, import and export threads iterate while the UI thread
     * changes the list, without ConcurrentModificationException. getBookmarks hands out this same
     * list.
     */
    final List<Bookmark> bookmarks;
    /**
     * Receives long presses on markers with the Bookmark as argument; while null, long presses are
     * not consumed.
     */
    OverlayEventListener eventListener;
    boolean enabled;
    /**
     * Gates refreshOverlays: while false, no overlay is rebuilt.
     */
    private boolean visible;
    // -1 disables clustering
    private int clusterZoom;

    /**
     * activityRef must be set before the resource proxy and the stored-bookmark load, since both
     * read it. BookmarkDialogs receives this half-built manager.
     */
    BookmarkManager(Activity activity, IMapController mapController, IOverlayController overlayController) {
        clusterOverlayId = Long.MIN_VALUE;
        bookmarks = new CopyOnWriteArrayList<>();
        enabled = true;
        clusterZoom = -1;

        activityRef = new WeakReference<>(activity);
        this.mapController = mapController;
        this.overlayController = overlayController;
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The second argument is the combined count of ResourceProxy's bitmap and svg entries.
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        actions = new BookmarkDialogs(this);

        overlayListener = new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                // The field is read once into a local so that a concurrent setEventListener(null)
                // between the check and the call cannot cause a null dereference. relatedObject is
                // the Bookmark set in refreshOverlays.
                OverlayEventListener listener = eventListener;
                if (listener != null) {
                    return listener.onLongPress(item.relatedObject);
                }
                return false;
            }

            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                // The item is drawn last in the markers group only when toggleBubble returns true.
                // The map is redrawn and the tap is consumed in every case.
                if (overlayController.toggleBubble(item)) {
                    overlayController.drawItemLast(item, Group.MARKERS);
                }
                BookmarkManager.this.mapController.updateMap();
                return true;
            }
        };

        // Stored bookmarks are added to the empty list. No overlay is drawn until
        // setVisible(true).
        bookmarks.addAll(BookmarkStorage.loadBookmarks(this.activityRef.get()));
        registerTileSizeListener();
    }

    /**
     * Removes the current overlay by id and resets the id to the sentinel. The next
     * refreshOverlays then does not reuse a removed overlay.
     */
    private void clearClusterOverlay() {
        overlayController.removeOverlay(clusterOverlayId);
        clusterOverlayId = Long.MIN_VALUE;
    }

    /**
     * Writes a GPX 1.1 document: a gpx root with namespace, schema, version and creator
     * attributes, metadata holding the given name, then one wpt per bookmark with lat and lon
     * attributes and a name child. Coordinates are written with String.valueOf, so 48.5 becomes
     * "48.5". The writer is flushed but not closed; callers close it.
     */
    private void writeGpx(Writer writer, String name) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        // Turns on indented output for the XML serializer.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        serializer.startDocument("UTF-8", false);
        serializer.startTag(null, "gpx");
        serializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd");
        serializer.attribute(null, "version", "1.1");
        // The creator attribute is the application's label, resolved from labelRes.
        serializer.attribute(null, "creator", activityRef.get().getString(activityRef.get().getApplicationInfo().labelRes));
        serializer.startTag(null, "metadata");
        serializer.startTag(null, "name");
        serializer.text(name);
        serializer.endTag(null, "name");
        serializer.endTag(null, "metadata");
        for (Bookmark bookmark : bookmarks) {
            serializer.startTag(null, "wpt");
            serializer.attribute(null, "lat", String.valueOf(bookmark.latitude));
            serializer.attribute(null, "lon", String.valueOf(bookmark.longitude));
            serializer.startTag(null, "name");
            serializer.text(bookmark.name);
            serializer.endTag(null, "name");
            serializer.endTag(null, "wpt");
        }
        serializer.endTag(null, "gpx");
        serializer.endDocument();
        serializer.flush();
    }

    /**
     * Registered only for the VTM map API. On a tile size change the overlay is rebuilt and the
     * map redrawn, with both steps posted to the UI thread.
     */
    private void registerTileSizeListener() {
        if (MapApi.isVtm()) {
            mapController.addMapListener(new MapAdapter() {
                @Override
                public void tileSizeChanged() {
                    activityRef.get().runOnUiThread(new Runnable() {
                        public void run() {
                            refreshOverlays();
                            mapController.updateMap();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns at once while hidden. Otherwise it removes the old overlay and stops if the list is
     * empty, so no empty overlay remains. With clustering on, it first creates a cluster overlay
     * to receive the points. It then builds one marker per bookmark and attaches the tap and
     * long-press listener to the overlay id that results.
     */
    void refreshOverlays() {
        if (!visible) {
            return;
        }
        clearClusterOverlay();
        if (bookmarks.isEmpty()) {
            return;
        }
        if (clusterZoom != -1) {
            ClusterItem cluster = new ClusterItem();
            cluster.maxClusterZoom = clusterZoom;
            // The cluster's maxClusterZoom is taken from clusterZoom; with clusterZoom 12,
            // maxClusterZoom is 12.
            clusterOverlayId = overlayController.overlayCluster(cluster, Group.MARKERS);
        }
        List<ExtendedOverlayItem> items = new ArrayList<>(bookmarks.size());
        for (Bookmark bookmark : bookmarks) {
            ExtendedOverlayItem item;
            // A separate bitmap is made for each bookmark from the same bookmark_marker SVG
            // drawable.
            Bitmap bitmap = CoreUtils.drawableToBitmap(activityRef.get().getApplicationContext().getResources(),
                    resourceManager.getDrawable(ResourceProxy.svg.bookmark_marker));
            // The 0.5, 0.5 anchor centers the bitmap on the coordinate. The final flag is true
            // only while clustering is on.
            item = new ExtendedOverlayItem(bookmark.latitude, bookmark.longitude, bitmap, 0.5f, 0.5f, clusterZoom != -1);
            item.title = bookmark.name;
            // Links the marker to its Bookmark so that onLongPress can pass the bookmark to
            // eventListener.
            item.relatedObject = bookmark;
            items.add(item);
        }
        // With clustering on, the points go into the cluster overlay; with it off, the sentinel
        // left by clearClusterOverlay is passed. The returned id is stored so that the next clear
        // removes this overlay.
        clusterOverlayId = overlayController.overlayPoints(items, Group.MARKERS, clusterOverlayId);
        overlayController.setOverlayEventListener(clusterOverlayId, overlayListener);
    }

    /**
     * Each call starts its own thread and passes the live list; iterating a CopyOnWriteArrayList
     * walks a snapshot taken when the iteration starts.
     */
    void saveBookmarksAsync() {
        new Thread(new Runnable() {
            public void run() {
                BookmarkStorage.saveBookmarks(activityRef.get(), bookmarks);
            }
        }).start();
    }

    /**
     * The flag is stored before refreshOverlays runs, because refreshOverlays does nothing while
     * visible is false. Hiding only removes the overlay; the list is kept.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            refreshOverlays();
        } else {
            clearClusterOverlay();
        }
        mapController.updateMap();
    }

    /**
     * An unchanged value returns early and skips a rebuild. Setting -1 turns clustering off on the
     * next build.
     */
    void setClusterZoom(int clusterZoom) {
        if (this.clusterZoom == clusterZoom) {
            return;
        }
        this.clusterZoom = clusterZoom;
        refreshOverlays();
        mapController.updateMap();
    }

    void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
        saveBookmarksAsync();
        refreshOverlays();
        mapController.updateMap();
    }

    void clearBookmarks() {
        bookmarks.clear();
        saveBookmarksAsync();
        refreshOverlays();
        mapController.updateMap();
    }

    /**
     * Only builds the object and does not add it to the list. A null name is replaced by the text
     * from mapPosition().
     */
    Bookmark createBookmark(String name, double latitude, double longitude) {
        Bookmark bookmark = new Bookmark();
        bookmark.latitude = latitude;
        bookmark.longitude = longitude;
        bookmark.name = name == null ? bookmark.mapPosition() : name;
        return bookmark;
    }

    /**
     * Removes the first element equal to bookmark by Bookmark.equals. When none matches, the list
     * is still saved and the overlay rebuilt.
     */
    void removeBookmark(Bookmark bookmark) {
        bookmarks.remove(bookmark);
        saveBookmarksAsync();
        refreshOverlays();
        mapController.updateMap();
    }

    /**
     * An empty list shows a toast and writes nothing. Otherwise a new thread takes the file name
     * from the URI. If that name ends in the GPX extension, it writes GPX; for any other name it
     * writes the whole list as JSON with Jackson. Failures are logged and shown as a toast, and
     * the writer is closed quietly in the finally block.
     */
    void exportToUri(Uri uri) {
        if (bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                String name = CoreUtils.getFileNameFromUri(activityRef.get(), uri);
                // The name is lowercased with Locale.ROOT, so the extension check ignores case
                // without depending on the device locale.
                boolean gpx = name.toLowerCase(Locale.ROOT).endsWith("." + Extension.GPX.rawName);
                BufferedWriter writer = null;
                try {
                    // Mode "wt" opens the URI for writing and truncates existing content, so a
                    // shorter export leaves no trailing remains.
                    writer = new BufferedWriter(new OutputStreamWriter(activityRef.get().getContentResolver().openOutputStream(uri, "wt"), StandardCharsets.UTF_8));
                    if (gpx) {
                        writeGpx(writer, name);
                    } else {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.writeValue(writer, bookmarks);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                } finally {
                    if (gpx) {
                        IOUtils.flushQuietly(writer);
                    }
                    IOUtils.closeQuietly(writer);
                }
            }
        }).start();
    }

    /**
     * Behaves like exportToUri, but writes to a new file in the given directory. When directory is
     * null, it uses the storage directory from PermissionUtils. The format is chosen by comparing
     * the extension itself, ignoring case, with the GPX extension.
     */
    void exportToFile(final String directory, final String extension) {
        if (bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                boolean gpx = extension.toLowerCase(Locale.ROOT).equals(Extension.GPX.rawName);
                BufferedWriter writer = null;
                try {
                    File dir;
                    if (directory != null) {
                        dir = new File(directory);
                    } else {
                        dir = PermissionUtils.storageDirectory(activityRef.get(), true);
                    }
                    // With no directory there is no file and no toast. The finally block still
                    // runs, with writer still null.
                    if (dir == null) {
                        return;
                    }
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                    // The file name is the local time as year, month, day, underscore, hours,
                    // minutes and seconds, followed by a dot and the extension. The GPX metadata
                    // name uses this same string.
                    String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + "." + extension;
                    File file = new File(dir, fileName);
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
                    if (gpx) {
                        writeGpx(writer, fileName);
                    } else {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.writeValue(writer, bookmarks);
                    }
                    // The success toast shows the file's absolute path.
                    CoreUtils.showToastOnUiThread(activityRef.get(), file.getAbsolutePath(), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                } finally {
                    if (gpx) {
                        IOUtils.flushQuietly(writer);
                    }
                    IOUtils.closeQuietly(writer);
                }
            }
        }).start();
    }

    /**
     * Returns the names in list order, so index i matches getBookmarks().get(i).
     */
    String[] getBookmarkNames() {
        String[] titles = new String[bookmarks.size()];
        for (int i = 0; i < bookmarks.size(); i++) {
            titles[i] = bookmarks.get(i).name;
        }
        return titles;
    }

    /**
     * The format is picked from the path suffix. The bookmark extension is read as a JSON list
     * with Jackson. The GPX extension yields one bookmark per waypoint. Any other suffix leaves
     * imports empty and changes nothing. A given inputStream is read in place of the path in both
     * formats. JSON failures are only logged, while GPX failures are also shown as a toast; either
     * way, imports may still be empty.
     */
    void importBookmarks(final InputStream inputStream, final String path, final boolean replace) {
        new Thread(new Runnable() {
            public void run() {
                List<Bookmark> imports = new ArrayList<>();
                if (path.toLowerCase(Locale.ROOT).endsWith("." + Extension.BOOKMARK.rawName)) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(inputStream != null ? inputStream : new FileInputStream(path), StandardCharsets.UTF_8));
                        ObjectMapper mapper = new ObjectMapper();
                        imports = mapper.readValue(reader, new TypeReference<List<Bookmark>>() {
                        });
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(reader);
                    }
                } else if (path.toLowerCase(Locale.ROOT).endsWith("." + Extension.GPX.rawName)) {
                    try {
                        GpxParser parser = new GpxParser(path);
                        if (inputStream != null) {
                            parser.parse(inputStream);
                        } else {
                            parser.parse();
                        }
                        List<WayPoint> waypoints = parser.getWayPoints();
                        if (waypoints != null && !waypoints.isEmpty()) {
                            for (LocationPoint location : waypoints) {
                                Bookmark imported = new Bookmark();
                                imported.latitude = location.getLat();
                                imported.longitude = location.getLon();
                                imported.name = location.getName();
                                if (TextUtils.isEmpty(imported.name)) {
                                    // A waypoint with an empty name is given its mapPosition()
                                    // text as its name.
                                    imported.name = imported.mapPosition();
                                }
                                imports.add(imported);
                            }
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                        CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                    } finally {
                        IOUtils.closeQuietly(inputStream);
                    }
                }
                // The null check covers Jackson returning null for a JSON null document. With
                // replace set, the current list is cleared first. When merging, any import equal
                // to an existing bookmark by Bookmark.equals is dropped, so it is not added twice.
                if (imports != null && !imports.isEmpty()) {
                    if (replace) {
                        bookmarks.clear();
                    } else {
                        for (int i = imports.size() - 1; i >= 0; i--) {
                            Bookmark imported = imports.get(i);
                            for (Bookmark current : bookmarks) {
                                if (imported.equals(current)) {
                                    imports.remove(imported);
                                    break;
                                }
                            }
                        }
                    }
                    // The list changes and the save start on this worker thread. The overlay
                    // rebuild and the redraw are posted to the UI thread.
                    bookmarks.addAll(imports);
                    saveBookmarksAsync();
                    activityRef.get().runOnUiThread(new Runnable() {
                        public void run() {
                            refreshOverlays();
                            mapController.updateMap();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Changes the given instance in place. Because the list holds that same object, the save that
     * follows writes the new coordinates.
     */
    void moveBookmark(Bookmark bookmark, double latitude, double longitude) {
        bookmark.latitude = latitude;
        bookmark.longitude = longitude;
        saveBookmarksAsync();
        refreshOverlays();
        mapController.updateMap();
    }

    /**
     * Returns true only when the key is consumed: B with a keyboard or C with CARPE_ITER. It adds
     * an unnamed bookmark at the center, with center[0] as latitude and center[1] as longitude.
     */
    boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds a bookmark at the map center, key depends on the external input device
        switch (mapController.getExternalInput()) {
            case KEYBOARD:
                if (keyCode == KeyEvent.KEYCODE_B) {
                    double[] center = mapController.getMapCenter();
                    addBookmark(createBookmark(null, center[0], center[1]));
                    return true;
                }
                break;
            case CARPE_ITER:
                if (keyCode == KeyEvent.KEYCODE_C) {
                    double[] center = mapController.getMapCenter();
                    addBookmark(createBookmark(null, center[0], center[1]));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false with a toast when the map does not contain the point. Below zoom 14, it sets
     * both center and zoom in one setPosition call, so zoom 10 becomes 14. From zoom 14 up, it
     * only recenters and keeps the zoom, so 16 stays 16.
     */
    boolean moveMapToBookmark(Bookmark bookmark) {
        if (!mapController.mapContains(bookmark.latitude, bookmark.longitude)) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resourceProxy.getString(ResourceProxy.string.bookmark_message_location_outside), Toast.LENGTH_LONG);
            return false;
        }
        if (mapController.getZoomLevel() < 14) {
            Position position = mapController.getPosition();
            position.setPosition(bookmark.latitude, bookmark.longitude);
            position.setZoomLevel(14);
            mapController.setPosition(position);
        } else {
            mapController.setMapCenter(bookmark.latitude, bookmark.longitude);
        }
        return true;
    }

    /**
     * Passing null makes long presses on markers return false.
     */
    void setEventListener(OverlayEventListener eventListener) {
        this.eventListener = eventListener;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The no-argument form delegates to addAtMapCenter.
     */
    void showAddDialog() {
        actions.addAtMapCenter();
    }

    void showAddDialog(String name, double latitude, double longitude) {
        actions.showAddDialog(name, latitude, longitude);
    }

    void showClearDialog() {
        actions.showClearDialog();
    }

    void showEditDialog(Bookmark target) {
        actions.showEditDialog(target);
    }

    void showDeleteDialog(Bookmark target) {
        actions.showDeleteDialog(target);
    }

    void showExportDialog(String name, BookmarkListener listener) {
        actions.showExportDialog(name, listener);
    }

    void showEditListDialog() {
        actions.showEditListDialog();
    }

    void showNavigateDialog() {
        actions.showNavigateDialog();
    }

    /**
     * Returns the live list rather than a copy; changes made through it are not saved and do not
     * rebuild the overlay.
     */
    List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    int getClusterZoom() {
        return clusterZoom;
    }

    /**
     * Runs an import with replace false, so existing bookmarks are kept and equal imports are
     * skipped.
     */
    void mergeBookmarks(InputStream inputStream, String path) {
        importBookmarks(inputStream, path, false);
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isVisible() {
        return visible;
    }
}

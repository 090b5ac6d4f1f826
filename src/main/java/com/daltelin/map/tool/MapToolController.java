/*
 * Connects the map's measuring tool, coordinates dialog and snapshot saving to one activity, and
 * passes tool events on to registered listeners. The constructor builds the resource proxy,
 * resource manager, dialog and measure tool from the activity, so the activity must be non-null at
 * construction. Both snapshot paths call captureMapBitmap inside a task given to the map
 * controller's queueEvent, then encode the bitmap on a new thread. saveSnapshot and
 * saveSnapshotToUri work as a pair: the first leaves a PNG in the app's files directory, and the
 * second decodes that file, deletes it and copies the image to a content URI.
 */
package com.daltelin.map.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLES20;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MapApi;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.unit.UnitAdapter;
import com.daltelin.unit.UnitLibrary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Controller to add and interact with tool layers.
 */
class MapToolController {

    /**
     * A shared logger named after the package, which BitmapFileWriter also uses.
     */
    static final Logger LOG = Logger.getLogger(MapToolController.class.getPackage().getName());

    /**
     * Held weakly, so this controller does not by itself keep the activity reachable.
     */
    final WeakReference<Activity> activityRef;
    final IMapController mapController;
    final UnitLibrary unitLibrary;
    final CoordinatesDialog helper;

    final IOverlayController overlayController;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;

    /**
     * Copy-on-write lets the notify loops run while listeners are added or removed, even from
     * inside a callback, without ConcurrentModificationException.
     */
    private final List<MapToolListener> listeners = new CopyOnWriteArrayList<>();
    private final MeasureTool measureTool;

    MapToolController(Activity activity, IMapController mapController, IOverlayController overlayController, UnitLibrary unitLibrary) {
        this.activityRef = new WeakReference<>(activity);
        this.mapController = mapController;
        this.overlayController = overlayController;
        this.unitLibrary = unitLibrary;
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        helper = new CoordinatesDialog(this);
        // MeasureTool's constructor reads the display density through the activity, so the
        // activity passed in must not be null.
        measureTool = new MeasureTool(this);
        // Called after measureTool is assigned, because the registered callbacks use it.
        setupListeners();
    }

    /**
     * Null and duplicate listeners raise IllegalArgumentException, so each listener gets each
     * event at most once.
     */
    void addListener(MapToolListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (listeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        listeners.add(listener);
    }

    boolean isMeasureEnabled() {
        return measureTool.isEnabled();
    }

    /**
     * Unlike a plain List.remove, removing a listener that is not registered throws instead of
     * being ignored.
     */
    void removeListener(MapToolListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!listeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        listeners.remove(listener);
    }

    void showCoordinatesDialog() {
        helper.showCoordinatesDialog();
    }

    /**
     * Writes to a fixed name in private storage and replaces any earlier file; a failure is only
     * logged and no toast is shown. saveSnapshotToUri later reads this file.
     */
    void saveSnapshot() {
        mapController.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = captureMapBitmap();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        try {
                            File file = new File(activityRef.get().getFilesDir(), ScreenshotNames.screenshotFileName);
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                        } catch (Exception e) {
                            LOG.log(Level.SEVERE, e.getMessage(), e);
                        } finally {
                            IOUtils.flushQuietly(bos);
                            IOUtils.closeQuietly(bos);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Captures the same way as saveSnapshot, but BitmapFileWriter chooses a timestamped name under
     * path and reports the result in a toast.
     */
    void saveSnapshotToPath(String path) {
        mapController.queueEvent(new SnapshotSaveTask(this, path));
    }

    /**
     * Captures nothing itself and only has an effect after saveSnapshot has left a readable file;
     * if that file is absent, the thread ends silently.
     */
    void saveSnapshotToUri(Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(activityRef.get().getFilesDir(), ScreenshotNames.screenshotFileName);
                if (file.exists() && file.isFile() && file.canRead()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // The temporary file is deleted before the copy, so a failed write to the URI
                    // cannot be retried from it.
                    file.delete();
                    BufferedOutputStream bos = null;
                    try {
                        // Mode "wt" truncates existing content at the URI, so a shorter PNG leaves
                        // no old trailing bytes.
                        bos = new BufferedOutputStream(activityRef.get().getContentResolver().openOutputStream(uri, "wt"));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                        CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                    } finally {
                        IOUtils.flushQuietly(bos);
                        IOUtils.closeQuietly(bos);
                    }
                }
            }
        }).start();
    }

    void setMeasureEnabled(boolean enabled) {
        measureTool.setEnabled(enabled);
    }

    double[] getEndPoint() {
        return measureTool.getEndPoint();
    }

    double[] getStartPoint() {
        return measureTool.getStartPoint();
    }

    void setEndPoint(double latitude, double longitude) {
        measureTool.setEndPoint(latitude, longitude);
    }

    void setStartPoint(double latitude, double longitude) {
        measureTool.setStartPoint(latitude, longitude);
    }

    /**
     * Each notify method calls every listener in registration order, on the caller's thread.
     */
    void notifyCoordinatesChanged(double latitude, double longitude) {
        for (MapToolListener listener : listeners)
            listener.coordinatesChanged(latitude, longitude);
    }

    void notifyMarkerDragEnded(double latitude, double longitude) {
        for (MapToolListener listener : listeners)
            listener.markerDragEnded(latitude, longitude);
    }

    void notifyMarkerDragStarted(double latitude, double longitude) {
        for (MapToolListener listener : listeners)
            listener.markerDragStarted(latitude, longitude);
    }

    void notifyMarkerDragged(double latitude, double longitude) {
        for (MapToolListener listener : listeners)
            listener.markerDragged(latitude, longitude);
    }

    void notifyMeasureChanged(float distance, float bearing) {
        for (MapToolListener listener : listeners)
            listener.measureChanged(distance, bearing);
    }

    void notifyMeasureEnabled() {
        for (MapToolListener listener : listeners)
            listener.measureEnabled();
    }

    /**
     * Returns a bitmap the size of the map layout. The Mapsforge branch redraws the layout view
     * into a software canvas, while the VTM branch, which is also the default, reads the GL
     * framebuffer.
     */
    final Bitmap captureMapBitmap() {
        switch (MapApi.MAP_API) {
            case MAPSFORGE:
                Bitmap bitmap = Bitmap.createBitmap(activityRef.get().getResources().getDisplayMetrics(), mapController.getMapLayout().getWidth(), mapController.getMapLayout().getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mapController.getMapLayout().draw(canvas);
                return bitmap;
            case VTM:
            default:
                int width = mapController.getMapLayout().getWidth();
                int height = mapController.getMapLayout().getHeight();
                // b receives the raw GL pixels and bt the converted ones; a layout of zero width
                // or height gives empty arrays, and createBitmap then throws
                // IllegalArgumentException.
                int b[] = new int[width * height];
                int bt[] = new int[width * height];
                IntBuffer ib = IntBuffer.wrap(b);
                ((Buffer) ib).position(0);
                // GL returns rows starting from the bottom-left origin, with each pixel's bytes in
                // R, G, B, A order.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
                // Swap red and blue channels and flip vertically
                for (int i = 0, k = 0; i < height; i++, k++) {
                    for (int j = 0; j < width; j++) {
                        int pix = b[i * width + j];
                        // With R,G,B,A bytes in little-endian order the int reads 0xAABBGGRR;
                        // swapping the low and third bytes gives Android's 0xAARRGGBB, so opaque
                        // red 0xFF0000FF gives pb 0x00, pr 0x00FF0000 and pix1 0xFFFF0000.
                        int pb = (pix >> 16) & 0xff;
                        int pr = (pix << 16) & 0x00ff0000;
                        int pix1 = (pix & 0xff00ff00) | pr | pb;
                        // Source row i goes to row height-1-i (k always equals i), so with height
                        // 3, row 0 becomes row 2.
                        bt[(height - k - 1) * width + j] = pix1;
                    }
                }
                return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
        }
    }

    private void setupListeners() {
        if (MapApi.isVtm()) {
            // Disable measure when the tile size changes with VTM
            mapController.addMapListener(new MapAdapter() {
                @Override
                public void tileSizeChanged() {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Turning measuring off also clears both points, so a later
                            // setMeasureEnabled(true) does nothing until new points are set.
                            setMeasureEnabled(false);
                        }
                    });
                }
            });
        }

        unitLibrary.addUnitListener(new UnitAdapter() {
            @Override
            public void unitSystemChanged() {
                // Sends the current distance and bearing again, or does nothing while measuring is
                // off.
                measureTool.updateDistance();
            }
        });
    }
}

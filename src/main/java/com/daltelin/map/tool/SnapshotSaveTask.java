/*
 * Captures the map when run as a queued map event, then writes the bitmap on a new thread through
 * BitmapFileWriter, which reads path and controller from this task.
 */
package com.daltelin.map.tool;

import android.graphics.Bitmap;

class SnapshotSaveTask implements Runnable {

    final MapToolController controller;
    final String path;

    SnapshotSaveTask(MapToolController controller, String path) {
        this.controller = controller;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap bitmap = controller.captureMapBitmap();
        new Thread(new BitmapFileWriter(this, bitmap)).start();
    }
}

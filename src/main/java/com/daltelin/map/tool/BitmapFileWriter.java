/*
 * Writes an already captured map bitmap to a PNG file and runs on its own thread. The file goes
 * into the task's path or, when that is null, a storage directory looked up through the activity,
 * and is named from the current local time. On success a toast shows the file's absolute path; any
 * exception is logged and its message is shown in a toast.
 */
package com.daltelin.map.tool;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.IOUtils;
import com.daltelin.core.PermissionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

class BitmapFileWriter implements Runnable {

    final SnapshotSaveTask owner;
    final Bitmap bitmap;

    BitmapFileWriter(SnapshotSaveTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File directory;
            // A null path falls back to the storage directory lookup; if that also gives null,
            // nothing is written and no toast appears.
            if (null != owner.path)
                directory = new File(owner.path);
            else
                directory = PermissionUtils.storageDirectory(owner.controller.activityRef.get(), true);
            if (null == directory)
                return;
            directory.mkdirs();
            // The name has one-second resolution, so two snapshots in the same second share a name
            // and the later one overwrites the earlier.
            File outfile = new File(directory, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + "." + Extension.PNG.rawName);
            fos = new FileOutputStream(outfile);
            bos = new BufferedOutputStream(fos);
            // compress returns false rather than throwing when encoding fails, and then no toast
            // is shown; PNG is lossless, so the quality of 90 is ignored.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos))
                CoreUtils.showToastOnUiThread(owner.controller.activityRef.get(), outfile.getAbsolutePath(), Toast.LENGTH_LONG);
        } catch (Exception e) {
            MapToolController.LOG.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(owner.controller.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
        } finally {
            // Closing the buffered wrapper also closes the fos it wraps.
            IOUtils.flushQuietly(bos);
            IOUtils.closeQuietly(bos);
        }
    }
}

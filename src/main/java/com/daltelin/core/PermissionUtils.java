package com.daltelin.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class PermissionUtils {

    /**
     * The request code of the location permission, which the activity's permission result reads.
     */
    public static final int REQUEST_LOCATION = 0;

    /**
     * Differs from REQUEST_LOCATION, so the permission result can tell the two requests apart.
     */
    public static final int REQUEST_NOTIFICATIONS = 1;

    private PermissionUtils() {
    }

    /**
     * @return the shared storage folder where its permission is granted, else the app's own folder
     */
    public static File storageDirectory(Context context, boolean write) {
        String permission = write ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Writing checks WRITE_EXTERNAL_STORAGE, reading checks READ_EXTERNAL_STORAGE.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return Environment.getExternalStorageDirectory();
        }
        // Needs no permission, but getExternalFilesDir returns null while shared storage is
        // unavailable.
        return context.getExternalFilesDir(null);
    }

    public static boolean permissionGrantedLocation(Context context) {
        // Coarse alone counts as granted, so callers may get only approximate positions.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the location permission when it is missing.
     *
     * @return true if it is granted already
     */
    public static boolean requestPermissionLocation(Activity activity) {
        if (permissionGrantedLocation(activity))
            return true;
        // Asks for both, so the user can still grant approximate location only; the answer arrives
        // later in the activity's permission result under REQUEST_LOCATION.
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        // False means not granted yet, not refused; the caller waits for the permission result.
        return false;
    }

    /**
     * Asks for the notification permission when it is missing (Android 13 and later).
     *
     * @return true if it is granted already
     */
    public static boolean requestPermissionNotifications(Activity activity) {
        // Before Android 13 notifications need no runtime permission, so they count as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            return true;
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        return false;
    }
}

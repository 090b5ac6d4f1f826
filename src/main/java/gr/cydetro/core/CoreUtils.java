/*
 * Static Android helpers for display configuration, file names, document pickers, connectivity,
 * storage and UI-thread work, extending DefaultCoreUtils so its helpers such as isEmpty are
 * reachable through this class. Both public configuration entry points feed the private
 * updateConfiguration with a target configuration plus the application context's configuration as
 * the unscaled base. File names resolve from a readable local path first, then from a file or
 * content URI, where the content case queries the resolver. View and toast calls check
 * currentThreadIsUiThread and either act directly or hand the work to the main thread. The class
 * keeps no state beyond a logger, and its private constructor prevents instances.
 */
package gr.cydetro.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilities to be used only with the Android API.
 */
public final class CoreUtils extends DefaultCoreUtils {

    /**
     * Exceptions caught in the content-name lookup, toast and picker methods are logged here at
     * SEVERE and not rethrown; isOnline swallows its own without logging.
     */
    private static final Logger LOGGER = Logger.getLogger("talent-core-android");

    private CoreUtils() {}

    /**
     * Builds a context whose resources use the given locale, font scale and density scale while
     * pContext's own configuration stays as it was: a copy is modified and then wrapped. Pass NaN
     * for a scale to keep its current value. The locale is always applied and also becomes the
     * JVM-wide default.
     */
    public static Context createConfigurationContext(
            final Context pContext, final String pLocale, final float pFontScale, final float pDensityScale) {
        final Configuration configuration = new Configuration(pContext.getResources().getConfiguration());
        updateConfiguration(configuration,
                pContext.getApplicationContext().getResources().getConfiguration(),
                pLocale, pFontScale, pDensityScale);
        return pContext.createConfigurationContext(configuration);
    }

    /**
     * True only when called on the thread that owns the main looper, which is the thread allowed
     * to touch views.
     */
    public static boolean currentThreadIsUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap that carries the
     * display's density, and leaves the drawable's bounds changed. Bounds are set first because a
     * drawable paints into its bounds. A drawable with no intrinsic size, such as a plain color,
     * reports -1, and createBitmap then throws.
     */
    public static Bitmap drawableToBitmap(final Resources pResources, final Drawable pDrawable) {
        pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(pResources.getDisplayMetrics(),
                pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        pDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawer width is the screen width minus the theme's action bar height, capped at 320dp.
     * Example: a 1080px screen at density 3 with a 168px action bar gives 1080 - 168 = 912 against
     * 320dp = 960px, so 912 is returned. A theme without actionBarSize falls back to a height of
     * 0.
     */
    public static int drawerWidth(final Context pContext) {
        final int screenWidth = pContext.getResources().getDisplayMetrics().widthPixels;
        final TypedArray styledAttrs = pContext.getTheme()
                .obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        final int actionBarHeight = styledAttrs.getDimensionPixelSize(0, 0);
        // The TypedArray is pooled, so it is recycled only after the value has been read and is
        // never touched again.
        styledAttrs.recycle();
        return Math.min(screenWidth - actionBarHeight,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 320, pContext.getResources().getDisplayMetrics()));
    }

    /**
     * Sets or clears the same six system UI flags with OR and AND-NOT, so other flags already on
     * the decor view are kept. When enabled, the status and navigation bars are hidden in sticky
     * immersive mode and content is laid out behind them.
     */
    public static void fullscreen(final Activity pActivity, final boolean enabled) {
        final View decor = pActivity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (enabled) {
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            ui &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            ui &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            ui &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            ui &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            ui &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(ui);
    }

    /**
     * From API 23 the color is resolved through the context and its theme; older versions use the
     * Resources call without a theme.
     */
    public static int getColor(final Context pContext, final int pColorResId) {
        return Build.VERSION.SDK_INT >= 23
                ? pContext.getColor(pColorResId) : pContext.getResources().getColor(pColorResId);
    }

    /**
     * A string naming an existing, readable regular file yields its last path component; anything
     * else is parsed as a URI. A path that does not exist parses to a URI with no scheme, so it
     * ends up as an empty string.
     */
    public static String getFileName(final Context pContext, final String pFileNameOrUri) {
        final File file = new File(pFileNameOrUri);
        return file.exists() && file.isFile() && file.canRead()
                ? file.getName() : getFileNameFromUri(pContext, Uri.parse(pFileNameOrUri));
    }

    /**
     * Only the file and content schemes are handled; any other scheme, or none, returns the empty
     * string.
     */
    public static String getFileNameFromUri(final Context pContext, final Uri pUri) {
        String fileName = "";
        if ("file".equals(pUri.getScheme())) {
            fileName = new File(pUri.getPath()).getName();
        } else if ("content".equals(pUri.getScheme())) {
            fileName = getNameFromContentUri(pContext, pUri);
        }
        return fileName;
    }

    /**
     * A NaN FONT_SCALE counts as unset, the same convention as NOT_SET_FLOAT, and then the neutral
     * scale 1 is used.
     */
    public static float getFontScale() {
        return !Float.isNaN(CoreConstants.FONT_SCALE) ? CoreConstants.FONT_SCALE : 1f;
    }

    /**
     * Queries the resolver with all columns and reads DISPLAY_NAME from the first row, falling
     * back to the URI's last path segment when the provider has no such column. A null or empty
     * cursor leaves the name empty. Any exception is logged and turned into an empty string.
     */
    public static String getNameFromContentUri(final Context pContext, final Uri pUri) {
        String name = "";
        Cursor cursor;
        try {
            cursor = pContext.getContentResolver().query(pUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx != -1) {
                    name = cursor.getString(idx);
                } else {
                    name = pUri.getLastPathSegment();
                }
            }
            // The cursor is closed once the value has been read; the isClosed check avoids a
            // second close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception pEx) {
            LOGGER.log(Level.SEVERE, pEx.getMessage(), pEx);
            return "";
        }
        // Both getString and getLastPathSegment can give null, which is mapped to the empty string
        // so callers always get a non-null value.
        return name != null ? name : "";
    }

    /**
     * invalidate may only run on the UI thread; postInvalidate queues the same redraw from any
     * other thread.
     */
    public static void invalidateOnUiThread(final View pView) {
        if (currentThreadIsUiThread()) {
            pView.invalidate();
        } else {
            pView.postInvalidate();
        }
    }

    /**
     * Masks uiMode down to its night bits. Any value other than night-yes, including undefined,
     * counts as light.
     */
    public static boolean isLightSystemDefaultTheme(final Context pContext) {
        return (pContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * From API 23 a network counts only when it reports both internet capability and validation,
     * so a connection without verified internet access is treated as offline. Older versions
     * accept any connected NetworkInfo. Any exception, such as a SecurityException without the
     * network-state permission, gives false.
     */
    public static boolean isOnline(final Context pContext) {
        try {
            final ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                for (Network network : cm.getAllNetworks()) {
                   final NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                   if (nc != null
                           && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                           && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                       return true;
                   }
                }
            } else {
                for (NetworkInfo info : cm.getAllNetworkInfo()) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception pEx) {
            // ignore
        }
        return false;
    }

    /**
     * Does nothing for a null or finishing activity, and that check is made at call time, not when
     * a posted task runs. Toasts must be created on a looper thread, so calls from other threads
     * are passed to runOnUiThread. Exceptions from show are logged and never thrown.
     */
    public static void showToastOnUiThread(final Activity pActivity, final String pMessage, final int pDuration) {
        if (pActivity != null && !pActivity.isFinishing()) {
            if (currentThreadIsUiThread()) {
                try {
                    Toast.makeText(pActivity, pMessage, pDuration).show();
                } catch (Exception pEx) {
                    LOGGER.log(Level.SEVERE, pEx.getMessage(), pEx);
                }
            } else {
                pActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(pActivity, pMessage, pDuration).show();
                        } catch (Exception pEx) {
                            LOGGER.log(Level.SEVERE, pEx.getMessage(), pEx);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the system save dialog for any MIME type and asks it to show advanced storage
     * locations. A name that starts with a dot is treated as an extension and gets the current
     * local time in front of it, so ".gpx" becomes yyyyMMdd_HHmmss followed by ".gpx". Locale.ROOT
     * keeps the digits ASCII. A name that isEmpty rejects, including blank text or "null", leaves
     * the title unset. The result arrives in onActivityResult under pRequestCode, and a failure to
     * start the picker is only logged.
     */
    public static void startDocumentCreatePicker(
            final Activity pContext, final int pRequestCode, final String pFileName) {
        final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        if (!isEmpty(pFileName)) {
            if (pFileName.startsWith(".")) { // timestamp file
                final String ts = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
                intent.putExtra(Intent.EXTRA_TITLE, ts + pFileName);
            } else {
                intent.putExtra(Intent.EXTRA_TITLE, pFileName);
            }
        }
        try {
            pContext.startActivityForResult(intent, pRequestCode);
        } catch (Exception pEx) {
            LOGGER.log(Level.SEVERE, pEx.getMessage(), pEx);
        }
    }

    public static void startDocumentOpenPicker(final Activity pContext, final int pRequestCode,
            final boolean pAllowMultiple, final String... pFileExtensions) {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (pAllowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        if (pFileExtensions != null) {
            final StringBuilder extensions = new StringBuilder();
            for (String ext : pFileExtensions) {
                if (extensions.length() > 0) {
                    extensions.append(", ");
                }
                extensions.append("*.").append(ext);
            }
            showToastOnUiThread(pContext, extensions.toString(), Toast.LENGTH_LONG);
        }
        try {
            pContext.startActivityForResult(intent, pRequestCode);
        } catch (Exception pEx) {
            LOGGER.log(Level.SEVERE, pEx.getMessage(), pEx);
        }
    }

    /**
     * Returns the shared external storage root when the read or write storage permission is held,
     * and otherwise the app's own external files directory, which needs no permission and can be
     * null when shared storage is unavailable.
     */
    public static File storageDirectory(final Context pContext, final boolean pWrite) {
        if (storagePermissionGranted(pContext, pWrite)) {
            return Environment.getExternalStorageDirectory();
        }
        return pContext.getExternalFilesDir(null);
    }

    /**
     * From API M the runtime grant is checked; before that, PackageManager reports whether the
     * app's own package holds the manifest permission.
     */
    public static boolean storagePermissionGranted(final Context pContext, final boolean pWrite) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? pContext.checkSelfPermission(storagePermission(pWrite)) == PackageManager.PERMISSION_GRANTED
                : pContext.getPackageManager().checkPermission(
                        storagePermission(pWrite), pContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike createConfigurationContext, this changes the Configuration object returned by the
     * context's resources directly, not a copy. The application configuration is still the base
     * for density scaling.
     */
    public static void updateConfiguration(final Context pContext,
            final String pLocale, final float pFontScale, final float pDensityScale) {
        updateConfiguration(pContext.getResources().getConfiguration(),
                pContext.getApplicationContext().getResources().getConfiguration(),
                pLocale, pFontScale, pDensityScale);
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible. Clearing the
     * flag gives control back to the normal screen timeout.
     */
    public static void wakeLock(final Activity pActivity, final boolean pWakeLock) {
        if (pWakeLock) {
            pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Density scaling multiplies the base densityDpi and divides the dp sizes, so pixel sizes stay
     * the same. Example: base 420dpi and 411dp wide with scale 1.25 gives 525dpi and (int)(411 /
     * 1.25) = 328dp. The base values are read from pAppConfiguration. NaN skips either scale. The
     * Locale constructor used here treats the whole string as a language and does not split a
     * region from it.
     */
    private static void updateConfiguration(final Configuration pConfiguration,
            final Configuration pAppConfiguration,
            final String pLocale, final float pFontScale, final float pDensityScale) {
        final Locale locale = new Locale(pLocale);
        Locale.setDefault(locale);
        pConfiguration.setLocale(locale);
        if (!Float.isNaN(pFontScale)) {
            pConfiguration.fontScale = pFontScale;
        }
        if (!Float.isNaN(pDensityScale)) {
            pConfiguration.densityDpi = (int) (pAppConfiguration.densityDpi * pDensityScale);
            pConfiguration.screenHeightDp = (int) (pAppConfiguration.screenHeightDp / pDensityScale);
            pConfiguration.screenWidthDp = (int) (pAppConfiguration.screenWidthDp / pDensityScale);
            pConfiguration.smallestScreenWidthDp = (int) (pAppConfiguration.smallestScreenWidthDp / pDensityScale);
        }
    }

    /**
     * Maps the flag to the manifest permission name shared by storagePermissionGranted and
     * storageDirectory.
     */
    public static String storagePermission(final boolean pWrite) {
        return pWrite
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

}

/*
 * Android helpers for an app's UI and platform tasks: building a context with a changed locale,
 * font scale and density; drawing text, drawables and views into bitmaps; managing fullscreen
 * flags, keep-screen-on and orientation; resolving file names from paths or URIs; checking
 * connectivity; and launching document pickers. createConfigurationContext and the public
 * updateConfiguration both funnel into the private updateConfiguration, and getFileName falls
 * through getFileNameFromUri to getNameFromContentUri. Toasts and view invalidation check
 * currentThreadIsUiThread to choose between acting directly and posting to the UI thread. Many
 * calls catch exceptions and log them through the LOGGER inherited from DefaultCoreUtils rather
 * than rethrowing them. The static point and rect are scratch objects shared by all callers and
 * overwritten on each use.
 */
package com.daltelin.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

@SuppressWarnings("WeakerAccess")
public final class CoreUtils extends DefaultCoreUtils {

    /**
     * Scratch Point used only by isOrientationLandscape; every call overwrites it with the default
     * display size.
     */
    private static final Point point = new Point();
    /**
     * Scratch Rect filled by drawTextToBitmap with the text bounds; only its height is read, for
     * vertical placement.
     */
    private static final Rect rect = new Rect();

    /**
     * Create configuration context.
     *
     * @param context Context
     * @param lang    Language
     * @param scaleText Font scale ratio
     * @param scaleDpi Density scale ratio
     * @return Configuration context
     */
    public static Context createConfigurationContext(Context context, String lang, float scaleText, float scaleDpi) {
        // The context's configuration is copied so the context itself stays unchanged, while the
        // application's configuration serves as the base for density scaling.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        updateConfiguration(configuration, context.getApplicationContext().getResources().getConfiguration(), lang, scaleText, scaleDpi);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Returns a mutable copy of the bitmap with the text drawn in bold black at 10dp, with a
     * one-pixel white shadow. The text is centred horizontally, and its vertical position is
     * scaled by ky.
     */
    public static Bitmap drawTextToBitmap(Resources resources, Bitmap bitmap, String text, float ky) {
        final float scale = resources.getDisplayMetrics().density;
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig can return null, so ARGB_8888 is used to let copy produce a drawable bitmap.
        if (bitmapConfig == null) bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        // Drawing happens on this copy, so the caller's bitmap is left untouched.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        paint.setTextSize(10 * scale);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.getTextBounds(text, 0, text.length(), rect);
        // Horizontal centring: a bitmap 100 px wide and text 40 px wide give x = 30.
        final float x = (bitmap.getWidth() - paint.measureText(text)) * 0.5f;
        // Baseline y: with ky = 1, height 100 and text height 20, y = 60, which centres the glyphs
        // vertically. With ky = 0.5 the result is y = 35, which moves the text up.
        final float y = (bitmap.getHeight() * ky + rect.height()) * 0.5f;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap that takes its
     * density from the display metrics.
     */
    public static Bitmap drawableToBitmap(Resources resources, Drawable drawable) {
        // The drawable draws within its bounds, so they are set to the full intrinsic size before
        // draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(resources.getDisplayMetrics(), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Get drawer width independent of actionbar size.
     *
     * @param context Context
     * @return Drawer width
     */
    public static int drawerWidth(Context context) {
        // The result is the smaller of the screen width minus the action-bar height and 320dp. For
        // example, width 1080, bar 168 and density 3 give min(912, 960) = 912.
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // This defaults to 0 when the theme defines no actionBarSize, leaving only the 320dp cap
        // and the full width.
        int actionBarHeight = typedArray.getDimensionPixelSize(0, 0);
        // The TypedArray is recycled once its single value has been read.
        typedArray.recycle();
        return Math.min(widthPixels - actionBarHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics()));
    }

    /**
     * Fullscreen control.
     *
     * @param activity Activity for setting fullscreen
     * @param on       True for activating fullscreen
     */
    public static void fullscreen(Activity activity, boolean on) {
        int flags;
        View view = activity.getWindow().getDecorView();
        // The current flags are read so that bits this method doesn't own survive both branches.
        int visibility = view.getSystemUiVisibility();
        if (on) {
            flags = visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            // Turning off clears exactly the six flags that turning on sets, leaving any other
            // visibility bits as they were.
            flags = visibility & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        view.setSystemUiVisibility(flags);
    }

    /**
     * From API 23 Context.getColor is used; older releases fall back to the deprecated
     * Resources.getColor.
     */
    public static int getColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Get file name from path.
     *
     * @param context Context
     * @param path    Path
     * @return File name
     */
    public static String getFileName(Context context, String path) {
        // The path is first treated as a readable regular file. Anything else, including a missing
        // file, is parsed as a URI, and a scheme other than file or content yields an empty
        // string.
        File file = new File(path);
        if ((file.exists()) && (file.isFile()) && (file.canRead())) {
            return file.getName();
        }
        Uri uri = Uri.parse(path);
        return getFileNameFromUri(context, uri);
    }

    /**
     * Get file name from uri.
     *
     * @param context Context
     * @param uri     Uri
     * @return File name
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        // For the file scheme, only the last path segment is taken, without checking that the file
        // exists. A content URI is queried, and any other or missing scheme gives an empty string.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.getName();
        } else if ("content".equals(uri.getScheme())) {
            return getNameFromContentUri(context, uri);
        }
        return "";
    }

    /**
     * Extract name from a content/ uri.
     */
    public static String getNameFromContentUri(Context context, Uri uri) {
        String name = "";
        try {
            // All columns of the first row are read. DISPLAY_NAME is preferred, with the URI's
            // last path segment as the fallback when that column is absent.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index != -1) {
                    name = cursor.getString(index);
                } else {
                    name = uri.getLastPathSegment();
                }
            }
            // The cursor is closed on the normal path only if it is still open.
            if ((cursor != null) && (!cursor.isClosed())) cursor.close();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            // Any failure during the query is logged and yields an empty string.
            return "";
        }
        // A null column value or a null last segment becomes an empty string, so callers never see
        // null from this method.
        return name != null ? name : "";
    }

    /**
     * Invalidate view on UI thread.
     *
     * @param view View
     */
    public static void invalidateOnUiThread(final View view) {
        // invalidate may only run on the UI thread, while postInvalidate queues the redraw from
        // any thread.
        if (currentThreadIsUiThread()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * Check whether system default theme is light mode.
     *
     * @param context Context
     * @return System default theme is light mode
     */
    public static boolean isLightSystemDefaultTheme(Context context) {
        // Only an explicit night-yes counts as dark, so UNDEFINED and NO both report light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Checks if network is available.
     *
     * @param context Context
     * @return Network is available
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 23, any network that has both INTERNET and VALIDATED returns true.
            // VALIDATED means the system confirmed real internet access, not just a link.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network[] networks = connMgr.getAllNetworks();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        return true;
                    }
                }
            } else {
                // Before API 23, any connected NetworkInfo counts as online.
                NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
                for (NetworkInfo info : networkInfos) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
            // Empty
        }
        // This is reached when no network qualifies or when any exception, such as a null service,
        // was thrown and swallowed.
        return false;
    }

    /**
     * Check whether display's orientation is landscape.
     *
     * @param activity Activity context
     * @return Display's orientation is landscape
     */
    public static boolean isOrientationLandscape(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The shared point is filled with the display size. A square display gives false because
        // the comparison is strict.
        display.getSize(point);
        return point.x > point.y;
    }

    /**
     * Show toast on UI thread.
     *
     * @param activity Activity context
     * @param text     Toast message
     * @param duration Toast length
     */
    public static void showToastOnUiThread(final Activity activity, final String text, final int duration) {
        // Nothing happens when the activity is null, finishing or destroyed.
        if (!isActivityValid(activity))
            return;

        // On the UI thread the toast is shown directly; otherwise it is posted with runOnUiThread.
        // In both paths any exception from makeText or show is logged.
        if (currentThreadIsUiThread()) {
            try {
                Toast.makeText(activity, text, duration).show();
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(activity, text, duration).show();
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Safely start activity.
     *
     * @param context Context
     * @param intent  Intent
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            // Failures such as no matching activity are logged and not rethrown, so the caller
            // gets no signal that nothing started.
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Safely start activity for result.
     *
     * @param activity    Activity
     * @param intent      Intent
     * @param requestCode Request code
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Opens the system create-document picker for any MIME type with advanced storage shown. A
     * name starting with "." is treated as an extension and prefixed with the current time in
     * DATE_FORMAT, so ".gpx" becomes that timestamp followed by ".gpx".
     */
    public static void startDocumentCreatePicker(Activity activity, int requestCode, String name) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        if (!TextUtils.isEmpty(name)) {
            if (name.startsWith(".")) {
                // Locale.ROOT keeps the formatted digits independent of the user's locale.
                SimpleDateFormat sdf = new SimpleDateFormat(DefaultCoreConstants.DATE_FORMAT, Locale.ROOT);
                String date = sdf.format(new Date());
                intent.putExtra(Intent.EXTRA_TITLE, date + name);
            } else {
                intent.putExtra(Intent.EXTRA_TITLE, name);
            }
        }
        CoreUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Start file/ folder picker.
     *
     * @param activity Activity
     * @param requestCode Request code
     * @param allowMultiple Allow multiple selection
     * @param filters The file filters
     */
    public static void startDocumentOpenPicker(Activity activity, int requestCode, boolean allowMultiple, String... filters) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.putExtra("android.provider.extra.SHOW_ADVANCED", true);
        // A null filters array skips the toast, but an empty array still shows one with empty
        // text.
        if (filters != null) {
            StringBuilder sb = new StringBuilder();
            for (String filter : filters) {
                if (sb.length() > 0) sb.append(", ");
                sb.append("*.").append(filter);
            }
            showToastOnUiThread(activity, sb.toString(), Toast.LENGTH_LONG);
        }
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Unlike createConfigurationContext, this changes the context's live resource configuration in
     * place rather than a copy.
     */
    public static void updateConfiguration(Context context, String lang, float scaleText, float scaleDpi) {
        updateConfiguration(context.getResources().getConfiguration(), context.getApplicationContext().getResources().getConfiguration(), lang, scaleText, scaleDpi);
    }

    /**
     * Convert view to bitmap.
     *
     * @param resources Resources
     * @param view      View
     * @param pad       Right padding
     * @return Bitmap
     */
    public static Bitmap viewToBitmap(Resources resources, View view, int pad) {
        // The measured sizes are passed as raw measure specs. With zero mode bits these are
        // UNSPECIFIED, so the view measures at the size it wants.
        final int width = View.MeasureSpec.getSize(view.getMeasuredWidth());
        final int height = View.MeasureSpec.getSize(view.getMeasuredHeight());
        view.measure(width, height);
        final int wMax = view.getMeasuredWidth();
        final int hMax = view.getMeasuredHeight();
        // An odd width gets one extra pixel before the right padding is added. For example, width
        // 101 with pad 4 is laid out at 106, and width 100 with pad 4 at 104.
        final int wPad = wMax % 2;
        view.layout(0, 0, wMax + wPad + pad, hMax);
        // The bitmap takes the view's laid-out size, so it includes the width padding.
        Bitmap bitmap = Bitmap.createBitmap(resources.getDisplayMetrics(), view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Wake lock for the specified window.
     *
     * @param activity Activity window
     * @param on       True for activating wake lock
     */
    public static void wakeLock(Activity activity, boolean on) {
        // FLAG_KEEP_SCREEN_ON keeps the screen on only while this window is visible. Clearing it
        // returns control to the system timeout.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateConfiguration(Configuration configuration, Configuration baseConfiguration, String lang, float scaleText, float scaleDpi) {
        // Locale.setDefault changes the default for the whole process, not just this
        // configuration.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        configuration.setLocale(locale);

        // NaN means "not set" and leaves the font scale untouched.
        if (!Float.isNaN(scaleText)) {
            configuration.fontScale = scaleText;
        }

        // Density is multiplied and dp sizes are divided by the same factor, so the pixel size
        // stays about the same. For example, 420 dpi and 411dp at scale 1.25 become 525 dpi and
        // 328dp after truncation.
        if (!Float.isNaN(scaleDpi)) {
            configuration.densityDpi = (int) (baseConfiguration.densityDpi * scaleDpi);
            configuration.screenHeightDp = (int) (baseConfiguration.screenHeightDp / scaleDpi);
            configuration.screenWidthDp = (int) (baseConfiguration.screenWidthDp / scaleDpi);
            configuration.smallestScreenWidthDp = (int) (baseConfiguration.smallestScreenWidthDp / scaleDpi);
        }
    }

    /**
     * The private constructor prevents instances; every member is static.
     */
    private CoreUtils() {
    }

    /**
     * Copy string to clipboard.
     *
     * @param activity Activity
     * @param text     Text
     */
    public static void copyToClipboard(final Activity activity, final String text) {
        // The work is always posted with runOnUiThread, which runs at once when already on the UI
        // thread. The clip has a null label, and failures are logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, text);
                    clipboardManager.setPrimaryClip(clipData);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Check whether current thread is UI thread.
     *
     * @return Current thread is UI thread.
     */
    public static boolean currentThreadIsUiThread() {
        // Compares thread identity with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Get display's current orientation.
     *
     * @param activity Activity context
     * @return Display's current orientation in degrees
     */
    public static int getDisplayOrientation(Activity activity) {
        int orientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The Surface rotation constants are mapped to degrees, and any unrecognised value gives
        // 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            case Surface.ROTATION_0:
            default:
                orientation = 0;
        }
        return orientation;
    }

    public static float getFontScale() {
        // A NaN font scale means unset and yields the neutral 1.
        return Float.isNaN(CoreConstants.FONT_SCALE) ? 1f : CoreConstants.FONT_SCALE;
    }

    /**
     * Check if activity is valid for usage to run UI operations
     *
     * @param activity Activity
     * @return Activity is valid or not
     */
    public static boolean isActivityValid(Activity activity) {
        // The null check comes first so the later calls cannot throw on a null activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

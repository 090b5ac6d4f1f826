/*
 * Hosts the map screen and routes user actions into the controller's libraries. onCreate sets the
 * theme, creates the controller, builds the side drawer, restores the saved map source and
 * position, creates notification channels and passes the launch intent to onNewIntent. Drawer
 * clicks call controller libraries directly or open document pickers. Picker results come back
 * through onActivityResult, keyed by RequestCode ordinals, and route export passes its options
 * across that gap in the bundle field. onPause writes map source, position and route options to
 * AppPreferences, and the next onCreate reads them back. A touch-block flag is set from the drawer
 * and cleared by a notification broadcast; while set, it swallows every touch event.
 */
package com.daltelin.kurviger;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daltelin.core.AppHandler;
import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.FileUtils;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.RequestCode;
import com.daltelin.kurviger.lib.KurvigerAdapter;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.ColorFilter;
import com.daltelin.map.api.HillshadeType;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.api.PositionAdapter;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.gl.ExtrusionMode;
import com.daltelin.map.gl.RenderMode;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.ZipRenderThemeImpl;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.navigation.NavigationStatus;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.rest.kurviger.RouteFormat;
import com.daltelin.tool.DrawerAdapter;
import com.daltelin.tool.DrawerItem;
import com.daltelin.tool.FullscreenMode;
import com.daltelin.tool.ResourceProxy;
import com.daltelin.tool.ScreenOrientationMode;
import com.daltelin.tool.Theme;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import org.oscim.core.MapPosition;
import org.oscim.theme.ZipXmlThemeResourceProvider;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.oscim.tiling.source.mvt.MapilionMvtTileSource;

public class MainActivity extends Activity {

    /**
     * Assigned once in onCreate and used by nearly every callback. onConfigurationChanged,
     * onNewIntent, onPause, onResume, onStart, onStop, onDestroy and onWindowFocusChanged skip
     * their work while it is null. The drawer, key and permission handlers use it without a check.
     */
    private KurvigerController appManager;
    /**
     * Carries route export options from the export dialog's onExport callback to onActivityResult.
     * It is replaced on each export and read when the ROUTING_DOCUMENT_CREATE picker returns, so
     * the written file uses the options chosen for that export.
     */
    private Bundle bundle = new Bundle();
    /**
     * Built on the first touch-block request and reused afterwards. onResume reposts this same
     * object under id 3 while the block is still on.
     */
    private Notification notificationTouch;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause. The touch-block
     * broadcast is therefore only received between those two calls.
     */
    private BroadcastReceiver receiver;
    /**
     * While true, dispatchTouchEvent consumes every touch so views never see it. Only the drawer's
     * Tools child 4 sets it, and only the broadcast receiver clears it. onPause leaves it
     * unchanged, so the block survives a pause.
     */
    private boolean touchBlockEnabled;

    /**
     * Receives the broadcast sent by the action button of the touch notification; the
     * PendingIntent built in the drawer uses the same action string. It removes notification 3 and
     * lifts the touch block. Intents with any other action are ignored.
     */
    private class TouchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("gr.cydetro.kurviger.broadcast".equals(intent.getAction())) {
                // Notification
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(3);
                // Touch
                touchBlockEnabled = false;
            }
        }
    }

    /**
     * Builds the eight drawer groups and attaches their listeners. Group indices are positional:
     * the getGroup calls in the open listener and the switches in onChildClick and onGroupClick
     * all depend on the order of the add calls below. Child indices likewise follow the order of
     * the string arrays, so changing either means updating every switch.
     */
    private void drawer() {
        View main = findViewById(R.id.layout);
        // Sets the drawer panel's width from a helper before any content is added to it.
        main.getLayoutParams().width = CoreUtils.drawerWidth(this);

        // Icon color
        final Integer color = 0xCC444444;

        // Build items
        final List<DrawerItem> data = new ArrayList<>();
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_map), Arrays.asList(getResources().getStringArray(R.array.drawer_map))));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_routing), Arrays.asList(getResources().getStringArray(R.array.drawer_routing))));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_place, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_bookmarks), Arrays.asList(getResources().getStringArray(R.array.drawer_bookmarks))));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_extension, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_tools), Arrays.asList(getResources().getStringArray(R.array.drawer_tools))));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_share, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_share), Arrays.asList(getResources().getStringArray(R.array.drawer_share))));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_help, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_help), Arrays.asList(getResources().getStringArray(R.array.drawer_help))));
        // The billing and preferences items are built without child lists, unlike the six groups
        // above. Their clicks are therefore consumed by the group click listener as groups 6 and
        // 7, and a divider separates them from the expandable groups.
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_shop, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_billing)).setDividerEnabled(true));
        data.add(new DrawerItem(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_settings, color, !CoreConstants.THEME_LIGHT), getString(R.string.drawer_preferences)));

        // Build drawer
        final DrawerLayout layout = findViewById(R.id.drawer);
        final ExpandableListView list = findViewById(R.id.list);
        final DrawerAdapter adapter = new DrawerAdapter(data);
        list.setAdapter(adapter);

        // Listeners
        layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Runs on every opening, so changes to the licence or to the loaded map source since
            // the last opening show up in the enabled flags and labels.
            @Override
            public void onDrawerOpened(View drawerView) {
                boolean licensed = LicenseChecker.isPremium();
                // Map
                DrawerItem itemMap = (DrawerItem) adapter.getGroup(0);
                // The flags line up with the drawer_map array. Items 1, 2, 4, 5 and 6 need the
                // premium licence. Items 4 to 6 also need a map-file tile source, and item 6
                // further needs a non-null style menu from the render theme. Items 0 and 3 are
                // always enabled.
                itemMap.setEnabled(Arrays.asList(true, licensed, licensed, true, licensed && appManager.mapLibrary.hasMapFileTileSource(), licensed && appManager.mapLibrary.hasMapFileTileSource(), licensed && appManager.mapLibrary.hasMapFileTileSource() && appManager.mapLibrary.getRenderThemeStyleMenu() != null));
                // The array is fetched again on each opening and the " (Pro)" suffix is appended
                // to that copy, so labels are rebuilt from the resources rather than from the
                // previous opening's text.
                String[] mapItems = getResources().getStringArray(R.array.drawer_map);
                if (!licensed) {
                    mapItems[1] += " (Pro)";
                    mapItems[2] += " (Pro)";
                    mapItems[4] += " (Pro)";
                    mapItems[5] += " (Pro)";
                    mapItems[6] += " (Pro)";
                }
                itemMap.setChildren(Arrays.asList(mapItems));
                // Tools
                DrawerItem itemTools = (DrawerItem) adapter.getGroup(3);
                // Only the first tools item, which opens the track dialog, depends on the licence;
                // the other five are always enabled.
                itemTools.setEnabled(Arrays.asList(licensed, true, true, true, true, true));
                String[] toolItems = getResources().getStringArray(R.array.drawer_tools);
                if (!licensed) {
                    toolItems[0] += " (Pro)";
                }
                itemTools.setChildren(Arrays.asList(toolItems));

                // Update
                adapter.notifyDataSetChanged();
            }
        });
        // Dispatches on the group index, then on the child index. Every handled branch ends at
        // closeDrawer and returns true. The map items 4 to 6 instead return false when no suitable
        // map-file source is loaded, which leaves the drawer open and reports the click as
        // unhandled.
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Declared final and assigned exactly once in each branch that opens a web page.
                final String url;
                switch (groupPosition) {
                    case 0:
                        // Map
                        switch (childPosition) {
                            case 0:
                                // The help page is chosen by comparing the default locale's
                                // language code with "de"; every other language gets the default
                                // page. The page opens through a plain ACTION_VIEW intent.
                                url = Locale.getDefault().getLanguage().equals("de") ? "https://docs.routes.example/de/app/offline_maps" : "https://docs.routes.example/app/offline_maps";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                            case 1:
                                // The licence is checked again at click time, not only through the
                                // enabled flags. Without premium the product details query runs
                                // instead of the feature, and the branch still closes the drawer.
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                appManager.contextMenuHelper.showServerMapsDialog();
                                break;
                            case 2:
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                // Before leaving for another activity, the location service is
                                // told a configuration change is under way. The same call precedes
                                // every document picker and the preferences activity started from
                                // this drawer; the help pages opened in a browser skip it.
                                appManager.locationService.setChangingConfiguration(true);
                                appManager.vectorLibrary.startFilePickerMap();
                                break;
                            case 3:
                                appManager.contextMenuHelper.showOnlineMapDialog();
                                break;
                            case 4:
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                // Without a map-file tile source the style dialog is not shown and
                                // false is returned, so the drawer stays open.
                                if (!appManager.mapLibrary.hasMapFileTileSource()) {
                                    return false;
                                }
                                appManager.contextMenuHelper.showMapStyleDialog();
                                break;
                            case 5:
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                if (!appManager.mapLibrary.hasMapFileTileSource()) {
                                    return false;
                                }
                                appManager.vectorLibrary.dialogMapLanguage();
                                break;
                            case 6:
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                // The style dialog needs both a map-file source and a non-null
                                // style menu; if either is missing, false is returned without
                                // closing the drawer.
                                if (appManager.mapLibrary.hasMapFileTileSource() && appManager.mapLibrary.getRenderThemeStyleMenu() != null) {
                                    appManager.vectorLibrary.dialogStyle();
                                    break;
                                }
                                return false;
                        }
                        break;
                    case 1:
                        // Routing
                        switch (childPosition) {
                            case 0:
                                url = Locale.getDefault().getLanguage().equals("de") ? "https://docs.routes.example/de/app/offline_routing" : "https://docs.routes.example/app/offline_routing";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                            case 1:
                                appManager.kurvigerLibrary.dialogRouteOptions();
                                break;
                            case 2:
                                appManager.kurvigerLibrary.dialogImportRoute();
                                break;
                            case 3:
                                // The export dialog gets a null first argument; no file is written
                                // yet. onExport stores the chosen options, then opens a
                                // create-document picker whose suggested name is NAME, a dot and
                                // the format's extension. For example, NAME "tour" with a format
                                // whose extension is gpx suggests "tour.gpx". The write happens
                                // later in onActivityResult.
                                appManager.kurvigerLibrary.dialogExportRoute(null, new KurvigerAdapter() {
                                    @Override
                                    public void onExport(Bundle b) {
                                        bundle = b;
                                        appManager.locationService.setChangingConfiguration(true);
                                        String name = b.getString("NAME", "");
                                        // The stored format string is mapped back to a
                                        // RouteFormat. When the ROUTE_FORMAT key is absent, the
                                        // default is the KURVIGER constant's file format; a
                                        // missing NAME gives an empty base name.
                                        RouteFormat routeFormat = RouteFormat.fromFileFormat(b.getString("ROUTE_FORMAT", RouteFormat.KURVIGER.fileFormat));
                                        CoreUtils.startDocumentCreatePicker(MainActivity.this, RequestCode.ROUTING_DOCUMENT_CREATE.ordinal(), name + "." + routeFormat.extension);
                                    }
                                });
                                break;
                            case 4:
                                appManager.routingLibrary.dialogWaypoints();
                                break;
                            case 5:
                                // Show the dialog via a separate thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Called from the worker thread, runOnUiThread posts the
                                        // runnable to the main thread. dialogRoute therefore runs
                                        // after this click handler has returned and closeDrawer
                                        // has already been called.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                appManager.routingLibrary.dialogRoute();
                                            }
                                        });
                                    }
                                }).start();
                                break;
                            case 6:
                                appManager.kurvigerLibrary.dialogHistory();
                                break;
                            case 7:
                                appManager.routingLibrary.dialogClear();
                                break;
                        }
                        break;
                    case 2:
                        // Bookmarks
                        switch (childPosition) {
                            case 0:
                                // Position selection starts at the current map center. The
                                // coordinates the user picks are passed to the add-bookmark
                                // dialog, with null as its first argument.
                                final double[] center = appManager.mapLibrary.getMapCenter();
                                appManager.mapLibrary.dialogPositionButtons(center[0], center[1], new PositionAdapter() {
                                    @Override
                                    public void onPositionSelected(double latitude, double longitude) {
                                        appManager.bookmarkLibrary.dialogAddBookmark(null, latitude, longitude);
                                    }
                                });
                                break;
                            case 1:
                                // Show the dialog via a separate thread
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted from the worker thread like the route dialog
                                        // above, so the bookmark manager opens only after the
                                        // click handler has finished and the drawer has begun
                                        // closing.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                appManager.bookmarkLibrary.dialogManageBookmarks();
                                            }
                                        });
                                    }
                                }).start();
                                break;
                            case 2:
                                appManager.locationService.setChangingConfiguration(true);
                                // Opens a document picker restricted by the GPX extension. The
                                // chosen file comes back under BOOKMARK_DOCUMENT_OPEN and is
                                // imported there.
                                CoreUtils.startDocumentOpenPicker(MainActivity.this, RequestCode.BOOKMARK_DOCUMENT_OPEN.ordinal(), false, Extension.GPX.rawName);
                                break;
                            case 3:
                                // With no bookmarks, export stops at a toast, so no empty-file
                                // picker is opened.
                                if (appManager.bookmarkLibrary.getBookmarks().isEmpty()) {
                                    CoreUtils.showToastOnUiThread(MainActivity.this, getString(R.string.message_no_bookmarks), Toast.LENGTH_LONG);
                                    break;
                                }
                                appManager.locationService.setChangingConfiguration(true);
                                // The suggested file name is only a dot plus the GPX extension,
                                // leaving the name itself to the user; the write happens in
                                // onActivityResult.
                                CoreUtils.startDocumentCreatePicker(MainActivity.this, RequestCode.BOOKMARK_DOCUMENT_CREATE.ordinal(), "." + Extension.GPX.rawName);
                                break;
                            case 4:
                                appManager.bookmarkLibrary.dialogClear();
                                break;
                        }
                        break;
                    case 3:
                        // Tools
                        switch (childPosition) {
                            case 0:
                                if (!LicenseChecker.isPremium()) {
                                    appManager.billingManager.queryProductDetails();
                                    break;
                                }
                                appManager.trackLibrary.dialogTrack();
                                break;
                            case 1:
                                appManager.mapToolLibrary.dialogCoordinates();
                                break;
                            case 2:
                                // Turning measuring on first resets bearing and tilt to zero, so
                                // the map is north-up and flat. It then places the two measuring
                                // points a quarter of the visible longitude span to either side of
                                // the view center. For example, a view spanning longitudes 10.0 to
                                // 12.0 has its center at 11.0, so the points land at 10.5 and 11.5
                                // and cover the middle half of the width.
                                if (!appManager.mapToolLibrary.isMeasureEnabled()) {
                                    appManager.mapLibrary.setMapBearing(0);
                                    appManager.mapLibrary.setMapTilt(0);
                                    double[] boundingBox = appManager.mapLibrary.getBoundingBox();
                                    double[] center = CoordinateUtils.centerPoint(boundingBox);
                                    appManager.mapToolLibrary.setMeasureStart(center[0], center[1] - CoordinateUtils.longitudeSpan(boundingBox) / 4);
                                    appManager.mapToolLibrary.setMeasureEnd(center[0], center[1] + CoordinateUtils.longitudeSpan(boundingBox) / 4);
                                }
                                // The toggle runs in both cases. A second click therefore only
                                // switches measuring off and leaves the stored points where they
                                // were.
                                appManager.mapToolLibrary.setMeasureEnabled(!appManager.mapToolLibrary.isMeasureEnabled());
                                break;
                            case 3:
                                // The argumentless screenshotSave runs before the picker opens.
                                // The overload that takes a URI is called from onActivityResult
                                // under SCREENSHOT_DOCUMENT_CREATE once the user has chosen a
                                // target.
                                appManager.mapToolLibrary.screenshotSave();
                                appManager.locationService.setChangingConfiguration(true);
                                CoreUtils.startDocumentCreatePicker(MainActivity.this, RequestCode.SCREENSHOT_DOCUMENT_CREATE.ordinal(), "." + Extension.PNG.rawName);
                                break;
                            case 4:
                                // Goes ahead only when requestPermissionNotifications returns
                                // true. Otherwise nothing is posted and touchBlockEnabled stays
                                // false, so touches keep working.
                                if (PermissionUtils.requestPermissionNotifications(MainActivity.this)) {
                                    CoreUtils.showToastOnUiThread(MainActivity.this, getString(R.string.message_touch), Toast.LENGTH_LONG);
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    if (notificationTouch == null) {
                                        // The notification is built on the touch channel created
                                        // in onCreate and is ongoing, silent and low priority. Its
                                        // single action sends the broadcast that
                                        // TouchBroadcastReceiver handles, which is the only way to
                                        // lift the block. FLAG_IMMUTABLE is set from API 23; below
                                        // that the flags are 0.
                                        notificationTouch = new NotificationCompat.Builder(MainActivity.this, "gr.cydetro.kurviger.touch")
                                                .addAction(R.drawable.ic_touch_app, getString(R.string.notification_touch), PendingIntent.getBroadcast(MainActivity.this, 0, new Intent("gr.cydetro.kurviger.broadcast"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                                                .setContentTitle(getString(getApplicationInfo().labelRes))
                                                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                                                .setOngoing(true)
                                                .setOnlyAlertOnce(true)
                                                .setPriority(NotificationCompat.PRIORITY_LOW)
                                                .setShowWhen(false)
                                                .setSilent(true)
                                                .setSmallIcon(R.drawable.ic_touch_app)
                                                .build();
                                    }
                                    // Id 3 is shared by this call, the receiver, onPause and
                                    // onResume; they cancel or repost this same notification.
                                    notificationManager.notify(3, notificationTouch);
                                    touchBlockEnabled = true;
                                }
                                break;
                            case 5:
                                // The info dialog receives the text that describeMapSources builds
                                // for the currently loaded map sources.
                                appManager.toolLibrary.dialogInfo(appManager.contextMenuHelper.describeMapSources());
                                break;
                        }
                        break;
                    case 4:
                        // Share
                        switch (childPosition) {
                            case 0:
                                appManager.kurvigerLibrary.shareRoute();
                                break;
                            case 1:
                                appManager.kurvigerLibrary.qrRoute();
                                break;
                            case 2:
                                appManager.routingLibrary.shareLocation();
                                break;
                        }
                        break;
                    case 5:
                        // Help
                        switch (childPosition) {
                            case 0:
                                url = Locale.getDefault().getLanguage().equals("de") ? "https://docs.routes.example/de/app/getting_started" : "https://docs.routes.example/app/getting_started";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                            case 1:
                                url = Locale.getDefault().getLanguage().equals("de") ? "https://docs.routes.example/de/web/faq" : "https://docs.routes.example/web/faq";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                            case 2:
                                url = Locale.getDefault().getLanguage().equals("de") ? "https://docs.routes.example/de/start" : "https://docs.routes.example/";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                            case 3:
                                appManager.contextMenuHelper.dialogAbout();
                                break;
                            case 4:
                                url = "https://forum.routes.example/";
                                CoreUtils.startActivity(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Reached after every handled branch, including those that fall back to the
                // purchase query. Only the explicit return false paths skip closing the drawer.
                layout.closeDrawer(findViewById(R.id.layout));
                return true;
            }
        });
        // Groups 0 to 5 return false, so the list expands and collapses them as usual. Groups 6
        // and 7 are consumed here: each closes the drawer first, then starts the purchase query or
        // the preferences activity.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    case 6:
                        // Pro
                        layout.closeDrawer(findViewById(R.id.layout));
                        appManager.billingManager.queryProductDetails();
                        return true;
                    case 7:
                        // Preferences
                        layout.closeDrawer(findViewById(R.id.layout));
                        appManager.locationService.setChangingConfiguration(true);
                        CoreUtils.startActivity(MainActivity.this, new Intent(MainActivity.this, PreferenceActivityImpl.class));
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Menu
        appManager.navigationLibrary.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.openDrawer(findViewById(R.id.layout));
            }
        });
    }

    /**
     * Wraps the base context in a configuration carrying the saved language, font scale and
     * display scale, so resources are resolved with them from the start. If building that context
     * throws, the error is logged and the unmodified context is attached so the activity can still
     * start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(CoreUtils.createConfigurationContext(newBase, AppPreferences.getLanguage2(newBase), AppPreferences.getFontScale(newBase), AppPreferences.getDisplayScale(newBase)));
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            super.attachBaseContext(newBase);
        }
    }

    /**
     * While the touch block is on, returning true marks every event as consumed without
     * dispatching it. Taps and gestures on the map and the drawer are ignored, while the
     * notification action, which lives outside this window, still works.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBlockEnabled) {
            // Touch
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker was started with a RequestCode ordinal, which is turned back into the enum
        // by index here. Every document case acts only on RESULT_OK with non-null data, so a
        // cancelled picker does nothing. The map and theme cases forward the raw arguments
        // unchanged.
        switch (RequestCode.values()[requestCode]) {
            case BOOKMARK_DOCUMENT_CREATE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    appManager.bookmarkLibrary.exportBookmarks(uri);
                }
                break;
            case BOOKMARK_DOCUMENT_OPEN:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        // The opened stream and the file's display name go to importBookmarks. If
                        // opening or importing throws, the error is logged and the import is
                        // skipped.
                        InputStream stream = getContentResolver().openInputStream(uri);
                        String name = CoreUtils.getFileNameFromUri(this, uri);
                        appManager.bookmarkLibrary.importBookmarks(stream, name);
                    } catch (Exception e) {
                        KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                break;
            case MAP_DOCUMENT_ADD:
            case MAP_DOCUMENT_OPEN:
                appManager.menuHelper.onActivityResult(requestCode, resultCode, data);
                break;
            case ROUTING_DOCUMENT_CREATE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    appManager.kurvigerLibrary.exportRoute(uri, bundle);
                }
                break;
            case ROUTING_DOCUMENT_OPEN:
                // Accepts either one data URI or a multi-selection in ClipData. When both are
                // present, the single data URI wins.
                if (resultCode == Activity.RESULT_OK && data != null && (data.getData() != null || data.getClipData() != null)) {
                    Uri[] uris;
                    if (data.getData() != null) {
                        // Single
                        uris = new Uri[]{data.getData()};
                    } else {
                        // Multiple
                        uris = new Uri[data.getClipData().getItemCount()];
                        for (int k = 0; k < uris.length; k++) {
                            uris[k] = data.getClipData().getItemAt(k).getUri();
                        }
                    }
                    // The file type is taken from the first file's lower-cased extension. Each
                    // file must end in that same extension, or the whole import stops with a toast
                    // at the first mismatch. For example, picking a.gpx then b.itn opens a.gpx and
                    // then aborts at b.itn before anything is imported.
                    String firstName = CoreUtils.getFileNameFromUri(this, uris[0]);
                    String ext = FileUtils.getExtension(firstName).toLowerCase(Locale.ROOT);
                    final boolean isGpx = ext.equals(Extension.GPX.rawName);
                    final boolean isItn = ext.equals(Extension.ITN.rawName);
                    final boolean isKurviger = ext.equals(Extension.KURVIGER.rawName);
                    final boolean isMpjs = ext.equals(Extension.MPJS.rawName);
                    if (isGpx || isItn || isKurviger || isMpjs) {
                        List<InputStream> inputStreams = new ArrayList<>(uris.length);
                        List<String> fileNames = new ArrayList<>(uris.length);
                        for (Uri uri : uris) {
                            String name = CoreUtils.getFileNameFromUri(this, uri);
                            // The file name is lower-cased before the suffix test, so a name that
                            // ends in an upper-case form of the extension still matches.
                            if (name.toLowerCase(Locale.ROOT).endsWith("." + ext)) {
                                try {
                                    InputStream stream = getContentResolver().openInputStream(uri);
                                    inputStreams.add(stream);
                                    fileNames.add(name);
                                } catch (Exception e) {
                                    KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                                }
                            } else {
                                CoreUtils.showToastOnUiThread(this, getString(R.string.message_files), Toast.LENGTH_LONG);
                                return;
                            }
                        }
                        // The list is empty here only when every matching file failed to open. The
                        // user then gets the invalid-file toast instead of an empty import.
                        if (inputStreams.isEmpty()) {
                            CoreUtils.showToastOnUiThread(this, getString(R.string.message_file_invalid), Toast.LENGTH_LONG);
                            return;
                        }
                        // Kurviger-extension files go to importRoadStreams with true. For the
                        // other types, one file of any type, or any number of GPX files, goes
                        // through the import dialog, while several ITN or MPJS files are imported
                        // directly. For example, two .itn files call importRoute, and two .gpx
                        // files call dialogImportRoute.
                        if (ext.equals(Extension.KURVIGER.rawName)) {
                            appManager.importRoadStreams(inputStreams, fileNames, true);
                        } else {
                            if (inputStreams.size() == 1 || ext.equals(Extension.GPX.rawName)) {
                                appManager.routingLibrary.dialogImportRoute(inputStreams, fileNames);
                            } else {
                                appManager.routingLibrary.importRoute(inputStreams, fileNames);
                            }
                        }
                    } else {
                        CoreUtils.showToastOnUiThread(this, getString(R.string.message_file_invalid), Toast.LENGTH_LONG);
                    }
                }
                break;
            case SCREENSHOT_DOCUMENT_CREATE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    appManager.mapToolLibrary.screenshotSave(uri);
                }
                break;
            case THEME_DOCUMENT_OPEN:
                appManager.vectorLibrary.onActivityResult(requestCode, resultCode, data);
                break;
            case TRACK_DOCUMENT_CREATE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    appManager.trackLibrary.dialogSave(uri);
                }
                break;
            case TRACK_DOCUMENT_OPEN:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        InputStream stream = getContentResolver().openInputStream(uri);
                        String name = CoreUtils.getFileNameFromUri(this, uri);
                        appManager.trackLibrary.importTrack(stream, name);
                    } catch (Exception e) {
                        KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press takes only the first step that applies. It closes an open drawer;
        // otherwise it stops active navigation, pausing it in REAL_TIME mode and turning it off in
        // any other mode. Failing that it leaves location-follow mode. Last, it asks toolLibrary
        // whether to exit, and only on yes turns background location off and finishes.
        DrawerLayout layout = findViewById(R.id.drawer);
        View main = findViewById(R.id.layout);
        if (layout.isDrawerVisible(main)) {
            layout.closeDrawer(main);
        } else if (appManager.navigationLibrary.getNavigationStatus() == NavigationStatus.ON) {
            appManager.navigationLibrary.setNavigationStatus(appManager.navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME ? NavigationStatus.PAUSE : NavigationStatus.OFF);
        } else if (appManager.mapLibrary.isMyLocationFollowEnabled()) {
            appManager.mapLibrary.setMyLocationFollowEnabled(false);
        } else {
            if (appManager.toolLibrary.exitApplication()) {
                appManager.locationService.setBackgroundEnabled(false);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a system configuration change, the saved language and scales are applied to this
        // activity's resources again so they keep taking effect. A failure is logged and the
        // navigation library is still notified.
        super.onConfigurationChanged(newConfig);
        // Apply language and scales
        try {
            CoreUtils.updateConfiguration(this, AppPreferences.getLanguage2(this), AppPreferences.getFontScale(this), AppPreferences.getDisplayScale(this));
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
        if (appManager == null) {
            return;
        }
        appManager.navigationLibrary.onConfigurationChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme
        Theme theme = AppPreferences.getTheme(this);
        boolean light = theme == Theme.LIGHT || (theme == Theme.SYSTEM && CoreUtils.isLightSystemDefaultTheme(this));
        setTheme(light ? R.style.AppThemeLightNoActionBar : R.style.AppThemeDarkNoActionBar);
        CoreConstants.THEME_LIGHT = light;
        CoreConstants.THEME_RESID = light ? R.style.AppThemeLight : R.style.AppThemeDark;
        CoreConstants.PRIMARY_COLOR = getResources().getColor(R.color.colorPrimary);

        // Keep content out of display cutout areas
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setLogo(R.drawable.ic_logo);
        }
        // With false, the XML defaults are applied only when this has never run before, so values
        // the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.main);

        // drawer() and every step below work through the controller, so it is created right after
        // the layout is set and before any of them.
        appManager = new KurvigerController(this);
        drawer();

        // Map library settings
        boolean isMapLanguageLocalEnabled = AppPreferences.isMapLanguageLocal(this);
        appManager.mapLibrary.setMapLanguageLocalEnabled(isMapLanguageLocalEnabled);
        ExtrusionMode extrusionMode = AppPreferences.getExtrusionMode(this);
        appManager.mapLibrary.setExtrusionMode(extrusionMode);
        HillshadeType hillshadeType = AppPreferences.getHillshadeType(this);
        appManager.mapLibrary.setHillshadeType(hillshadeType);
        float textScale = AppPreferences.getTextScale(this);
        appManager.mapLibrary.setTextScale(textScale);
        float symbolScale = AppPreferences.getSymbolScale(this);
        appManager.mapLibrary.setSymbolScale(symbolScale);
        ColorFilter colorFilter = AppPreferences.getColorFilter(this);
        appManager.mapLibrary.setColorFilter(colorFilter);
        RenderMode renderMode = AppPreferences.getRenderMode(this);
        appManager.mapLibrary.setRenderMode(renderMode);

        // Map source
        String[] mapSources = AppPreferences.getMapSources(this);
        if (mapSources != null) {
            // Only the first entry decides the kind of source. If its file name ends in the
            // map-file extension, every entry is loaded as a MapFileTileSource and combined into
            // one MapSource.
            if (CoreUtils.getFileName(this, mapSources[0]).toLowerCase(Locale.ROOT).endsWith("." + Extension.MAP.rawName)) {
                String language = AppPreferences.getMapLanguage(this);
                String themeUri = AppPreferences.getRenderTheme(this);
                String themeEntry = AppPreferences.getXmlTheme(this);
                String style = AppPreferences.getStyle(this);
                String[] overlays = AppPreferences.getOverlays(this);
                MapSource ms = new MapSource();
                for (String mapSource : mapSources) {
                    MapFileTileSource ts = new MapFileTileSource();
                    ts.setMapFile(mapSource);
                    ms.tileSources.add(ts);
                }
                ms.language = language;
                // A saved ZIP theme is reopened through the content resolver and rebuilt from its
                // saved entry name. If that throws, the default internal theme is used. The saved
                // style and overlays are then dropped too, because they are assigned only after
                // the theme loads.
                if (themeUri != null && themeEntry != null) {
                    try {
                        Uri uri = Uri.parse(themeUri);
                        ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(getContentResolver().openInputStream(uri)));
                        ZipXmlThemeResourceProvider resourceProvider = new ZipXmlThemeResourceProvider(inputStream);
                        ms.themeFile = new ZipRenderThemeImpl(themeUri, themeEntry, resourceProvider);
                        ms.style = style;
                        ms.overlays = overlays;
                    } catch (Exception e) {
                        KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                        ms.themeFile = KurvigerThemes.DEFAULT;
                    }
                } else {
                    // Internal theme
                    ms.themeFile = KurvigerThemes.DEFAULT;
                    ms.style = style;
                    ms.overlays = overlays;
                }
                // Passes true as the second argument. On success the map is cleared; otherwise the
                // error message is shown as a toast.
                MapSourceResult result = appManager.mapLibrary.processMapSource(ms, true);
                if (result.isSuccess()) {
                    appManager.mapLibrary.clearMap();
                } else {
                    CoreUtils.showToastOnUiThread(this, result.getErrorMessage(), Toast.LENGTH_LONG);
                }
            } else {
                // Online map source
                Uri mapUri = Uri.parse(mapSources[0]);
                // An entry that is not a map file but has a file or content scheme cannot serve as
                // an online source. A dialog tells the user the map is invalid, nothing is loaded,
                // and the default block below then supplies a source if none is set.
                if ("file".equals(mapUri.getScheme()) || "content".equals(mapUri.getScheme())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appManager.activityRef.get());
                    builder.setIcon(appManager.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, 0xCC444444, !CoreConstants.THEME_LIGHT));
                    builder.setTitle(R.string.dialog_maps);
                    builder.setMessage(R.string.message_map_invalid);
                    builder.setPositiveButton(R.string.button_ok, null);
                    builder.show();
                } else {
                    MapSource ms = new MapSource();
                    MapilionMvtTileSource.Builder mapSource = TileSourceFactory.MAPILION;
                    // A saved name is used as it stands only when TileSourceFactory knows it and
                    // it is none of the excluded names: the default builder's own name, one
                    // literal name, and four other factory sources. Excluded and unknown names all
                    // fall back to the default builder with the OPENMAPTILES theme.
                    if (!mapSources[0].equals(mapSource.getName()) && !mapSources[0].equals("Mapzen")
                            && !mapSources[0].equals(TileSourceFactory.OPENMAPTILES.getName()) && !mapSources[0].equals(TileSourceFactory.OPENSCIENCEMAP.getName())
                            && !mapSources[0].equals(TileSourceFactory.OPENMAPSURFER.getName()) && !mapSources[0].equals(TileSourceFactory.WIKIMEDIA.getName())
                            && TileSourceFactory.containsTileSource(mapSources[0])) {
                        ms.tileSources.add(appManager.mapLibrary.buildTileSource(TileSourceFactory.getTileSource(mapSources[0])));
                    } else {
                        ms.tileSources.add(appManager.mapLibrary.buildTileSource(mapSource));
                        ms.themeFile = KurvigerThemes.OPENMAPTILES;
                    }
                    appManager.mapLibrary.processMapSource(ms);
                    appManager.mapLibrary.clearMap();
                }
            }
        }
        // Default map source
        if (appManager.mapLibrary.getMapSource() == null) {
            MapSource ms = new MapSource();
            ms.tileSources.add(appManager.mapLibrary.buildTileSource(TileSourceFactory.MAPILION));
            ms.themeFile = KurvigerThemes.OPENMAPTILES;
            appManager.mapLibrary.processMapSource(ms);
            appManager.mapLibrary.clearMap();
        }
        // Last map position
        double latitude = AppPreferences.getLatitude(this);
        double longitude = AppPreferences.getLongitude(this);
        double scale = AppPreferences.getScale(this);
        if (DefaultCoreUtils.isNotSet(latitude, longitude, scale)) {
            // Default map position
            appManager.mapLibrary.setMapPosition(new MapPosition());
        } else {
            float bearing = AppPreferences.getBearing(this);
            float tilt = AppPreferences.getTilt(this);
            MapPosition mapPosition = new MapPosition(latitude, longitude, scale);
            if (!Float.isNaN(bearing)) {
                mapPosition.setBearing(bearing);
            }
            if (!Float.isNaN(tilt)) {
                mapPosition.setTilt(tilt);
            }
            appManager.mapLibrary.setMapPosition(mapPosition);
        }

        // Notification channels
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The touch channel's id must match the one passed to the
        // notification builder in the drawer, or that notification would use a channel that was
        // never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Navigation
            NotificationChannel channel = new NotificationChannel("gr.cydetro.kurviger.navigation", "Navigation", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            // Touch
            channel = new NotificationChannel("gr.cydetro.kurviger.touch", "Touch", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // Touch
        receiver = new TouchBroadcastReceiver();

        // Road file
        File file = LaunchFileHelper.routeFile(this);
        // A route file provided by LaunchFileHelper is imported at startup when it exists, with
        // false as the flag, whereas the files opened by intent pass true.
        if (file.exists()) {
            appManager.importRoadFiles(Collections.singletonList(file.getAbsolutePath()), false);
        }

        // Intent
        onNewIntent(getIntent());

        LaunchFileHelper.requestReview(this);

        // A failure from reportFullyDrawn is logged so that startup carries on.
        try {
            reportFullyDrawn();
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the controller's parts: the billing connection and ad first, then the
        // navigation, routing, routing-engine and track libraries, then the location service, and
        // the map library last. Notification id 2 is cancelled whether or not the controller
        // exists.
        if (appManager != null) {
            appManager.billingManager.endConnection();
            appManager.backupManager.destroyAd();
            appManager.navigationLibrary.onDestroy();
            appManager.routingLibrary.onDestroy();
            appManager.brouterLibrary.onDestroy();
            appManager.trackLibrary.onDestroy();
            appManager.locationService.onDestroy();
            appManager.mapLibrary.onDestroy();
        }
        // Notification
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(2);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The map library may consume a key press first. onKeyUp asks the bookmark, navigation and
        // map libraries in that order and stops at the first that consumes the key; anything left
        // over goes to the default handling.
        if (appManager.mapLibrary.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (appManager.bookmarkLibrary.onKeyUp(keyCode, event)) return true;
        if (appManager.navigationLibrary.onKeyUp(keyCode, event)) return true;
        if (appManager.mapLibrary.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Also called from onCreate with the launch intent, so files and links opened through
        // ACTION_VIEW are handled the same whether the activity is new or already running.
        // Anything without a controller, ACTION_VIEW or data is ignored.
        if (appManager == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }
        // Intents replayed from the recent-apps list carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
        // Ignoring them stops an earlier file or link from being imported again when the app is
        // reopened that way.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // Launched from history
            return;
        }
        // The intent becomes the current one only after passing every filter, and any navigation
        // is turned off before the new data is handled.
        setIntent(intent);

        appManager.navigationLibrary.setNavigationStatus(NavigationStatus.OFF);

        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        // File URIs are matched by their path suffix, content URIs by the display name the
        // resolver reports, and every other scheme goes to processIntent. A file or content URI
        // with any other extension is not imported.
        if ("file".equals(scheme)) {
            // File
            String filePath = uri.getPath();
            if (filePath.toLowerCase(Locale.ROOT).endsWith("." + Extension.KURVIGER.rawName)) {
                appManager.importRoadFiles(Collections.singletonList(filePath), true);
            } else if (filePath.toLowerCase(Locale.ROOT).endsWith("." + Extension.GPX.rawName)
                    || filePath.toLowerCase(Locale.ROOT).endsWith("." + Extension.ITN.rawName)
                    || filePath.toLowerCase(Locale.ROOT).endsWith("." + Extension.MPJS.rawName)) {
                appManager.routingLibrary.dialogImportRoute(Collections.singletonList(filePath));
            }
        } else if ("content".equals(scheme)) {
            // Content
            try {
                InputStream stream = getContentResolver().openInputStream(uri);
                String fileName = CoreUtils.getNameFromContentUri(this, uri);
                if (fileName.toLowerCase(Locale.ROOT).endsWith("." + Extension.KURVIGER.rawName)) {
                    appManager.importRoadStreams(Collections.singletonList(stream), Collections.singletonList(fileName), true);
                } else if (fileName.toLowerCase(Locale.ROOT).endsWith("." + Extension.GPX.rawName)
                        || fileName.toLowerCase(Locale.ROOT).endsWith("." + Extension.ITN.rawName)
                        || fileName.toLowerCase(Locale.ROOT).endsWith("." + Extension.MPJS.rawName)) {
                    appManager.routingLibrary.dialogImportRoute(Collections.singletonList(stream), Collections.singletonList(fileName));
                }
            } catch (Exception e) {
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        } else {
            // Other schemes
            appManager.routingLibrary.processIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        // Saves on every pause the state that onCreate restores: map source names, language, theme
        // location, style, overlays and the local-language flag, then the last position and the
        // route-avoid options.
        if (appManager != null) {
            appManager.backupManager.pauseAd();
            // Remember current map source
            AppPreferences.setMapSources(this, appManager.mapLibrary.getMapSource().getTileSourceNames());
            AppPreferences.setMapLanguage(this, appManager.mapLibrary.getMapSource().language);
            // Only ZIP themes have a file to reopen. Internal themes store null for both keys,
            // which makes onCreate fall back to the default internal theme.
            if (appManager.mapLibrary.getMapSource().themeFile instanceof ZipRenderThemeImpl) {
                ZipRenderThemeImpl themeFile = (ZipRenderThemeImpl) appManager.mapLibrary.getMapSource().themeFile;
                AppPreferences.setRenderTheme(this, themeFile.getZipFile());
                AppPreferences.setXmlTheme(this, themeFile.getZipEntry());
            } else {
                AppPreferences.setRenderTheme(this, null);
                AppPreferences.setXmlTheme(this, null);
            }
            AppPreferences.setStyle(this, appManager.mapLibrary.getMapSource().style);
            AppPreferences.setOverlays(this, appManager.mapLibrary.getMapSource().overlays);
            AppPreferences.setMapLanguageLocal(this, appManager.mapLibrary.isMapLanguageLocalEnabled());
            // Remember last map position
            MapPosition mapPosition = appManager.mapLibrary.getMapPosition();
            // When getMapPosition returns null, nothing is written and the previously saved
            // position stays in preferences.
            if (mapPosition != null) {
                AppPreferences.setLatitude(this, mapPosition.getLatitude());
                AppPreferences.setLongitude(this, mapPosition.getLongitude());
                AppPreferences.setScale(this, mapPosition.getScale());
                AppPreferences.setBearing(this, mapPosition.getBearing());
                AppPreferences.setTilt(this, mapPosition.getTilt());
            }
            // Remember route options
            AppPreferences.setAvoidEdges(this, appManager.restKurvigerLibrary.isAvoidEdges());
            AppPreferences.setAvoidEdgesFactor(this, appManager.restKurvigerLibrary.getAvoidEdgesFactor());
            AppPreferences.setAvoidFerries(this, appManager.restKurvigerLibrary.isAvoidFerries());
            AppPreferences.setAvoidFerriesFactor(this, appManager.restKurvigerLibrary.getAvoidFerriesFactor());
            AppPreferences.setAvoidMainRoads(this, appManager.restKurvigerLibrary.isAvoidMainRoads());
            AppPreferences.setAvoidMainRoadsFactor(this, appManager.restKurvigerLibrary.getAvoidMainRoadsFactor());
            AppPreferences.setAvoidMotorways(this, appManager.restKurvigerLibrary.isAvoidMotorways());
            AppPreferences.setAvoidMotorwaysFactor(this, appManager.restKurvigerLibrary.getAvoidMotorwaysFactor());
            AppPreferences.setAvoidSmallRoads(this, appManager.restKurvigerLibrary.isAvoidSmallRoads());
            AppPreferences.setAvoidSmallRoadsFactor(this, appManager.restKurvigerLibrary.getAvoidSmallRoadsFactor());
            AppPreferences.setAvoidTollRoads(this, appManager.restKurvigerLibrary.isAvoidTollRoads());
            AppPreferences.setAvoidTollRoadsFactor(this, appManager.restKurvigerLibrary.getAvoidTollRoadsFactor());
            AppPreferences.setAvoidUnpavedRoads(this, appManager.restKurvigerLibrary.isAvoidUnpavedRoads());
            AppPreferences.setAvoidUnpavedRoadsFactor(this, appManager.restKurvigerLibrary.getAvoidUnpavedRoadsFactor());
            AppPreferences.setRouteType(this, appManager.restKurvigerLibrary.getRouteType());

            appManager.navigationLibrary.onPause();
            appManager.mapLibrary.onPause();

            // Notification
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(3);

            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Location updates start only for request code 0 when the first permission was granted.
        // Denials, empty results and other codes are ignored.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            appManager.locationService.requestLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appManager == null) {
            return;
        }
        // Screen orientation
        ScreenOrientationMode orientationMode = AppPreferences.getScreenOrientationMode(this);
        // The saved orientation applies in ALWAYS mode, or in NAVIGATION mode while location
        // follow is on or navigation is ON; otherwise it is DEVICE. For example, NAVIGATION mode
        // with follow off and navigation paused yields DEVICE. The orientation is only requested
        // when it differs from the current one.
        ScreenOrientation orientation = orientationMode == ScreenOrientationMode.ALWAYS || (orientationMode == ScreenOrientationMode.NAVIGATION && (appManager.mapLibrary.isMyLocationFollowEnabled() || appManager.navigationLibrary.getNavigationStatus() == NavigationStatus.ON))
                ? AppPreferences.getScreenOrientation(this) : ScreenOrientation.DEVICE;
        if (orientation.orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation.orientation);
        }
        // Settings are applied before the map and navigation libraries resume, and the compass is
        // enabled after them.
        appManager.applyAllSettings();
        appManager.mapLibrary.onResume();
        appManager.navigationLibrary.onResume();
        appManager.mapLibrary.enableCompass();

        // Notification
        if (touchBlockEnabled) {
            // Reposts the notification that onPause cancelled while the block is still on,
            // provided requestPermissionNotifications returns true.
            if (PermissionUtils.requestPermissionNotifications(this)) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(3, notificationTouch);
            }
        }

        try {
            // Registered on every resume to match the unregister in onPause; a failure is logged
            // and resume continues.
            registerReceiver(receiver, new IntentFilter("gr.cydetro.kurviger.broadcast"));
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }

        appManager.backupManager.resumeAd();
        appManager.billingManager.refreshPurchases();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppHandler is notified before the location service starts. onStop makes the matching
        // call before checking isActive.
        AppHandler.onStart();
        if (appManager != null) {
            appManager.locationService.onStart();
        }
    }

    @Override
    protected void onStop() {
        AppHandler.onStop();
        if (appManager != null) {
            // Only when AppHandler no longer reports itself as active does stopping turn off the
            // compass, and location updates too unless background location is enabled. The
            // location service's own onStop runs in both cases.
            if (!AppHandler.isActive()) {
                // Disable location updates and compass
                if (!appManager.locationService.isBackgroundEnabled()) {
                    appManager.locationService.removeLocationUpdates();
                }
                appManager.mapLibrary.disableCompass();
            }
            appManager.locationService.onStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (appManager == null) {
            return;
        }
        // Fullscreen
        FullscreenMode mode = AppPreferences.getFullscreenMode(this);
        // Fullscreen is re-evaluated at each focus change. In NAVIGATION mode it applies while
        // following location or whenever navigation is not OFF, which includes PAUSE. The
        // orientation rule in onResume, by contrast, requires navigation to be ON.
        CoreUtils.fullscreen(this, mode == FullscreenMode.ALWAYS || (mode == FullscreenMode.NAVIGATION && (appManager.mapLibrary.isMyLocationFollowEnabled() || appManager.navigationLibrary.getNavigationStatus() != NavigationStatus.OFF)));
    }
}

/*
 * Reads and writes the app's settings in the default SharedPreferences through static methods.
 * Most getters read one key and fall back to either a resource default or a default passed in by
 * the caller, then turn the raw value into an enum, a scaled number or a sentinel. Setters write
 * through one cached editor and call apply after each put. Keys for user settings come from string
 * resources. Literal keys such as "bearing", "latitude", "overlays" and the "avoid*" flags hold
 * map camera, routing and other app state. Both cached fields are filled on first use from
 * whatever Context arrives first and are never cleared.
 */
package com.daltelin.kurviger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.daltelin.core.TextUtils;
import com.daltelin.kurviger.lib.RS;
import com.daltelin.location.AltitudeType;
import com.daltelin.location.LocationService;
import com.daltelin.map.api.ColorFilter;
import com.daltelin.map.api.ExternalInput;
import com.daltelin.map.api.HillshadeType;
import com.daltelin.map.api.ScaleBarType;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.gl.ExtrusionMode;
import com.daltelin.map.gl.MyLocationRenderer;
import com.daltelin.map.gl.RenderMode;
import com.daltelin.navigation.AutoZoomMode;
import com.daltelin.navigation.FollowMode;
import com.daltelin.navigation.StreamType;
import com.daltelin.navigation.TextToSpeechMode;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.rest.graphhopper.web.LUS;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.routing.RouteLayerType;
import com.daltelin.tool.FullscreenMode;
import com.daltelin.tool.ScreenOrientationMode;
import com.daltelin.tool.Theme;
import com.daltelin.tool.WakeMode;
import com.daltelin.unit.CoordinateFormat;
import com.daltelin.unit.UnitSystem;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

/**
 * Holds only static members and state; no instance is ever used. Each method needs a Context so it
 * can resolve resource keys and defaults, and so the first call can load the preferences.
 */
@SuppressWarnings("unused")
final class AppPreferences {

    /**
     * Set by the first getPreferences call and reused afterwards, so later Context arguments no
     * longer change which SharedPreferences instance is read.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter. Each setter calls apply on it right after its own put, so
     * a value reaches the store as soon as its setter returns.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Decodes the JSON array saved by setOverlays. For example, a stored ["a","b"] yields a
     * two-element array. It returns null if the key is absent or the JSON cannot be parsed; a
     * parse failure is logged and not thrown.
     */
    static String[] getOverlays(final Context context) {
        final String raw = getPreferences(context).getString("overlays", null);
        if (raw != null) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                // The anonymous TypeReference subclass keeps the String[] target type available to
                // Jackson at runtime.
                return objectMapper.readValue(raw, new TypeReference<String[]>() {
                });
            } catch (Exception e) {
                // Parse errors are logged at SEVERE and swallowed, so the caller cannot tell a
                // corrupt value from one that was never saved.
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The resource "off" integer acts as a sentinel and is reported as -1. A stored 14 is returned
     * as 14.
     */
    static int getClusterZoomLevel(final Context context) {
        final int clusterZoomLevel = getPreferences(context).getInt(context.getString(R.string.pref_map_cluster_zoom_level_key), context.getResources().getInteger(R.integer.pref_map_cluster_zoom_level_default));
        return clusterZoomLevel == context.getResources().getInteger(R.integer.pref_map_cluster_zoom_level_off) ? -1 : clusterZoomLevel;
    }

    /**
     * The "off" sentinel becomes Integer.MAX_VALUE, a level no real zoom can reach. Any other
     * stored level passes through unchanged.
     */
    static int getRouteNodeZoomLevel(final Context context) {
        final int routeNodeZoomLevel = getPreferences(context).getInt(context.getString(R.string.pref_routing_route_node_zoom_level_key), context.getResources().getInteger(R.integer.pref_routing_route_node_zoom_level_default));
        return routeNodeZoomLevel == context.getResources().getInteger(R.integer.pref_routing_route_node_zoom_level_off) ? Integer.MAX_VALUE : routeNodeZoomLevel;
    }

    /**
     * Stores a percentage: 125 becomes 1.25f. "Off" becomes NaN, and since NaN is not equal to
     * itself, callers must test it with Float.isNaN.
     */
    static float getDisplayScale(final Context context) {
        final int displayScale = getPreferences(context).getInt(context.getString(R.string.pref_app_display_scale_key), context.getResources().getInteger(R.integer.pref_app_display_scale_default));
        return displayScale == context.getResources().getInteger(R.integer.pref_app_display_scale_off) ? Float.NaN : displayScale / 100f;
    }

    /**
     * "Off" maps to 0. Any other stored timeout is returned unchanged.
     */
    static int getScreenSaverTimeout(final Context context) {
        final int screenSaverTimeout = getPreferences(context).getInt(context.getString(R.string.pref_navigation_screen_saver_timeout_key), context.getResources().getInteger(R.integer.pref_navigation_screen_saver_timeout_default));
        return screenSaverTimeout == context.getResources().getInteger(R.integer.pref_navigation_screen_saver_timeout_off) ? 0 : screenSaverTimeout;
    }

    /**
     * Created lazily from getPreferences, so calling a setter before any getter still loads the
     * preferences first.
     */
    static SharedPreferences.Editor getEditor(final Context context) {
        if (editor == null) {
            editor = getPreferences(context).edit();
        }
        return editor;
    }

    /**
     * Same percent scaling as getDisplayScale: 90 gives 0.9f, and the "off" sentinel gives NaN.
     */
    static float getFontScale(final Context context) {
        final int fontScale = getPreferences(context).getInt(context.getString(R.string.pref_app_font_scale_key), context.getResources().getInteger(R.integer.pref_app_font_scale_default));
        return fontScale == context.getResources().getInteger(R.integer.pref_app_font_scale_off) ? Float.NaN : fontScale / 100f;
    }

    /**
     * Every read and write goes through this method. getDefaultSharedPreferences selects the app's
     * default preferences file, so the Context is needed only on the first call.
     */
    private static SharedPreferences getPreferences(final Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    /**
     * An empty stored value means "follow the system". In that case the device locale's language
     * is used if it appears in the supported-language array, and the English resource value
     * otherwise.
     */
    static String getLanguage2(final Context context) {
        String language = getPreferences(context).getString(context.getString(R.string.pref_app_language_key), context.getString(R.string.pref_app_language_default));
        // Any non-empty stored value is returned as is, without checking it against the supported
        // list.
        if (!TextUtils.isEmpty(language)) {
            return language;
        } else {
            try {
                // Configuration.getLocales exists only from API 24. Older releases fall back to
                // the single deprecated locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Resources.getSystem gives the device configuration, not the app's, so a
                    // locale the app sets for itself does not affect this fallback.
                    language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                    //noinspection deprecation
                    language = Resources.getSystem().getConfiguration().locale.getLanguage();
                }

                // The supported codes come from the same array that backs the setting's list. A
                // system code missing from it, such as a language the app lacks, falls back to
                // English.
                final List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.pref_app_language_keys));
                if (!languages.contains(language)) {
                    language = context.getString(R.string.pref_app_language_en);
                }
                return language;
            } catch (Exception e) {
                // Any failure while reading the system locale is logged, and the method still
                // returns English rather than throwing.
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
            return context.getString(R.string.pref_app_language_en);
        }
    }

    /**
     * Saves the array as a JSON string under "mapSource", the same key getMapSources reads. If
     * serialization fails, the error is logged and nothing is written, so the previous value
     * remains.
     */
    static void setMapSources(final Context context, final String[] mapSources) {
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            final String raw = objectMapper.writeValueAsString(mapSources);
            getEditor(context).putString("mapSource", raw).apply();
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Stores tenths of a zoom level: 155 gives 15.5. The "off" sentinel gives -1.
     */
    static double getAutoZoomOff(final Context context) {
        final int autoZoomOffZoomLevel = getPreferences(context).getInt(context.getString(R.string.pref_navigation_auto_zoom_off_key), context.getResources().getInteger(R.integer.pref_navigation_auto_zoom_off_default));
        return autoZoomOffZoomLevel == context.getResources().getInteger(R.integer.pref_navigation_auto_zoom_off_off) ? -1 : autoZoomOffZoomLevel / 10.0;
    }

    /**
     * A null array, or one that fails to serialize, is written as a null string. SharedPreferences
     * treats a null putString as a removal, so getOverlays then returns null.
     */
    static void setOverlays(final Context context, final String[] overlays) {
        String raw = null;
        if (overlays != null) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                raw = objectMapper.writeValueAsString(overlays);
            } catch (Exception e) {
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        getEditor(context).putString("overlays", raw).apply();
    }

    /**
     * NAUTICAL is never returned; it is swapped for METRIC. Every other parsed value passes
     * through.
     */
    static UnitSystem getUnitSystem(final Context context) {
        final UnitSystem unitSystem = UnitSystem.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_units_key), context.getString(R.string.pref_app_units_default)));
        return unitSystem == UnitSystem.NAUTICAL ? UnitSystem.METRIC : unitSystem;
    }

    /**
     * Mirror of getOverlays for the "mapSource" key, with the same null-on-absent and log-on-error
     * behavior.
     */
    static String[] getMapSources(final Context context) {
        final String raw = getPreferences(context).getString("mapSource", null);
        if (raw != null) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                return objectMapper.readValue(raw, new TypeReference<String[]>() {
                });
            } catch (Exception e) {
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Unlike getLanguage2, this reads the process default Locale instead of the system
     * configuration and has no exception handling. An unsupported code falls back to the English
     * voice entry.
     */
    static String getVoiceLanguage(final Context context) {
        String language = getPreferences(context).getString(context.getString(R.string.pref_navigation_voice_language_key), context.getString(R.string.pref_navigation_voice_language_default));
        if (!TextUtils.isEmpty(language)) {
            return language;
        } else {
            language = Locale.getDefault().getLanguage();

            final List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.pref_navigation_voice_language_keys));
            if (!languages.contains(language)) {
                language = context.getString(R.string.pref_navigation_voice_language_en);
            }
            return language;
        }
    }

    /**
     * NaN means no bearing has been saved yet. setBearing writes the same key.
     */
    static float getBearing(final Context context) {
        return getPreferences(context).getFloat("bearing", Float.NaN);
    }

    /**
     * Key and default both come from resources, so changing the default only needs the boolean
     * resource changed.
     */
    static boolean isVolumeZoom(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_map_volume_zoom_key), context.getResources().getBoolean(R.bool.pref_map_volume_zoom_default));
    }

    /**
     * Passing null removes the key, and getXmlTheme then returns null again.
     */
    static void setXmlTheme(final Context context, final String xmlTheme) {
        getEditor(context).putString("xmlTheme", xmlTheme).apply();
    }

    static boolean isBookmarkMarkers(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_map_bookmark_markers_key), context.getResources().getBoolean(R.bool.pref_map_bookmark_markers_default));
    }

    static boolean isPostFollow(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_post_follow_key), context.getResources().getBoolean(R.bool.pref_navigation_post_follow_default));
    }

    /**
     * The stored raw name is turned into an enum by WakeMode.fromRawName. What an unknown name
     * produces depends on that method.
     */
    static WakeMode getWakeMode(final Context context) {
        return WakeMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_wake_mode_key), context.getString(R.string.pref_app_wake_mode_default)));
    }

    /**
     * The delay is stored as an int and only widened to long here. The key must hold an int,
     * because getInt throws ClassCastException when another type sits under it.
     */
    static long getBtScoDelay(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_bt_sco_delay_key), context.getResources().getInteger(R.integer.pref_navigation_bt_sco_delay_default));
    }

    static RS getRoutingRs(final Context context) {
        return RS.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_routing_rs_key), context.getString(R.string.pref_routing_rs_default)));
    }

    /**
     * Route weight colors are stored as int values. Each has a matching setter that writes the
     * same resource key.
     */
    static int getBeelineColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_weight_beeline_color_key), context.getResources().getInteger(R.integer.pref_routing_weight_beeline_color_default));
    }

    static RenderMode getRenderMode(final Context context) {
        return RenderMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_render_mode_key), context.getString(R.string.pref_map_render_mode_default)));
    }

    static int getCurvatureColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_weight_curvature_color_key), context.getResources().getInteger(R.integer.pref_routing_weight_curvature_color_default));
    }

    static ColorFilter getColorFilter(final Context context) {
        return ColorFilter.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_color_filter_key), context.getString(R.string.pref_map_color_filter_default)));
    }

    /**
     * Null means no render theme has been saved. setRenderTheme writes this key.
     */
    static String getRenderTheme(final Context context) {
        return getPreferences(context).getString("renderTheme", null);
    }

    static int getCurvatureBoosterColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_weight_curvaturebooster_color_key), context.getResources().getInteger(R.integer.pref_routing_weight_curvaturebooster_color_default));
    }

    static boolean isCompassBearing(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_location_compass_bearing_key), context.getResources().getBoolean(R.bool.pref_location_compass_bearing_default));
    }

    static boolean isRerouting(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_rerouting_key), context.getResources().getBoolean(R.bool.pref_navigation_rerouting_default));
    }

    static int getCurvatureFastestColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_weight_curvaturefastest_color_key), context.getResources().getInteger(R.integer.pref_routing_weight_curvaturefastest_color_default));
    }

    /**
     * The format is chosen from the raw name stored by the settings list, with the resource
     * default used when it is unset.
     */
    static CoordinateFormat getCoordinateFormat(final Context context) {
        return CoordinateFormat.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_coordinates_key), context.getString(R.string.pref_app_coordinates_default)));
    }

    static boolean isReverseDirection(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_reverse_direction_key), context.getResources().getBoolean(R.bool.pref_navigation_reverse_direction_default));
    }

    static int getFastestColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_weight_fastest_color_key), context.getResources().getInteger(R.integer.pref_routing_weight_fastest_color_default));
    }

    static boolean isDisplayAltitude(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_altitude_key), context.getResources().getBoolean(R.bool.pref_navigation_display_altitude_default));
    }

    /**
     * Long.MIN_VALUE marks "never set" and cannot be confused with a real stored time.
     */
    static long getReviewTime(final Context context) {
        return getPreferences(context).getLong("review", Long.MIN_VALUE);
    }

    static String getXmlTheme(final Context context) {
        return getPreferences(context).getString("xmlTheme", null);
    }

    static boolean isDisplayBatteryLevel(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_battery_level_key), context.getResources().getBoolean(R.bool.pref_navigation_display_battery_level_default));
    }

    static boolean isRouteArrows(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_routing_route_arrows_key), context.getResources().getBoolean(R.bool.pref_routing_route_arrows_default));
    }

    /**
     * Stores the given set as is. The set returned by getAutoZoomTypes must not be changed in
     * place, so callers should pass a new set here.
     */
    static void setAutoZoomTypes(final Context context, final Set<String> autoZoomTypes) {
        getEditor(context).putStringSet(context.getString(R.string.pref_navigation_auto_zoom_key), autoZoomTypes).apply();
    }

    static int getBackgroundColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_app_display_color_background_key), context.getResources().getInteger(R.integer.pref_app_display_color_background_default));
    }

    static int getRouteColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_route_color_key), context.getResources().getInteger(R.integer.pref_routing_route_color_default));
    }

    /**
     * The avoid flags and factors use literal keys. Their getters take the caller's default rather
     * than a resource value.
     */
    static void setAvoidEdges(final Context context, final boolean avoidEdges) {
        getEditor(context).putBoolean("avoidEdges", avoidEdges).apply();
    }

    static int getIconColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_app_display_color_icon_key), context.getResources().getInteger(R.integer.pref_app_display_color_icon_default));
    }

    static RouteLayerType getRouteLayerType(final Context context) {
        return RouteLayerType.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_route_layer_type_key), context.getString(R.string.pref_navigation_route_layer_type_default)));
    }

    static void setAvoidEdgesFactor(final Context context, final int avoidEdgesFactor) {
        getEditor(context).putInt("avoidEdgesFactor", avoidEdgesFactor).apply();
    }

    static int getNavigationIconColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_display_color_icon_key), context.getResources().getInteger(R.integer.pref_navigation_display_color_icon_default));
    }

    static void setAvoidFerries(final Context context, final boolean avoidFerries) {
        getEditor(context).putBoolean("avoidFerries", avoidFerries).apply();
    }

    static boolean isOutline(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_app_display_color_outline_key), context.getResources().getBoolean(R.bool.pref_app_display_color_outline_default));
    }

    /**
     * Percent to factor: a stored 150 gives 1.5f. No "off" sentinel exists for this setting.
     */
    static float getRouteScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_route_scale_key), context.getResources().getInteger(R.integer.pref_routing_route_scale_default)) / 100f;
    }

    static void setAvoidFerriesFactor(final Context context, final int avoidFerriesFactor) {
        getEditor(context).putInt("avoidFerriesFactor", avoidFerriesFactor).apply();
    }

    static int getTextColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_app_display_color_text_key), context.getResources().getInteger(R.integer.pref_app_display_color_text_default));
    }

    /**
     * defaultRouteType must not be null; its rawName is read even when a value is already stored.
     * The result is parsed from the stored raw name that setRouteType writes.
     */
    static RouteType getRouteType(final Context context, final RouteType defaultRouteType) {
        return RouteType.fromRawName(getPreferences(context).getString("routeType", defaultRouteType.rawName));
    }

    static void setAvoidMainRoads(final Context context, final boolean avoidMainRoads) {
        getEditor(context).putBoolean("avoidMainRoads", avoidMainRoads).apply();
    }

    static boolean isDisplayCurrentTime(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_current_time_key), context.getResources().getBoolean(R.bool.pref_navigation_display_current_time_default));
    }

    /**
     * Stored as float and widened to double, so precision lost in setScale stays lost. For
     * example, 0.1 comes back as 0.10000000149011612.
     */
    static double getScale(final Context context) {
        return getPreferences(context).getFloat("scale", Float.NaN);
    }

    static void setAvoidMainRoadsFactor(final Context context, final int avoidMainRoadsFactor) {
        getEditor(context).putInt("avoidMainRoadsFactor", avoidMainRoadsFactor).apply();
    }

    static boolean isDisplayNotification(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_notification_key), context.getResources().getBoolean(R.bool.pref_navigation_display_notification_default));
    }

    /**
     * Scale bar style is parsed from its raw name, with the resource default used when unset.
     */
    static ScaleBarType getScaleBarType(final Context context) {
        return ScaleBarType.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_scale_bar_key), context.getString(R.string.pref_map_scale_bar_default)));
    }

    static void setAvoidMotorways(final Context context, final boolean avoidMotorways) {
        getEditor(context).putBoolean("avoidMotorways", avoidMotorways).apply();
    }

    static ScreenOrientation getScreenOrientation(final Context context) {
        return ScreenOrientation.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_orientation_key), context.getString(R.string.pref_app_orientation_default)));
    }

    static void setAvoidMotorwaysFactor(final Context context, final int avoidMotorwaysFactor) {
        getEditor(context).putInt("avoidMotorwaysFactor", avoidMotorwaysFactor).apply();
    }

    static boolean isDisplaySpeed(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_speed_key), context.getResources().getBoolean(R.bool.pref_navigation_display_speed_default));
    }

    static ScreenOrientationMode getScreenOrientationMode(final Context context) {
        return ScreenOrientationMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_orientation_mode_key), context.getString(R.string.pref_app_orientation_mode_default)));
    }

    static void setAvoidSmallRoads(final Context context, final boolean avoidSmallRoads) {
        getEditor(context).putBoolean("avoidSmallRoads", avoidSmallRoads).apply();
    }

    /**
     * The default set is built from the resource array on every call, even when a stored set
     * exists. A stored empty set is returned as empty, not replaced by the default.
     */
    static Set<String> getSpeedLimitTypes(final Context context) {
        return getPreferences(context).getStringSet(context.getString(R.string.pref_navigation_display_speed_limit_key), new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_navigation_display_speed_limit_default))));
    }

    static void setAvoidSmallRoadsFactor(final Context context, final int avoidSmallRoadsFactor) {
        getEditor(context).putInt("avoidSmallRoadsFactor", avoidSmallRoadsFactor).apply();
    }

    static boolean isDisplayStreetName(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_street_name_key), context.getResources().getBoolean(R.bool.pref_navigation_display_street_name_default));
    }

    /**
     * The shaping-point zoom level is returned as stored; unlike the cluster and route-node
     * levels, it has no "off" sentinel.
     */
    static int getShapingPointZoomLevel(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_shaping_point_zoom_level_key), context.getResources().getInteger(R.integer.pref_routing_shaping_point_zoom_level_default));
    }

    static void setAvoidTollRoads(final Context context, final boolean avoidTollRoads) {
        getEditor(context).putBoolean("avoidTollRoads", avoidTollRoads).apply();
    }

    static boolean isDisplayTurnDescription(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_turn_description_key), context.getResources().getBoolean(R.bool.pref_navigation_display_turn_description_default));
    }

    static boolean isSnap(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_snap_key), context.getResources().getBoolean(R.bool.pref_navigation_snap_default));
    }

    static void setAvoidTollRoadsFactor(final Context context, final int avoidTollRoadsFactor) {
        getEditor(context).putInt("avoidTollRoadsFactor", avoidTollRoadsFactor).apply();
    }

    static boolean isDisplayUpperNextAction(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_upper_next_action_key), context.getResources().getBoolean(R.bool.pref_navigation_display_upper_next_action_default));
    }

    static boolean isSpeedLimitMessage(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_speed_limit_message_key), context.getResources().getBoolean(R.bool.pref_navigation_speed_limit_message_default));
    }

    static void setAvoidUnpavedRoads(final Context context, final boolean avoidUnpavedRoads) {
        getEditor(context).putBoolean("avoidUnpavedRoads", avoidUnpavedRoads).apply();
    }

    static boolean isDisplayWaypoint(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_display_waypoint_key), context.getResources().getBoolean(R.bool.pref_navigation_display_waypoint_default));
    }

    /**
     * Tolerance is returned unscaled, exactly as the preference stores it.
     */
    static int getSpeedLimitTolerance(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_speed_limit_tolerance_key), context.getResources().getInteger(R.integer.pref_navigation_speed_limit_tolerance_default));
    }

    static void setAvoidUnpavedRoadsFactor(final Context context, final int avoidUnpavedRoadsFactor) {
        getEditor(context).putInt("avoidUnpavedRoadsFactor", avoidUnpavedRoadsFactor).apply();
    }

    static int getSpeedThreshold(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_location_speed_threshold_key), context.getResources().getInteger(R.integer.pref_location_speed_threshold_default));
    }

    /**
     * Float.NaN can be written here, which reads back the same as "never saved".
     */
    static void setBearing(final Context context, final float bearing) {
        getEditor(context).putFloat("bearing", bearing).apply();
    }

    static ExternalInput getExternalInput(final Context context) {
        return ExternalInput.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_external_input_key), context.getString(R.string.pref_app_external_input_default)));
    }

    static StreamType getStreamType(final Context context) {
        return StreamType.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_stream_type_key), context.getString(R.string.pref_navigation_stream_type_default)));
    }

    /**
     * Writes the same resource key that getBackgroundColor reads, so the two stay in step.
     */
    static void setBackgroundColor(final Context context, final int backgroundColor) {
        getEditor(context).putInt(context.getString(R.string.pref_app_display_color_background_key), backgroundColor).apply();
    }

    static ExtrusionMode getExtrusionMode(final Context context) {
        return ExtrusionMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_extrusions_key), context.getString(R.string.pref_map_extrusions_default)));
    }

    static boolean isStrict(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_strict_key), context.getResources().getBoolean(R.bool.pref_navigation_strict_default));
    }

    static void setIconColor(final Context context, final int iconColor) {
        getEditor(context).putInt(context.getString(R.string.pref_app_display_color_icon_key), iconColor).apply();
    }

    /**
     * The altitude type is parsed from the stored raw name by AltitudeType.fromRawName.
     */
    static AltitudeType getAltitudeType(final Context context) {
        return AltitudeType.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_location_altitude_type_key), context.getString(R.string.pref_location_altitude_type_default)));
    }

    static FollowMode getFollowMode(final Context context) {
        return FollowMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_follow_mode_key), context.getString(R.string.pref_navigation_follow_mode_default)));
    }

    /**
     * Null means no style has been saved. setStyle writes this key.
     */
    static String getStyle(final Context context) {
        return getPreferences(context).getString("style", null);
    }

    static void setNavigationIconColor(final Context context, final int navigationIconColor) {
        getEditor(context).putInt(context.getString(R.string.pref_navigation_display_color_icon_key), navigationIconColor).apply();
    }

    static boolean isAudioPause(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_audio_pause_key), context.getResources().getBoolean(R.bool.pref_navigation_audio_pause_default));
    }

    /**
     * Percent to factor: 80 gives 0.8f.
     */
    static float getSymbolScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_map_symbol_scale_key), context.getResources().getInteger(R.integer.pref_map_symbol_scale_default)) / 100f;
    }

    static void setTextColor(final Context context, final int textColor) {
        getEditor(context).putInt(context.getString(R.string.pref_app_display_color_text_key), textColor).apply();
    }

    static int getAutoCenterDelay(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_location_auto_center_delay_key), context.getResources().getInteger(R.integer.pref_location_auto_center_delay_default));
    }

    static FullscreenMode getFullscreenMode(final Context context) {
        return FullscreenMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_fullscreen_mode_key), context.getString(R.string.pref_app_fullscreen_mode_default)));
    }

    /**
     * Same percent scaling as getSymbolScale.
     */
    static float getTextScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_map_text_scale_key), context.getResources().getInteger(R.integer.pref_map_text_scale_default)) / 100f;
    }

    /**
     * Stores the enum's rawName, which getFollowMode parses back. A null followMode throws
     * NullPointerException.
     */
    static void setFollowMode(final Context context, final FollowMode followMode) {
        getEditor(context).putString(context.getString(R.string.pref_navigation_follow_mode_key), followMode.rawName).apply();
    }

    static boolean isAutoHideCompass(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_location_auto_hide_compass_key), context.getResources().getBoolean(R.bool.pref_location_auto_hide_compass_default));
    }

    /**
     * Long.MIN_VALUE marks "not yet recorded". setGdprTime writes the same "gdpr" key.
     */
    static long getGdprTime(final Context context) {
        return getPreferences(context).getLong("gdpr", Long.MIN_VALUE);
    }

    static TextToSpeechMode getTextToSpeechMode(final Context context) {
        return TextToSpeechMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_text_to_speech_mode_key), context.getString(R.string.pref_navigation_text_to_speech_mode_default)));
    }

    static void setGdprTime(final Context context, final long gdprTime) {
        getEditor(context).putLong("gdpr", gdprTime).apply();
    }

    static boolean isAutoHideControls(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_app_auto_hide_controls_key), context.getResources().getBoolean(R.bool.pref_app_auto_hide_controls_default));
    }

    static HillshadeType getHillshadeType(final Context context) {
        return HillshadeType.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_hillshade_key), context.getString(R.string.pref_map_hillshade_default)));
    }

    static Theme getTheme(final Context context) {
        return Theme.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_app_theme_key), context.getString(R.string.pref_app_theme_default)));
    }

    /**
     * Narrowed to float before saving. Near 48 degrees the float step is about 3.8e-6 degrees, so
     * small digits beyond that are lost.
     */
    static void setLatitude(final Context context, final double latitude) {
        getEditor(context).putFloat("latitude", (float) latitude).apply();
    }

    static boolean isAutoHideScaleBar(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_map_auto_hide_scale_bar_key), context.getResources().getBoolean(R.bool.pref_map_auto_hide_scale_bar_default));
    }

    /**
     * NaN when no tilt has been saved. setTilt writes this key.
     */
    static float getTilt(final Context context) {
        return getPreferences(context).getFloat("tilt", Float.NaN);
    }

    static void setLocationColor(final Context context, final int locationColor) {
        getEditor(context).putInt(context.getString(R.string.pref_location_color_key), locationColor).apply();
    }

    /**
     * Same default-building pattern as getSpeedLimitTypes. The returned set should be treated as
     * read-only.
     */
    static Set<String> getAutoZoomTypes(final Context context) {
        return getPreferences(context).getStringSet(context.getString(R.string.pref_navigation_auto_zoom_key), new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_navigation_auto_zoom_default))));
    }

    static boolean isKalman(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_location_kalman_key), context.getResources().getBoolean(R.bool.pref_location_kalman_default));
    }

    static int getTrackAccuracy(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_accuracy_key), context.getResources().getInteger(R.integer.pref_track_accuracy_default));
    }

    /**
     * Narrowed to float. Near 180 degrees the float step is about 1.5e-5 degrees.
     */
    static void setLongitude(final Context context, final double longitude) {
        getEditor(context).putFloat("longitude", (float) longitude).apply();
    }

    /**
     * Tenths of a zoom level, so 180 gives 18.0. Unlike getAutoZoomOff, there is no "off"
     * sentinel.
     */
    static double getAutoZoomMax(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_auto_zoom_max_key), context.getResources().getInteger(R.integer.pref_navigation_auto_zoom_max_default)) / 10.0;
    }

    static LUS getLus(final Context context) {
        return LUS.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_routing_lus_key), context.getString(R.string.pref_routing_lus_default)));
    }

    static int getTrackColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_color_key), context.getResources().getInteger(R.integer.pref_track_color_default));
    }

    /**
     * Passing null removes the key, and getMapLanguage then returns null.
     */
    static void setMapLanguage(final Context context, final String mapLanguage) {
        getEditor(context).putString("mapLanguage", mapLanguage).apply();
    }

    /**
     * Tenths, as in getAutoZoomMax: 120 gives 12.0.
     */
    static double getAutoZoomMin(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_auto_zoom_min_key), context.getResources().getInteger(R.integer.pref_navigation_auto_zoom_min_default)) / 10.0;
    }

    static boolean isTrackDisplay(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_track_display_key), context.getResources().getBoolean(R.bool.pref_track_display_default));
    }

    static void setMapLanguageLocal(final Context context, final boolean mapLanguageLocal) {
        getEditor(context).putBoolean("mapLanguageLocal", mapLanguageLocal).apply();
    }

    static AutoZoomMode getAutoZoomMode(final Context context) {
        return AutoZoomMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_auto_zoom_mode_key), context.getString(R.string.pref_navigation_auto_zoom_mode_default)));
    }

    /**
     * NaN means unset. Latitude and longitude are separate keys, so either can be NaN while the
     * other holds a value.
     */
    static double getLatitude(final Context context) {
        return getPreferences(context).getFloat("latitude", Float.NaN);
    }

    static int getTrackDistance(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_distance_key), context.getResources().getInteger(R.integer.pref_track_distance_default));
    }

    static LayerMode getLayerMode(final Context context) {
        return LayerMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_map_layer_mode_key), context.getString(R.string.pref_map_layer_mode_default)));
    }

    static boolean isTrackNavigation(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_track_navigation_key), context.getResources().getBoolean(R.bool.pref_track_navigation_default));
    }

    /**
     * Percent scaling: 100 gives 1.0f.
     */
    static float getAutoZoomScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_auto_zoom_scale_key), context.getResources().getInteger(R.integer.pref_navigation_auto_zoom_scale_default)) / 100f;
    }

    static LineStyle getLineStyle(final Context context) {
        return LineStyle.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_routing_line_style_key), context.getString(R.string.pref_routing_line_style_default)));
    }

    static boolean isTrackOverlay(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_track_overlay_key), context.getResources().getBoolean(R.bool.pref_track_overlay_default));
    }

    static void setRenderTheme(final Context context, final String renderTheme) {
        getEditor(context).putString("renderTheme", renderTheme).apply();
    }

    /**
     * The caller supplies the default, so the result for a never-set key depends on the call site.
     */
    static boolean isAvoidEdges(final Context context, final boolean defaultAvoidEdges) {
        return getPreferences(context).getBoolean("avoidEdges", defaultAvoidEdges);
    }

    static boolean isLocationAnimation(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_location_animation_key), context.getResources().getBoolean(R.bool.pref_location_animation_default));
    }

    /**
     * Percent scaling, as with the route and location scales.
     */
    static float getTrackScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_scale_key), context.getResources().getInteger(R.integer.pref_track_scale_default)) / 100f;
    }

    /**
     * Writes the resource key that isRerouting reads.
     */
    static void setRerouting(final Context context, final boolean rerouting) {
        getEditor(context).putBoolean(context.getString(R.string.pref_navigation_rerouting_key), rerouting).apply();
    }

    /**
     * Returns the stored factor, or the caller's default when none was saved.
     */
    static int getAvoidEdgesFactor(final Context context, final int defaultAvoidEdgesFactor) {
        return getPreferences(context).getInt("avoidEdgesFactor", defaultAvoidEdgesFactor);
    }

    static int getLocationColor(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_location_color_key), context.getResources().getInteger(R.integer.pref_location_color_default));
    }

    static int getTrackSpeed(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_speed_key), context.getResources().getInteger(R.integer.pref_track_speed_default));
    }

    static void setReviewTime(final Context context, final long reviewTime) {
        getEditor(context).putLong("review", reviewTime).apply();
    }

    /**
     * Same caller-default pattern as isAvoidEdges, under "avoidFerries".
     */
    static boolean isAvoidFerries(final Context context, final boolean defaultAvoidFerries) {
        return getPreferences(context).getBoolean("avoidFerries", defaultAvoidFerries);
    }

    static MyLocationRenderer getLocationRenderer(final Context context) {
        return MyLocationRenderer.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_location_renderer_key), context.getString(R.string.pref_location_renderer_default)));
    }

    static LineStyle getTrackStyle(final Context context) {
        return LineStyle.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_track_style_key), context.getString(R.string.pref_track_style_default)));
    }

    static void setRouteColor(final Context context, final int routeColor) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_route_color_key), routeColor).apply();
    }

    /**
     * Pairs with setAvoidFerriesFactor, which writes "avoidFerriesFactor".
     */
    static int getAvoidFerriesFactor(final Context context, final int defaultAvoidFerriesFactor) {
        return getPreferences(context).getInt("avoidFerriesFactor", defaultAvoidFerriesFactor);
    }

    /**
     * Percent scaling: 120 gives 1.2f.
     */
    static float getLocationScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_location_scale_key), context.getResources().getInteger(R.integer.pref_location_scale_default)) / 100f;
    }

    static int getTrackTime(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_track_time_key), context.getResources().getInteger(R.integer.pref_track_time_default));
    }

    /**
     * Stores rawName, which is read back by getRouteType. routeType must not be null.
     */
    static void setRouteType(final Context context, final RouteType routeType) {
        getEditor(context).putString("routeType", routeType.rawName).apply();
    }

    static boolean isAvoidMainRoads(final Context context, final boolean defaultAvoidMainRoads) {
        return getPreferences(context).getBoolean("avoidMainRoads", defaultAvoidMainRoads);
    }

    static LocationService getLocationService(final Context context) {
        return LocationService.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_location_service_key), context.getString(R.string.pref_location_service_default)));
    }

    /**
     * Percent scaling for the routing track width.
     */
    static float getTrkScale(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_trk_scale_key), context.getResources().getInteger(R.integer.pref_routing_trk_scale_default)) / 100f;
    }

    /**
     * Narrows to float before saving; getScale widens back to double.
     */
    static void setScale(final Context context, final double scale) {
        getEditor(context).putFloat("scale", (float) scale).apply();
    }

    static int getAvoidMainRoadsFactor(final Context context, final int defaultAvoidMainRoadsFactor) {
        return getPreferences(context).getInt("avoidMainRoadsFactor", defaultAvoidMainRoadsFactor);
    }

    static boolean isLocationTip(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_location_tip_key), context.getResources().getBoolean(R.bool.pref_location_tip_default));
    }

    /**
     * Key and default both come from resources.
     */
    static boolean isTwoCommands(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_two_commands_key), context.getResources().getBoolean(R.bool.pref_navigation_two_commands_default));
    }

    static void setStyle(final Context context, final String style) {
        getEditor(context).putString("style", style).apply();
    }

    static boolean isAvoidMotorways(final Context context, final boolean defaultAvoidMotorways) {
        return getPreferences(context).getBoolean("avoidMotorways", defaultAvoidMotorways);
    }

    /**
     * NaN means no longitude has been saved.
     */
    static double getLongitude(final Context context) {
        return getPreferences(context).getFloat("longitude", Float.NaN);
    }

    static void setTilt(final Context context, final float tilt) {
        getEditor(context).putFloat("tilt", tilt).apply();
    }

    static int getAvoidMotorwaysFactor(final Context context, final int defaultAvoidMotorwaysFactor) {
        return getPreferences(context).getInt("avoidMotorwaysFactor", defaultAvoidMotorwaysFactor);
    }

    /**
     * Null means nothing has been saved.
     */
    static String getMapLanguage(final Context context) {
        return getPreferences(context).getString("mapLanguage", null);
    }

    static int getViaPointZoomLevel(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_routing_via_point_zoom_level_key), context.getResources().getInteger(R.integer.pref_routing_via_point_zoom_level_default));
    }

    static void setTrackColor(final Context context, final int trackColor) {
        getEditor(context).putInt(context.getString(R.string.pref_track_color_key), trackColor).apply();
    }

    static boolean isAvoidSmallRoads(final Context context, final boolean defaultAvoidSmallRoads) {
        return getPreferences(context).getBoolean("avoidSmallRoads", defaultAvoidSmallRoads);
    }

    /**
     * Defaults to false when the key is missing.
     */
    static boolean isMapLanguageLocal(final Context context) {
        return getPreferences(context).getBoolean("mapLanguageLocal", false);
    }

    /**
     * Same default-set pattern: the resource array is copied into a new HashSet on each call.
     */
    static Set<String> getVoiceGates(final Context context) {
        return getPreferences(context).getStringSet(context.getString(R.string.pref_navigation_voice_gates_key), new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.pref_navigation_voice_gates_default))));
    }

    /**
     * Writes the resource key that isVoiceGuidance reads.
     */
    static void setVoiceGuidance(final Context context, final boolean voiceGuidance) {
        getEditor(context).putBoolean(context.getString(R.string.pref_navigation_voice_guidance_key), voiceGuidance).apply();
    }

    static int getAvoidSmallRoadsFactor(final Context context, final int defaultAvoidSmallRoadsFactor) {
        return getPreferences(context).getInt("avoidSmallRoadsFactor", defaultAvoidSmallRoadsFactor);
    }

    static boolean isVoiceGuidance(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_voice_guidance_key), context.getResources().getBoolean(R.bool.pref_navigation_voice_guidance_default));
    }

    static void setBeelineColor(final Context context, final int beelineColor) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_weight_beeline_color_key), beelineColor).apply();
    }

    static boolean isAvoidTollRoads(final Context context, final boolean defaultAvoidTollRoads) {
        return getPreferences(context).getBoolean("avoidTollRoads", defaultAvoidTollRoads);
    }

    /**
     * The navigation mode is parsed from the stored raw name.
     */
    static NavigationMode getNavigationMode(final Context context) {
        return NavigationMode.fromRawName(getPreferences(context).getString(context.getString(R.string.pref_navigation_mode_key), context.getString(R.string.pref_navigation_mode_default)));
    }

    static void setCurvatureColor(final Context context, final int curvatureColor) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_weight_curvature_color_key), curvatureColor).apply();
    }

    static int getAvoidTollRoadsFactor(final Context context, final int defaultAvoidTollRoadsFactor) {
        return getPreferences(context).getInt("avoidTollRoadsFactor", defaultAvoidTollRoadsFactor);
    }

    /**
     * Returned unscaled.
     */
    static int getOffRouteDistance(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_off_route_distance_key), context.getResources().getInteger(R.integer.pref_navigation_off_route_distance_default));
    }

    static boolean isVoiceSpeed(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_voice_speed_key), context.getResources().getBoolean(R.bool.pref_navigation_voice_speed_default));
    }

    static void setCurvatureBoosterColor(final Context context, final int curvaturebooster) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_weight_curvaturebooster_color_key), curvaturebooster).apply();
    }

    static boolean isAvoidUnpavedRoads(final Context context, final boolean defaultAvoidUnpavedRoads) {
        return getPreferences(context).getBoolean("avoidUnpavedRoads", defaultAvoidUnpavedRoads);
    }

    /**
     * Returned unscaled; the unit is whatever the setting stores.
     */
    static int getOffRouteInterval(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_off_route_interval_key), context.getResources().getInteger(R.integer.pref_navigation_off_route_interval_default));
    }

    static boolean isVoiceStreetName(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_voice_street_name_key), context.getResources().getBoolean(R.bool.pref_navigation_voice_street_name_default));
    }

    static void setCurvatureFastestColor(final Context context, final int curvaturefastest) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_weight_curvaturefastest_color_key), curvaturefastest).apply();
    }

    static int getAvoidUnpavedRoadsFactor(final Context context, final int defaultAvoidUnpavedRoadsFactor) {
        return getPreferences(context).getInt("avoidUnpavedRoadsFactor", defaultAvoidUnpavedRoadsFactor);
    }

    static boolean isOffRouteMessage(final Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.pref_navigation_off_route_message_key), context.getResources().getBoolean(R.bool.pref_navigation_off_route_message_default));
    }

    /**
     * Volume is returned as stored, with no scaling or sentinel.
     */
    static int getVoiceVolume(final Context context) {
        return getPreferences(context).getInt(context.getString(R.string.pref_navigation_voice_volume_key), context.getResources().getInteger(R.integer.pref_navigation_voice_volume_default));
    }

    /**
     * Writes the same resource key that getFastestColor reads.
     */
    static void setFastestColor(final Context context, final int fastestColor) {
        getEditor(context).putInt(context.getString(R.string.pref_routing_weight_fastest_color_key), fastestColor).apply();
    }

}

/*
 * Settings screen built from R.xml.preferences, running in a context with the app's language, font
 * scale and display scale applied. onCreate adds icons to the category entries, shows the stored
 * colors, adapts the voice gate entries and seek-bar units to the unit system, and then marks pro
 * entries when the user is not premium. A click on a color entry opens a color picker whose
 * callback updates both the preview and the stored value; the about entry opens a dialog of links.
 * While resumed, the screen listens for preference changes to keep the auto-zoom minimum no
 * greater than the maximum. Results for preference document create and open are forwarded to
 * ToolLibrary.
 */
package com.daltelin.kurviger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.daltelin.colorpicker.ColorAdapter;
import com.daltelin.colorpicker.ColorPickerLibrary;
import com.daltelin.core.AppHandler;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.RequestCode;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.preference.ColorPreference;
import com.daltelin.preference.SeekBarPreference;
import com.daltelin.tool.ResourceProxy;
import com.daltelin.tool.ScreenOrientationMode;
import com.daltelin.tool.ToolLibrary;
import com.daltelin.unit.UnitSystem;

import java.util.Arrays;
import java.util.logging.Level;

public class PreferenceActivityImpl extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Dialog id shared by showDialog in onPreferenceTreeClick and the switch in onCreateDialog.
     */
    private static final int DIALOG_ABOUT = 0;

    /**
     * Both libraries are created in onCreate and stay null before it runs.
     */
    private ColorPickerLibrary colorPickerLibrary;
    private ToolLibrary toolLibrary;

    /**
     * Reads the premium state once. When it is not premium, passes the five pro preference keys to
     * toolLibrary; when it is premium, passes null. It then marks each pro entry and, for the
     * navigation, voice and track groups, every entry nested inside them.
     */
    private void updateBilling() {
        boolean licensed = LicenseChecker.isPremium();
        toolLibrary.setSharedPreferences(licensed ? null : Arrays.asList(getString(R.string.pref_map_hillshade_key),
                getString(R.string.pref_routing_lus_key),
                getString(R.string.pref_routing_rs_key),
                getString(R.string.pref_track_display_key),
                getString(R.string.pref_track_overlay_key)));
        updatePreference(findPreference(getString(R.string.pref_map_hillshade_key)));
        updatePreference(findPreference(getString(R.string.pref_navigation_key)));
        // The cast requires these keys to resolve to PreferenceGroup entries in the XML; otherwise
        // a ClassCastException ends onCreate.
        updatePreferenceGroup((PreferenceGroup) findPreference(getString(R.string.pref_navigation_key)));
        updatePreference(findPreference(getString(R.string.pref_navigation_voice_key)));
        updatePreferenceGroup((PreferenceGroup) findPreference(getString(R.string.pref_navigation_voice_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_lus_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_rs_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_weight_beeline_color_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_weight_curvature_color_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_weight_curvaturebooster_color_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_weight_curvaturefastest_color_key)));
        updatePreference(findPreference(getString(R.string.pref_routing_weight_fastest_color_key)));
        updatePreference(findPreference(getString(R.string.pref_track_key)));
        updatePreferenceGroup((PreferenceGroup) findPreference(getString(R.string.pref_track_key)));
    }

    /**
     * Only leaf entries are enabled or disabled, so groups stay enabled and can still be opened.
     * When the user is licensed, a leaf is explicitly re-enabled. When not licensed, " (Pro)" is
     * appended each time this runs, so calling it twice on one entry gives "Title (Pro) (Pro)".
     */
    private void updatePreference(Preference preference) {
        boolean licensed = LicenseChecker.isPremium();
        if (!(preference instanceof PreferenceGroup)) preference.setEnabled(licensed);
        if (!licensed) preference.setTitle(preference.getTitle() + " (Pro)");
    }

    /**
     * Walks the group depth-first, descending into nested groups and marking only their leaves.
     */
    private void updatePreferenceGroup(PreferenceGroup preferenceGroup) {
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference instanceof PreferenceGroup) updatePreferenceGroup((PreferenceGroup) preference);
            else updatePreference(preference);
        }
    }

    /**
     * Wraps the base context with the stored language, font scale and display scale before the
     * activity uses it. On any exception, the error is logged and the unmodified base is attached
     * so the activity still gets a context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(CoreUtils.createConfigurationContext(base, AppPreferences.getLanguage2(base),
                    AppPreferences.getFontScale(base), AppPreferences.getDisplayScale(base)));
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
            super.attachBaseContext(base);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RequestCode requestCodes[] = RequestCode.values();
        // requestCode is treated as an index into RequestCode.values(); only the two
        // preference-document codes are handled and the rest are ignored.
        switch (requestCodes[requestCode]) {
            case PREFERENCE_DOCUMENT_CREATE:
            case PREFERENCE_DOCUMENT_OPEN: {
                toolLibrary.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Reapplies the stored language, font scale and display scale after a configuration change; a
     * failure is logged and otherwise ignored.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            CoreUtils.updateConfiguration(this, AppPreferences.getLanguage2(this), AppPreferences.getFontScale(this),
                    AppPreferences.getDisplayScale(this));
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and preference
        // views are created.
        setTheme(CoreConstants.THEME_LIGHT ? R.style.AppThemeLight : R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        colorPickerLibrary = new ColorPickerLibrary(this);
        toolLibrary = new ToolLibrary(this);

        ResourceProxyImpl resourceProxy = new ResourceProxyImpl(ResourceProxy.class, this);
        // The second argument is the total count of bitmap and svg entries in ResourceProxy.
        ResourceManager resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);

        // Icons
        findPreference(getString(R.string.pref_about_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_info, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_app_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_miscellaneous_services, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_location_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_place, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_map_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_map, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_navigation_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_navigation, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_navigation_voice_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_volume_up, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_routing_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_directions, 0xCC444444, !CoreConstants.THEME_LIGHT));
        findPreference(getString(R.string.pref_track_key)).setIcon(
                resourceManager.getDrawable(ResourceProxy.svg.tool_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));

        // Titles
        findPreference(getString(R.string.pref_about_key))
                .setTitle(getString(getApplicationInfo().labelRes) + " " + BuildConfig.VERSION_NAME);

        // Colors
        ((ColorPreference) findPreference(getString(R.string.pref_app_display_color_background_key))).setColor(AppPreferences.getBackgroundColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_app_display_color_icon_key))).setColor(AppPreferences.getIconColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_app_display_color_text_key))).setColor(AppPreferences.getTextColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_location_color_key))).setColor(AppPreferences.getLocationColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_navigation_display_color_icon_key))).setColor(AppPreferences.getNavigationIconColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_route_color_key))).setColor(AppPreferences.getRouteColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_weight_beeline_color_key))).setColor(AppPreferences.getBeelineColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_weight_curvature_color_key))).setColor(AppPreferences.getCurvatureColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_weight_curvaturebooster_color_key))).setColor(AppPreferences.getCurvatureBoosterColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_weight_curvaturefastest_color_key))).setColor(AppPreferences.getCurvatureFastestColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_routing_weight_fastest_color_key))).setColor(AppPreferences.getFastestColor(this));
        ((ColorPreference) findPreference(getString(R.string.pref_track_color_key))).setColor(AppPreferences.getTrackColor(this));

        // Navigation voice gates
        MultiSelectListPreference navigationVoiceGates = (MultiSelectListPreference) findPreference(getString(R.string.pref_navigation_voice_gates_key));
        // Read once and used both for the voice gate entries and for the seek-bar units below.
        UnitSystem unitSystem = AppPreferences.getUnitSystem(this);
        // Only IMPERIAL and METRIC replace the entries; any other value keeps the entries from the
        // XML.
        switch (unitSystem) {
            case IMPERIAL:
                navigationVoiceGates.setEntries(R.array.pref_navigation_voice_gates_values_imperial);
                break;
            case METRIC:
                navigationVoiceGates.setEntries(R.array.pref_navigation_voice_gates_values_metric);
                break;
        }
        navigationVoiceGates.setSummary(null);

        // Unit system
        if (unitSystem == UnitSystem.IMPERIAL) {
            ((SeekBarPreference) findPreference(getString(R.string.pref_navigation_off_route_distance_key))).setUnit2(3.28084f, unitSystem.abbrMeterScale);
            ((SeekBarPreference) findPreference(getString(R.string.pref_navigation_speed_limit_tolerance_key))).setUnit2(0.6213712f,
                    unitSystem.abbrMetersPerSecondScale, true);
            ((SeekBarPreference) findPreference(getString(R.string.pref_track_accuracy_key))).setUnit2(3.28084f, unitSystem.abbrMeterScale);
            ((SeekBarPreference) findPreference(getString(R.string.pref_track_distance_key))).setUnit2(3.28084f, unitSystem.abbrMeterScale);
            ((SeekBarPreference) findPreference(getString(R.string.pref_track_speed_key))).setUnit2(0.6213712f,
                    unitSystem.abbrMetersPerSecondScale, true);
        }

        // Runs last so the pro markers apply to entries whose icons, colors and units are already
        // set up.
        updateBilling();
    }

    /**
     * Builds only the about dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_ABOUT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(getDrawable(getApplicationInfo().icon));
                builder.setTitle(getString(getApplicationInfo().labelRes) + " " + BuildConfig.VERSION_NAME);
                builder.setItems(R.array.about_values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int index) {
                        // The row index selects the URL from about_urls, so that array must match
                        // about_values row for row. An empty URL makes that row do nothing apart
                        // from the list's own dismissal.
                        String url = getResources().getStringArray(R.array.about_urls)[index];
                        if (url.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            CoreUtils.startActivity(PreferenceActivityImpl.this, intent);
                        }
                    }
                });
                // A null listener means OK only dismisses the dialog.
                builder.setPositiveButton(R.string.button_ok, null);
                builder.setNegativeButton(R.string.button_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        toolLibrary.dialogInfo();
                    }
                });
                return builder.create();
        }
        return null;
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so change callbacks arrive only while the
        // screen is resumed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Matches the clicked entry's key against each handled key in turn and returns true once one
     * is handled. Each color entry opens a picker seeded with the stored color, and its callback
     * updates both the preview and the stored value. The boolean passed to dialogColor is true for
     * the background, route, weight and track colors and false for the icon, text, location and
     * navigation icon colors.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        if (getString(R.string.pref_about_key).equals(preference.getKey())) {
            showDialog(DIALOG_ABOUT);
            return true;
        }
        if (getString(R.string.pref_app_display_color_background_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_app_display_color_background_title),
                    AppPreferences.getBackgroundColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setBackgroundColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_app_display_color_icon_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_app_display_color_icon_title),
                    AppPreferences.getIconColor(this), false, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setIconColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_app_display_color_text_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_app_display_color_text_title),
                    AppPreferences.getTextColor(this), false, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setTextColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        // Delegates to ToolLibrary's preferences dialog instead of opening a color picker.
        if (getString(R.string.pref_app_preferences_key).equals(preference.getKey())) {
            toolLibrary.dialogPreferences();
            return true;
        }
        if (getString(R.string.pref_location_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_location_color_title),
                    AppPreferences.getLocationColor(this), false, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setLocationColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_navigation_display_color_icon_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_navigation_display_color_icon_title),
                    AppPreferences.getNavigationIconColor(this), false, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setNavigationIconColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_route_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_route_color_title),
                    AppPreferences.getRouteColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setRouteColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_weight_beeline_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_weight_beeline_color_title),
                    AppPreferences.getBeelineColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setBeelineColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_weight_curvature_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_weight_curvature_color_title),
                    AppPreferences.getCurvatureColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setCurvatureColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_weight_curvaturebooster_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_weight_curvaturebooster_color_title),
                    AppPreferences.getCurvatureBoosterColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setCurvatureBoosterColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_weight_curvaturefastest_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_weight_curvaturefastest_color_title),
                    AppPreferences.getCurvatureFastestColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setCurvatureFastestColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_routing_weight_fastest_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_routing_weight_fastest_color_title),
                    AppPreferences.getFastestColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setFastestColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        if (getString(R.string.pref_track_color_key).equals(preference.getKey())) {
            colorPickerLibrary.dialogColor(getString(R.string.pref_track_color_title),
                    AppPreferences.getTrackColor(this), true, new ColorAdapter() {
                        @Override
                        public void onColorSelected(int color) {
                            ((ColorPreference) preference).setColor(color);
                            AppPreferences.setTrackColor(PreferenceActivityImpl.this, color);
                        }
                    });
            return true;
        }
        // Keys that are not handled return false so the default click handling applies.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fixed orientation is used only in ALWAYS mode; every other mode falls back to DEVICE.
        ScreenOrientation screenOrientation = AppPreferences.getScreenOrientationMode(this) == ScreenOrientationMode.ALWAYS ?
                AppPreferences.getScreenOrientation(this) : ScreenOrientation.DEVICE;
        // Requests the orientation only when it differs from the current request, avoiding a
        // redundant call.
        if (screenOrientation.orientation != getRequestedOrientation()) setRequestedOrientation(screenOrientation.orientation);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Keeps the auto-zoom range ordered. The seek bars hold the zoom times ten, truncated by the
     * int cast. For example, with a minimum of 15.5 and the maximum moved to 14.0, the maximum bar
     * is set to 155.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getString(R.string.pref_navigation_auto_zoom_max_key).equals(key)) {
            double min = AppPreferences.getAutoZoomMin(this);
            if (AppPreferences.getAutoZoomMax(this) < min) ((SeekBarPreference) findPreference(getString(R.string.pref_navigation_auto_zoom_max_key)))
                    .setValue((int) (min * 10));
        } else if (getString(R.string.pref_navigation_auto_zoom_min_key).equals(key)) {
            // When the minimum is moved above the maximum, the minimum bar is pulled down to the
            // maximum; a maximum of 16.0 gives 160.
            double min = AppPreferences.getAutoZoomMin(this);
            double max = AppPreferences.getAutoZoomMax(this);
            if (min > max) ((SeekBarPreference) findPreference(getString(R.string.pref_navigation_auto_zoom_min_key)))
                    .setValue((int) (max * 10));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with AppHandler.onStop in onStop.
        AppHandler.onStart();
    }

    @Override
    protected void onStop() {
        // Called before super.onStop, mirroring onStart, where AppHandler.onStart runs after
        // super.onStart.
        AppHandler.onStop();
        super.onStop();
    }
}

/*
 * Builds the map language, online map, style and theme dialogs for the controller's map library.
 * Each dialog returns early when the activity is not valid or the current tile source doesn't suit
 * it, then fills its views from the map source in use. On confirmation the map is changed on a new
 * thread: a copy of the current MapSource (or a fresh one for online maps) is altered, passed to
 * processMapSource and followed by clearMap. Style and theme choices go through
 * OverlaySelectListener and ThemeSelectListener, which start ApplyStyleTask and ApplyThemeTask.
 */
package com.daltelin.vector.gl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.model.MapSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.oscim.theme.VtmThemes;
import org.oscim.theme.XmlRenderThemeStyleLayer;
import org.oscim.theme.XmlRenderThemeStyleMenu;

class MapDialogs {

    final VectorMapController controller;

    MapDialogs(VectorMapController controller) {
        this.controller = controller;
    }

    /**
     * Lets the user pick a map language from the library's list for map-file sources and toggle
     * the local-language flag; the map is reloaded only when a change affects it.
     */
    void showMapLanguageDialog() {
        if (!CoreUtils.isActivityValid(controller.activity.get()))
            return;
        if (!controller.mapLibrary.hasMapFileTileSource())
            return;
        final List<String> languages = controller.mapLibrary.getMapLanguages();
        if (languages == null)
            return;
        final String mapLanguage = controller.mapLibrary.getMapSource().language;
        // A null language selects entry 0, the default entry; otherwise the spinner starts on the
        // stored language's position in the list.
        int item = mapLanguage == null ? 0 : languages.indexOf(mapLanguage);
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.vector_ic_map, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resourceProxy.getString(ResourceProxy.string.vector_dialog_map_language));
        final LanguageView view = new LanguageView(controller);
        // Copied to an array so the display label can be replaced without touching languages,
        // which keeps the raw values for lookup on OK.
        String[] languagesList = languages.toArray(new String[0]);
        // An empty first entry stands for the default language: it gets a readable label here, and
        // on OK it maps back to null. Example: ["", "de"] shows the default label and "de".
        if (TextUtils.isEmpty(languagesList[0]))
            languagesList[0] = controller.resourceProxy.getString(ResourceProxy.string.vector_spinner_default);
        final ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(controller.activity.get(), android.R.layout.simple_spinner_item, languagesList);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.spinner.setAdapter(languageAdapter);
        view.spinner.setSelection(item);
        view.checkBox.setChecked(controller.mapLibrary.isMapLanguageLocalEnabled());
        builder.setView(view);
        builder.setPositiveButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Must be computed before setMapLanguageLocalEnabled below; afterwards the
                // comparison would see the new value and always report no change.
                boolean localChanged = view.checkBox.isChecked() != controller.mapLibrary.isMapLanguageLocalEnabled();
                controller.mapLibrary.setMapLanguageLocalEnabled(view.checkBox.isChecked());
                // With a single language there is nothing to switch, so only the local flag is
                // stored and the map is not reloaded.
                if (languages.size() > 1) {
                    // The spinner position indexes languages directly because languagesList was
                    // built from it in the same order.
                    String position = languages.get(view.spinner.getSelectedItemPosition());
                    if (TextUtils.isEmpty(position))
                        position = null;
                    final String newLanguage = position;
                    // Example: with stored language null, picking "de" builds a new source with
                    // language "de"; picking the default entry gives null, which equals the stored
                    // value, so this branch is skipped.
                    if (!DefaultCoreUtils.equals(newLanguage, mapLanguage)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MapSource mapSource = new MapSource(controller.mapLibrary.getMapSource());
                                mapSource.language = newLanguage;
                                controller.mapLibrary.processMapSource(mapSource);
                                controller.mapLibrary.clearMap();
                            }
                        }).start();
                    } else {
                        // When the language is unchanged only the local flag can matter, and a
                        // reload is done just when a language is set; with a null language the
                        // flag change is stored without reloading.
                        if (localChanged && mapLanguage != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    controller.mapLibrary.reloadMapSource();
                                    controller.mapLibrary.clearMap();
                                }
                            }).start();
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }

    /**
     * Offers a fixed set of online tile sources; picking one replaces the whole map source and
     * resets the map position.
     */
    void showOnlineMapDialog() {
        if (!CoreUtils.isActivityValid(controller.activity.get()))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.vector_ic_map, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resourceProxy.getString(ResourceProxy.string.vector_dialog_online_map));
        // Internal names in the same order as the labels below, so the clicked index selects the
        // matching tile source; both arrays must change together when a source is added.
        final String[] tileSourceNames = {TileSourceFactory.OPENSTREETMAP.getName(), TileSourceFactory.CYCLOSM.getName(), TileSourceFactory.OPNVKARTE.getName(),
                TileSourceFactory.HUMANITARIAN.getName(), TileSourceFactory.OPENSTREETMAP_FAU.getName(), TileSourceFactory.OPENSTREETMAP_FAU_DE.getName(),
                TileSourceFactory.STAMEN_TERRAIN.getName(), TileSourceFactory.OPENTOPOMAP.getName(),
                TileSourceFactory.TOP_PLUS.getName(), TileSourceFactory.TOP_PLUS_GRAYSCALE.getName(), TileSourceFactory.RELIEF.getName()};
        // The checked entry is -1 (none) while a map file is shown; otherwise it is the position
        // of the first tile source's name in tileSourceNames, again -1 if that name is not listed.
        builder.setSingleChoiceItems(new String[]{
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_openstreetmap),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_cyclosm),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_opnvkarte),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_humanitarian),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_openstreetmap_fau),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_openstreetmap_fau_de),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_stamen_terrain),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_opentopomap),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_top_plus),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_top_plus_grayscale),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_online_relief)},
                controller.mapLibrary.hasMapFileTileSource() ? -1 :
                        Arrays.asList(tileSourceNames).indexOf(controller.mapLibrary.getMapSource().tileSources.get(0).getName()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh MapSource holds only the chosen tile source, so settings
                                // of the previous source are not copied over.
                                MapSource mapSource = new MapSource();
                                mapSource.tileSources.add(controller.mapLibrary.buildTileSource(TileSourceFactory.getTileSource(tileSourceNames[which])));
                                controller.mapLibrary.processMapSource(mapSource);
                                controller.mapLibrary.resetMapPosition();
                                controller.mapLibrary.clearMap();
                            }
                        }).start();
                        // A single-choice list does not close the dialog by itself, so it is
                        // dismissed here while the thread runs.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }

    /**
     * Shows the visible styles of the current render theme in a spinner and the selected style's
     * overlays as checkboxes; returns early without a vector source, a style menu or any visible
     * layer.
     */
    void showStyleDialog() {
        if (!CoreUtils.isActivityValid(controller.activity.get()))
            return;
        if (!controller.mapLibrary.hasVectorTileSource())
            return;
        final XmlRenderThemeStyleMenu renderThemeStyleMenu = controller.mapLibrary.getRenderThemeStyleMenu();
        if (renderThemeStyleMenu == null)
            return;
        final List<XmlRenderThemeStyleLayer> layers = new ArrayList<>();
        // Only visible layers are offered, so styleIds, styleNames and the StyleView's layer list
        // all share these indices.
        for (XmlRenderThemeStyleLayer layer : renderThemeStyleMenu.getLayers().values()) {
            if (layer.isVisible())
                layers.add(layer);
        }
        final String[] styleIds = new String[layers.size()];
        final String[] styleNames = new String[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            XmlRenderThemeStyleLayer layer = layers.get(i);
            styleIds[i] = layer.getId();
            styleNames[i] = layer.getTitle(Locale.getDefault().getLanguage());
            // A layer without a title for the device language is labelled by its ID.
            if (styleNames[i] == null)
                styleNames[i] = layer.getId();
        }
        // When the current style is not one of the visible layers, the first visible layer is
        // shown, since a -1 index would fail in layers.get below.
        if (layers.isEmpty())
            return;
        // Example: styleIds ["a", "b"] with stored style "b" gives 1; a null style gives -1 and is
        // reset to 0 below.
        int styleId = Arrays.asList(styleIds).indexOf(controller.mapLibrary.getMapSource().style);
        if (styleId < 0)
            styleId = 0;

        // Overlay IDs saved with the map source take precedence, and only when none are saved do
        // the layers' own enabled defaults apply. Example: saved ["o1"] over overlays o1 and o2
        // checks only o1.
        String[] osids = controller.mapLibrary.getMapSource().overlays;
        List<XmlRenderThemeStyleLayer> overlayLayers = layers.get(styleId).getOverlays();
        boolean[] overlaysEnabled = new boolean[overlayLayers.size()];
        for (int i = 0; i < overlayLayers.size(); i++) {
            XmlRenderThemeStyleLayer overlay = overlayLayers.get(i);
            if (osids != null) {
                for (String osid : osids) {
                    if (osid.equals(overlay.getId())) {
                        overlaysEnabled[i] = true;
                        break;
                    }
                }
            } else if (overlay.isEnabled()) {
                overlaysEnabled[i] = true;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.vector_ic_layers, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resourceProxy.getString(ResourceProxy.string.vector_dialog_style));
        final StyleView styleView = new StyleView(controller, layers);
        final ArrayAdapter<String> styleAdapter = new ArrayAdapter<>(controller.activity.get(), android.R.layout.simple_spinner_item, styleNames);
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleView.spinner.setAdapter(styleAdapter);
        styleView.spinner.setSelection(styleId);
        // The spinner is hidden when there is only one style, leaving just the overlay list.
        styleView.spinner.setVisibility(layers.size() > 1 ? View.VISIBLE : View.GONE);
        // Each OverlayItem carries its checked state; OverlayAdapter2 updates it on clicks and
        // OverlaySelectListener reads it on OK.
        List<OverlayItem> items = new ArrayList<>();
        for (int i = 0; i < overlayLayers.size(); i++) {
            items.add(new OverlayItem(overlayLayers.get(i), overlaysEnabled[i]));
        }
        styleView.overlayList.setAdapter(new OverlayAdapter2(items));
        styleView.overlayList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        builder.setView(styleView);
        // The listener reads the spinner and the adapter when OK is pressed, so changes made
        // through StyleView's spinner listener are included.
        builder.setPositiveButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_ok), new OverlaySelectListener(this, styleView, styleIds));
        builder.setNegativeButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }

    /**
     * Lists the built-in VTM themes for vector sources other than OpenMapTiles; a click applies
     * the theme at once and closes the dialog.
     */
    void showThemeDialog() {
        if (!CoreUtils.isActivityValid(controller.activity.get()))
            return;
        if (!controller.mapLibrary.hasVectorTileSource() || controller.mapLibrary.hasOpenMapTilesTileSource())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.vector_ic_map, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resourceProxy.getString(ResourceProxy.string.vector_dialog_theme));
        // Enum names in the same order as the labels, so the clicked index passed to
        // ThemeSelectListener picks the matching theme.
        final String[] themeNames = {VtmThemes.DEFAULT.name(), VtmThemes.OSMARENDER.name(),
                VtmThemes.OSMAGRAY.name(), VtmThemes.TRONRENDER.name(), VtmThemes.NEWTRON.name()};
        // The checked entry is the stored theme's position in themeNames, or -1 when it matches
        // none of these names.
        builder.setSingleChoiceItems(new String[]{
                        controller.resourceProxy.getString(ResourceProxy.string.vector_theme_default),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_theme_osmarender),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_theme_osmagray),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_theme_tronrender),
                        controller.resourceProxy.getString(ResourceProxy.string.vector_theme_newtron)},
                controller.mapLibrary.hasVectorTileSource() ? Arrays.asList(themeNames).indexOf(controller.mapLibrary.getMapSource().theme) : -1,
                new ThemeSelectListener(this, themeNames));
        builder.setNegativeButton(controller.resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }
}

/*
 * Runs VectorLibrary against a real MapLibrary whose layout is attached to a Robolectric activity
 * and which starts on a raster OpenStreetMap source. Documents come from a registered content
 * provider that supplies display names, while stream suppliers on the content resolver serve their
 * bytes. Picker results are fed back through onActivityResult with the expected RequestCode
 * ordinal. Each finished map source load fires mapSourceLoaded, which is counted in loads, and
 * each test polls that counter before checking the new source.
 */
package com.daltelin.vector.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.Adapter;
import android.widget.ListView;

import com.daltelin.bookmark.Fakes;
import com.daltelin.core.RequestCode;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.ZipRenderThemeImpl;
import com.daltelin.map.gl.model.MapSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The vector map jobs on a real MapLibrary: map documents from the picker, map languages, a zip
 * theme and its style layers.
 */
@RunWith(RobolectricTestRunner.class)
public class VectorLibraryTest {

    /**
     * Documents by name, as the picker's provider gives them.
     */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric bring the provider up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Only day and night carry visible="true", and they are the two entries the style spinner
     * lists. The pois layer is enabled by default and is day's only overlay, so day shows one
     * overlay switched on and night shows none.
     */
    private static final String THEME = "<rendertheme xmlns=\"http://opensciencemap.org/rendertheme\" version=\"1\" map-background=\"#fffcfa\">"
            + "<stylemenu id=\"menu\" defaultvalue=\"day\" defaultlang=\"en\">"
            + "<layer id=\"pois\" enabled=\"true\"><name lang=\"en\" value=\"Points\"/><cat id=\"pois\"/></layer>"
            + "<layer id=\"day\" visible=\"true\"><name lang=\"en\" value=\"Day\"/><cat id=\"roads\"/><overlay id=\"pois\"/></layer>"
            + "<layer id=\"night\" visible=\"true\"><name lang=\"en\" value=\"Night\"/><cat id=\"roads\"/></layer>"
            + "</stylemenu>"
            + "<m e=\"way\" k=\"highway\" cat=\"roads\"><line stroke=\"#000000\" width=\"1\"/></m>"
            + "</rendertheme>";

    private Activity activity;
    private MapLibrary mapLibrary;
    private VectorLibrary vectorLibrary;
    /**
     * An atomic counter, because the load callback and the test's polling need not run on the same
     * thread.
     */
    private final AtomicInteger loads = new AtomicInteger();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Documents.class, "docs");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapLibrary = new MapLibrary(activity).setHttpEngine(Fakes.loopbackHttp()).setThemeFile(KurvigerThemes.DEFAULT);
        activity.setContentView(mapLibrary.getMapLayout());
        // Runs the layout work that setContentView queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        MapSource raster = new MapSource();
        raster.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.OPENSTREETMAP));
        // The second argument's meaning is not shown here; the test only requires that processing
        // the raster source succeeds.
        assertTrue(mapLibrary.processMapSource(raster, true).isSuccess());
        vectorLibrary = new VectorLibrary(activity, mapLibrary);
        // Map sources load on a worker thread; the tests wait until each load is over.
        mapLibrary.addMapListener(new MapAdapter() {
            @Override
            public void mapSourceLoaded() {
                loads.incrementAndGet();
            }
        });
    }

    private Uri mapDocument(String name, String languages) throws Exception {
        // Each document is a minimal map file over 48.0–48.1 N and 16.0–16.1 E, declaring the
        // given languages.
        final File file = MapFiles.write(48.0, 16.0, 48.1, 16.1, languages);
        Uri uri = Uri.parse("content://docs/" + name);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                // The file is opened anew on each request, so the library can read the document
                // more than once. The lambda cannot throw the checked FileNotFoundException, so it
                // is wrapped.
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /**
     * Runs the picker the library starts and hands back the given document as its result.
     */
    private void pick(RequestCode expected, Uri document) {
        // This takes and removes the next started activity.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The expected code is passed in rather than read from the intent; callers peek at the
        // real code beforehand when they need to check it.
        vectorLibrary.onActivityResult(expected.ordinal(), Activity.RESULT_OK, new Intent().setData(document));
    }

    private void openMap() throws Exception {
        Uri alps = mapDocument("alps.map", "en,de");
        vectorLibrary.startFilePickerMap();
        // peek leaves the intent in the queue, so pick can still take it.
        assertEquals(RequestCode.MAP_DOCUMENT_OPEN.ordinal(), shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        pick(RequestCode.MAP_DOCUMENT_OPEN, alps);
        Fakes.await(() -> loads.get() == 1);
        assertTrue(mapLibrary.hasMapFileTileSource());
    }

    @Test
    public void pickedMapDocumentsBecomeTheMapSource() throws Exception {
        openMap();
        assertEquals(List.of("content://docs/alps.map"), mapLibrary.getMapSource().getMapFilePaths());
        assertNotNull(mapLibrary.getMapSource().renderTheme);

        // With a map file open, the library asks whether to open or add; "add" keeps the first.
        Uri lakes = mapDocument("lakes.map", "en");
        vectorLibrary.startFilePickerMap();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        assertEquals(RequestCode.MAP_DOCUMENT_ADD.ordinal(), shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        pick(RequestCode.MAP_DOCUMENT_ADD, lakes);
        Fakes.await(() -> loads.get() == 2);
        // The added file comes after the first one in the path list.
        assertEquals(List.of("content://docs/alps.map", "content://docs/lakes.map"), mapLibrary.getMapSource().getMapFilePaths());
    }

    @Test
    public void languageDialogListsTheMapsLanguages() throws Exception {
        openMap();
        vectorLibrary.dialogMapLanguage();
        LanguageView view = (LanguageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The map declares "en,de", yet the list shows de before en, after a leading Default
        // entry.
        assertEquals(List.of("Default", "de", "en"), items(view.spinner.getAdapter()));
    }

    @Test
    public void chosenZipThemeLoadsAndStyleDialogAppliesTheChosenLayer() throws Exception {
        openMap();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // THEME has no line breaks, so the greedy .* runs from the opening stylemenu tag to
            // its closing tag. plain.xml is therefore a theme with no style menu.
            store(out, "plain/plain.xml", THEME.replaceAll("<stylemenu.*</stylemenu>", ""));
            store(out, "mytheme/theme.xml", THEME);
        }
        Uri theme = Uri.parse("content://docs/themes.zip");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(theme, () -> new ByteArrayInputStream(zip.toByteArray()));
        vectorLibrary.startFilePickerTheme();
        pick(RequestCode.THEME_DOCUMENT_OPEN, theme);
        // The zip holds two themes: the user chooses one.
        Fakes.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The entries are listed in the order they were written to the zip.
        assertEquals(List.of("plain/plain.xml", "mytheme/theme.xml"), items(choice.getListView().getAdapter()));
        shadowOf(choice).clickOnItem(1);
        // Load 1 was the map; the chosen theme is load 2.
        Fakes.await(() -> loads.get() == 2);
        assertTrue(mapLibrary.getMapSource().themeFile instanceof ZipRenderThemeImpl);
        // With no style chosen yet, the style comes from the menu's defaultvalue, "day".
        assertEquals("day", mapLibrary.getMapSource().style);

        vectorLibrary.dialogStyle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        StyleView view = (StyleView) shadowOf(dialog).getView();
        assertEquals(List.of("Day", "Night"), items(view.spinner.getAdapter()));
        // The day style lists its overlay, on by the layer's default.
        ListView overlays = view.overlayList;
        assertEquals(1, overlays.getAdapter().getCount());
        assertTrue(((OverlayItem) overlays.getAdapter().getItem(0)).enabled);

        view.spinner.setSelection(1);
        // Idling runs the spinner's selection callback, which refills the overlay list for Night;
        // Night has no overlays, so the list is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.overlayList.getAdapter().getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Applying the dialog reloads the source, which is load 3.
        Fakes.await(() -> loads.get() == 3);
        assertEquals("night", mapLibrary.getMapSource().style);
        assertArrayEquals(new String[0], mapLibrary.getMapSource().overlays);

        // A saved style that the theme does not know (kept as null) opens on the first layer.
        mapLibrary.getMapSource().style = null;
        vectorLibrary.dialogStyle();
        AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        // Each call builds a new dialog instead of reusing the previous one.
        assertNotSame(dialog, reopened);
        assertTrue(reopened.isShowing());
        StyleView first = (StyleView) shadowOf(reopened).getView();
        assertEquals(0, first.spinner.getSelectedItemPosition());
        // The first layer, Day, comes back with its one overlay.
        assertEquals(1, first.overlayList.getAdapter().getCount());
    }

    /**
     * Stored with its size in the entry header, as zip tools write it (VTM reads the size from
     * there).
     */
    private static void store(ZipOutputStream out, String name, String text) throws Exception {
        byte[] xml = text.getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(xml);
        // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, and
        // otherwise throws a ZipException.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(xml.length);
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(xml);
        out.closeEntry();
    }

    private static List<Object> items(Adapter adapter) {
        // Collects the adapter's items in position order, so they can be compared with a plain
        // list.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            items.add(adapter.getItem(i));
        return items;
    }
}

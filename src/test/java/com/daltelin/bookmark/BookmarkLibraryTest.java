/*
 * Robolectric tests of the bookmark library on a real activity. They cover persistence across
 * library instances, markers on a real map, distance sorting in the manage dialog, export and
 * import round trips in two formats, and the edit and delete dialogs. Most tests use Fakes proxies
 * for the map and overlay controllers, whose answers and recorded calls live in the map and
 * overlay fields. Background work is awaited by polling with Fakes.await, and dialog clicks are
 * followed by idling the main looper so posted callbacks run before the asserts.
 */
package com.daltelin.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.gl.OverlayLibrary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.marker.MarkerItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookmarkLibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    /**
     * Answers of the fake map controller by method name; putting a value here makes that method
     * return it.
     */
    private final Map<String, Object> map = new HashMap<>();
    private final Map<String, Object> overlay = new HashMap<>();
    private BookmarkLibrary library;

    @Before
    public void setUp() throws Exception {
        // BookmarkStorage keeps the first preferences it sees for the process; each test has its own.
        for (String name : new String[]{"defaultPreferences", "editor"}) {
            // Nulling both static fields makes BookmarkStorage look them up again for this test's
            // activity.
            Field field = BookmarkStorage.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // JUnit creates a new test instance for each test, so both answer maps start empty every
        // time.
        library = newLibrary();
    }

    private BookmarkLibrary newLibrary() {
        // Builds a new library on each call; a second library loads whatever the first one
        // persisted.
        return new BookmarkLibrary(activity, Fakes.of(IMapController.class, map), Fakes.of(IOverlayController.class, overlay));
    }

    private static Bookmark bookmark(String name, double lat, double lon) {
        Bookmark b = new Bookmark();
        b.name = name;
        b.latitude = lat;
        b.longitude = lon;
        return b;
    }

    private void addAndWait(Bookmark b) throws Exception {
        library.addBookmark(b);
        // Storing is asynchronous, so the default preferences' bookmarks string is polled until it
        // contains the name, for at most ten seconds.
        Fakes.await(() -> PreferenceManager.getDefaultSharedPreferences(activity).getString("bookmarks", "").contains(b.name));
    }

    @Test
    public void addedBookmarksComeBackInANewLibrary() throws Exception {
        addAndWait(bookmark("Home", 48.1, 11.5));
        addAndWait(bookmark("Work", 48.2, 11.6));
        // A new library must load both bookmarks in insertion order, compared with assertEquals
        // against freshly built bookmarks.
        assertEquals(Arrays.asList(bookmark("Home", 48.1, 11.5), bookmark("Work", 48.2, 11.6)), newLibrary().getBookmarks());
    }

    private static List<MarkerInterface> markers(MapLibrary mapLibrary) {
        List<MarkerInterface> markers = new ArrayList<>();
        // Collects markers from every itemized layer, whichever layer the library adds.
        for (Layer layer : mapLibrary.getLayers()) {
            if (layer instanceof ItemizedLayer) {
                markers.addAll(((ItemizedLayer) layer).getItemList());
            }
        }
        return markers;
    }

    @Test
    public void visibleBookmarksAreMarkersOnTheMap() throws Exception {
        // The real map and overlay libraries, joined as KurvigerController joins them.
        MapLibrary mapLibrary = new MapLibrary(activity);
        activity.setContentView(mapLibrary.getMapLayout());
        library = new BookmarkLibrary(activity, mapLibrary, new OverlayLibrary(activity, mapLibrary));
        Bookmark home = bookmark("Home", 48.1, 11.5);
        library.addBookmark(home);
        // While bookmark overlays are disabled, adding a bookmark puts no marker on the map.
        assertTrue(markers(mapLibrary).isEmpty());
        library.setBookmarkOverlaysEnabled(true);
        List<MarkerInterface> items = markers(mapLibrary);
        assertEquals(1, items.size());
        assertEquals("Home", ((MarkerItem) items.get(0)).getTitle());
        // The 1e-6 tolerance absorbs rounding in the map point's coordinates.
        assertEquals(48.1, items.get(0).getPoint().getLatitude(), 1e-6);
        assertEquals(11.5, items.get(0).getPoint().getLongitude(), 1e-6);
    }

    @Test
    public void listSortsByDistanceFromMyLocation() throws Exception {
        // Added out of order. From 48.0, 11.0 the distances are about 1.1 km for B, 111 km for C
        // and 222 km for A, so sorting gives B, C, A.
        library.addBookmark(bookmark("A far", 50.0, 11.0));
        library.addBookmark(bookmark("B near", 48.01, 11.0));
        library.addBookmark(bookmark("C middle", 49.0, 11.0));
        Location here = new Location("gps");
        here.setLatitude(48.0);
        here.setLongitude(11.0);
        // The fake map controller now returns this fix from getMyLocation.
        map.put("getMyLocation", here);

        library.dialogManageBookmarks();
        AlertDialog listDialog = ShadowAlertDialog.getLatestAlertDialog();
        BookmarkListLayout layout = (BookmarkListLayout) shadowOf(listDialog).getView();
        // The list layout's second child is a button bar; its third button is clicked, and the
        // second item of the dialog that opens is chosen.
        LinearLayout buttonBar = (LinearLayout) layout.getChildAt(1);
        buttonBar.getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Until OK the library keeps its order; OK copies the sorted list back.
        assertEquals("A far", library.getBookmarks().get(0).name);
        listDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the posted OK handling finish before the order is read.
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<>();
        for (Bookmark b : library.getBookmarks()) {
            names.add(b.name);
        }
        assertEquals(Arrays.asList("B near", "C middle", "A far"), names);
    }

    @Test
    public void exportThenImportGivesTheSameBookmarks() throws Exception {
        activity.getApplicationInfo().labelRes = android.R.string.untitled;
        // The second bookmark has an ampersand in its name and a negative, fractional latitude, so
        // the round trip covers escaping and signs.
        List<Bookmark> expected = Arrays.asList(bookmark("Home", 48.1, 11.5), bookmark("Lake & Hut", -33.5, 151.25));
        for (String extension : new String[]{"gpx", "bookmark"}) {
            library.clear();
            for (Bookmark b : expected) {
                // Copies are added so the expected list keeps its own objects.
                library.addBookmark(b.copy());
            }
            // Each format gets its own empty directory, so exactly one file is expected there.
            File dir = folder.newFolder(extension);
            library.exportBookmarks(dir.getPath(), extension);
            Fakes.await(() -> {
                File[] files = dir.listFiles();
                // The file must exist and end with its closing token, "</gpx>" or "]", so the poll
                // waits for a finished write rather than just a created file.
                return files != null && files.length == 1
                        && new String(Files.readAllBytes(files[0].toPath())).trim().endsWith(extension.equals("gpx") ? "</gpx>" : "]");
            });
            File file = dir.listFiles()[0];
            library.clear();
            library.importBookmarks(new FileInputStream(file), file.getName());
            Fakes.await(() -> library.getBookmarks().size() == 2);
            // The extension is the failure message, naming the format that broke.
            assertEquals(extension, expected, library.getBookmarks());
        }
    }

    @Test
    public void editAndDeleteEntriesOpenTheirOwnDialogs() throws Exception {
        Bookmark home = bookmark("Home", 48.1, 11.5);
        library.addBookmark(home);

        library.dialogEditBookmark(home);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        BookmarkNameView nameView = (BookmarkNameView) shadowOf(edit).getView();
        // The edit dialog starts with the bookmark's current name.
        assertEquals("Home", nameView.nameInput.getText().toString());
        nameView.nameInput.setText("Cabin");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Cabin", library.getBookmarks().get(0).name);

        library.dialogDeleteBookmark(home);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        // The delete dialog is given the same object and shows its new name.
        assertEquals("Delete bookmark", shadowOf(delete).getTitle().toString());
        assertEquals("Cabin", shadowOf(delete).getMessage().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(library.getBookmarks().isEmpty());
    }
}

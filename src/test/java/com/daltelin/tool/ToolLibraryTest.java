/*
 * Drives ToolLibrary's preferences menu under Robolectric: export to a picked document, reset,
 * import, and a two-press exit. The content resolver is wired so that one document URI writes into
 * and reads back from a single in-memory buffer, which lets a test import exactly what it exported
 * earlier. Each menu action goes through the alert dialog and the main looper, and the test then
 * calls onActivityResult with the picker's request code. A test must therefore open the menu
 * before it hands back a result.
 */
package com.daltelin.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.daltelin.core.RequestCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolLibraryTest {

    private Activity activity;
    private ToolLibrary toolLibrary;
    private SharedPreferences preferences;
    /** The picked document: what export writes, import reads. */
    private final Uri document = Uri.parse("content://documents/preferences.xml");
    /**
     * Each open of the document reads a snapshot of this buffer, so an import sees whatever the
     * last export wrote.
     */
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /** A new screen with its own ToolLibrary, as the activity builds after it is recreated. */
    private void newScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After a reset the old activity is destroyed, so a fresh ToolLibrary is built on the new
        // activity to start pickers and dialogs.
        toolLibrary = new ToolLibrary(activity);
    }

    @Before
    public void setUp() {
        newScreen();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        shadowOf(activity.getContentResolver()).registerOutputStream(document, content);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(content.toByteArray()));
    }

    /** Opens the preferences menu, clicks an item and returns the picker it starts, if any. */
    private ShadowActivity.IntentForResult menu(int item) {
        toolLibrary.dialogPreferences();
        // Idling the main looper runs whatever the click posted before the started intent is read.
        // Without it the picker may not have been started yet.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the item starts no activity, as with the reset item, whose result is
        // ignored.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void pickDocument(int item) {
        ShadowActivity.IntentForResult picker = menu(item);
        toolLibrary.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(document));
    }

    @Test
    public void exportResetImportRestoresEveryType() throws Exception {
        // The keys cover every SharedPreferences type. The string holds characters that are
        // special in XML, and the long, 1L << 40 = 1099511627776, is beyond int range.
        preferences.edit().putBoolean("b", true).putInt("i", 7).putLong("l", 1L << 40).putFloat("f", 1.5f)
                .putString("s", "a <&> b").putStringSet("set", new HashSet<>(Arrays.asList("x", "y"))).commit();
        // The values are copied now because the reset below empties the preferences.
        Map<String, ?> saved = new HashMap<>(preferences.getAll());

        ShadowActivity.IntentForResult create = menu(0);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        // Request codes are the RequestCode enum's ordinals.
        assertEquals(RequestCode.PREFERENCE_DOCUMENT_CREATE.ordinal(), create.requestCode);
        toolLibrary.onActivityResult(create.requestCode, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(content.size() > 0);

        // Item 2 only opens a confirmation dialog; the values are cleared only after its positive
        // button is pressed.
        menu(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getAll().isEmpty());
        // The reset also finishes the activity, which is why a new screen is built before the
        // import.
        assertTrue(activity.isDestroyed());

        newScreen();

        ShadowActivity.IntentForResult open = menu(1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        assertEquals(RequestCode.PREFERENCE_DOCUMENT_OPEN.ordinal(), open.requestCode);
        toolLibrary.onActivityResult(open.requestCode, Activity.RESULT_OK, new Intent().setData(document));
        // Map equality also compares the boxed value types, so an int 7 that came back as a Long,
        // for example, would fail this check.
        assertEquals(saved, preferences.getAll());
    }

    @Test
    public void importKeepsTheListedKeysAndDropsOthers() throws Exception {
        preferences.edit().putBoolean("pro", true).putString("name", "old").commit();
        // The exported document holds pro=true and name=old.
        pickDocument(0);

        preferences.edit().putBoolean("pro", false).putString("name", "new").putInt("extra", 1).commit();
        // Trace: "pro" is listed and keeps its current false; "name" is restored from the document
        // to "old"; "extra" is missing from the document and is removed.
        toolLibrary.setSharedPreferences(Arrays.asList("pro"));
        pickDocument(1);

        assertFalse(preferences.getBoolean("pro", true));
        assertEquals("old", preferences.getString("name", null));
        assertFalse(preferences.contains("extra"));
    }

    @Test
    public void exitNeedsASecondPress() {
        // Two calls in immediate succession: the first only arms the exit and returns false, the
        // second returns true.
        assertFalse(toolLibrary.exitApplication());
        assertTrue(toolLibrary.exitApplication());
    }
}

/*
 * Moves the shared preferences to and from a document the user picked, once the system picker
 * returns. onActivityResult turns the request code back into a RequestCode by ordinal, so ToolMenu
 * must start its pickers with those ordinals. It then writes or reads the document through the
 * content resolver. Both directions go through getPreferences, so export, import and ToolMenu's
 * reset all work on the same store. An exception in either direction is logged and shown as a long
 * toast instead of reaching the caller.
 */
package com.daltelin.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.core.RequestCode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * Handles the document picker results of the preferences menu: exports the shared preferences to
 * the created document and imports them from the opened one, in the typed XML form of Android's
 * own preference files (map, boolean, int, long, float, string, set).
 */
class HudViewBase {

    /**
     * Supplies the activity reference, the folder name and the list of kept keys that this class
     * reads.
     */
    private final ToolController controller;

    HudViewBase(ToolController controller) {
        this.controller = controller;
    }

    /**
     * The preferences named through setSharedPreferencesName, or the default ones when no name is
     * set.
     */
    static SharedPreferences getPreferences(ToolController controller) {
        Activity activity = controller.activityRef.get();
        // The folder name is also the preferences file name; a null folder selects the app's
        // default preferences.
        return (controller.getFolder() == null) ? PreferenceManager.getDefaultSharedPreferences(activity)
                : activity.getSharedPreferences(controller.getFolder(), Context.MODE_PRIVATE);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without a document are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Activity activity = controller.activityRef.get();
        // Both branches need the activity's content resolver, and import also recreates the
        // activity, so an invalid activity ends the handling here.
        if (!CoreUtils.isActivityValid(activity)) return;

        try {
            // The request code is a RequestCode ordinal. Other valid codes match no case and do
            // nothing; a code past the end of the enum throws and ends in the catch below.
            switch (RequestCode.values()[requestCode]) {
                case PREFERENCE_DOCUMENT_CREATE:
                    exportPreferences(activity, data.getData());
                    break;
                case PREFERENCE_DOCUMENT_OPEN:
                    importPreferences(activity, data.getData());
                    // Recreated so the screen shows the imported values.
                    activity.recreate();
                    break;
            }
        } catch (Exception e) {
            // Stream, XML and number-parse errors from either branch end here; when import throws,
            // recreate is never reached.
            ToolController.logger.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(activity, e.getMessage(), Toast.LENGTH_LONG);
        }
    }

    private void exportPreferences(Activity activity, Uri uri) throws Exception {
        OutputStream os = null;
        try {
            // The stream is closed in finally even when serializing fails part way.
            os = activity.getContentResolver().openOutputStream(uri);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(os, "UTF-8");
            // Declares UTF-8, the same encoding the importer sets on its parser.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "map");
            // Sorted by key, so two exports of the same preferences are equal.
            for (Map.Entry<String, ?> entry : new TreeMap<>(getPreferences(controller).getAll()).entrySet()) {
                Object value = entry.getValue();
                // A string set becomes a named set element whose items are unnamed string
                // elements; the importer depends on this nesting.
                if (value instanceof Set) {
                    serializer.startTag(null, "set").attribute(null, "name", entry.getKey());
                    for (Object item : (Set<?>) value)
                        serializer.startTag(null, "string").text((String) item).endTag(null, "string");
                    serializer.endTag(null, "set");
                } else if (value instanceof String) {
                    serializer.startTag(null, "string").attribute(null, "name", entry.getKey()).text((String) value).endTag(null, "string");
                } else {
                    // Any value that is not boolean, int or long is written as float; for example
                    // 2.5f gives a float element with value "2.5".
                    String tag = (value instanceof Boolean) ? "boolean" : (value instanceof Integer) ? "int" : (value instanceof Long) ? "long" : "float";
                    // Numbers and booleans go in a value attribute, while strings go in the
                    // element text, matching how the importer reads each type.
                    serializer.startTag(null, tag).attribute(null, "name", entry.getKey()).attribute(null, "value", String.valueOf(value)).endTag(null, tag);
                }
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Replaces the preferences with the document's. Keys given through setSharedPreferences (the
     * Pro ones while unlicensed) are neither removed nor imported: they keep their current values.
     */
    private void importPreferences(Activity activity, Uri uri) throws Exception {
        SharedPreferences preferences = getPreferences(controller);
        // The list from getTrackPaths serves as the set of keys to keep; null keeps none.
        List<String> keptKeys = controller.getTrackPaths();
        SharedPreferences.Editor editor = preferences.edit();
        // Every stored key outside the kept list is queued for removal first, so keys absent from
        // the document end up deleted. Nothing is written until apply at the end, so a parse error
        // leaves the stored preferences unchanged.
        for (String key : preferences.getAll().keySet()) {
            if (keptKeys == null || !keptKeys.contains(key)) editor.remove(key);
        }

        InputStream is = null;
        try {
            is = activity.getContentResolver().openInputStream(uri);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // setName and set are non-null only between a set's start tag and its end tag.
            String setName = null;
            Set<String> set = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // A string inside a set is one of its items.
                    if (set != null) {
                        // nextText reads the item's text and leaves the parser on the item's end
                        // tag, so only the set's closing tag reaches the END_TAG branch below.
                        set.add(parser.nextText());
                        continue;
                    }
                    String name = parser.getAttributeValue(null, "name");
                    // Elements without a name, such as the root map, are skipped, and so are kept
                    // keys. A kept set is therefore never opened, and its unnamed items are
                    // skipped too.
                    if (name == null || (keptKeys != null && keptKeys.contains(name))) continue;
                    String value = parser.getAttributeValue(null, "value");
                    // Element names not listed here fall through and are ignored.
                    switch (parser.getName()) {
                        case "boolean":
                            // parseBoolean gives false for anything other than "true" in any case,
                            // including a missing value; the number parsers throw instead.
                            editor.putBoolean(name, Boolean.parseBoolean(value));
                            break;
                        case "int":
                            editor.putInt(name, Integer.parseInt(value));
                            break;
                        case "long":
                            editor.putLong(name, Long.parseLong(value));
                            break;
                        case "float":
                            editor.putFloat(name, Float.parseFloat(value));
                            break;
                        case "string":
                            editor.putString(name, parser.nextText());
                            break;
                        case "set":
                            setName = name;
                            set = new HashSet<>();
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG && set != null && "set".equals(parser.getName())) {
                    // The collected set is stored only when its closing tag arrives.
                    editor.putStringSet(setName, set);
                    set = null;
                }
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
        // apply commits the removals and the imported values together.
        editor.apply();
    }
}

package com.daltelin.kurviger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's resources as the pom's aapt step packs them (under the ids of the given R.java, which
 * the build checks), with the values the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * The application and its resources come from the build's packed resources, so each id below
     * resolves as the app resolves it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void resourcesHoldTheValuesTheCodeReads() {
        // The package name must match for the 0x7f ids below to resolve against the app's own
        // package.
        assertEquals("com.daltelin.kurviger", context.getPackageName());
        // R.string.drawer_map, R.array.drawer_map, R.integer.pref_track_color_default
        assertEquals("Map", resources.getString(0x7f0b0032));
        // MainActivity adds " (Pro)" to children 1, 2, 4, 5, 6 of drawer_map and 0 of drawer_tools
        assertEquals(7, resources.getStringArray(0x7f010004).length);
        // drawer_tools has six children, so child 0 is always there to be marked.
        assertEquals(6, resources.getStringArray(0x7f010007).length);
        // AppPreferences.getLanguage2 looks the system language up among the language keys
        assertTrue(java.util.Arrays.asList(resources.getStringArray(0x7f010011)).contains("en"));
        // The high bit is set, so the literal is a negative int, and getInteger has to return
        // those exact 32 bits.
        assertEquals(0xCCD81B60, resources.getInteger(0x7f08006c));
        // Compares the resolved strings, not the ids, so the label may point at any resource
        // holding the same text.
        assertEquals(context.getString(0x7f0b0001), context.getString(context.getApplicationInfo().labelRes));
    }

    @Test
    public void preferenceScreenPassesResourcesToThePreferenceClasses() throws Exception {
        // SeekBarPreference reads its limits from plain attributes naming integer resources.
        Map<String, Integer> seekBar = new HashMap<>();
        // try-with-resources closes the parser even when an assertion inside fails.
        try (XmlResourceParser parser = resources.getXml(0x7f0e0001)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "com.daltelin.preference.SeekBarPreference".equals(parser.getName())
                        && parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "key", 0) == 0x7f0b020b) {
                    for (String attribute : new String[]{"default", "min", "max", "step"}) {
                        // The attributes carry no namespace. A literal instead of a reference
                        // gives id 0, which getInteger rejects.
                        seekBar.put(attribute, resources.getInteger(parser.getAttributeResourceValue(null, attribute, 0)));
                    }
                }
            }
        }
        // pref_track_scale: percent of the track's width
        assertEquals(Integer.valueOf(100), seekBar.get("default"));
        // The default has to lie within the limits.
        assertTrue(seekBar.get("min") <= 100 && seekBar.get("max") >= 100);
        assertEquals(Integer.valueOf(10), seekBar.get("step"));
    }
}

/*
 * Robolectric tests that build each preference class from an AttributeSet made by Attrs, add it to
 * the screen of a bare PreferenceActivity, and check its title, summary and what it stores in the
 * default SharedPreferences. Resource references point at framework booleans, integers and
 * strings, so their values are known without app resources.
 */
package com.daltelin.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The preference classes as preferences.xml declares them: framework attributes (key, title) and
 * the plain ones (restart, alpha, default, min, max, div, unit, off, offStr), each a resource
 * reference. Framework resources stand in for the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * A concrete activity Robolectric can build, which gives the tests a PreferenceManager and a
     * screen.
     */
    public static class Screen extends PreferenceActivity {
    }

    private Screen activity;
    private PreferenceScreen screen;
    private SharedPreferences preferences;
    private int boolTrue, boolFalse;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Screen.class).setup().get();
        screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        activity.setPreferenceScreen(screen);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both booleans are looked up by name in the framework's resources.
        boolTrue = activity.getResources().getIdentifier("config_enableWallpaperService", "bool", "android");
        boolFalse = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // The restart tests rely on this resource reading true.
        assertTrue(activity.getResources().getBoolean(boolTrue));
    }

    private Attrs attrs(String key) {
        // title goes before key, matching the increasing resId order that Attrs asks for.
        return new Attrs().android(android.R.attr.title, "title", "Title").android(android.R.attr.key, "key", key);
    }

    @Test
    public void restartTagsTheTitleAndTwoStateValuesPersist() throws Exception {
        // A restart reference that resolves true adds " (restart required)" to the title; false
        // leaves the title as it is.
        Preference preference = new Preference(activity, attrs("p").ref("restart", boolTrue).build());
        CheckBoxPreference checkBox = new CheckBoxPreference(activity, attrs("c").ref("restart", boolFalse).build());
        SwitchPreference switchPreference = new SwitchPreference(activity, attrs("s").ref("restart", boolTrue).build());
        assertEquals("Title (restart required)", preference.getTitle().toString());
        assertEquals("Title", checkBox.getTitle().toString());
        assertEquals("Title (restart required)", switchPreference.getTitle().toString());

        // Added to the screen before setChecked, so the values are stored under keys "c" and "s".
        screen.addPreference(checkBox);
        screen.addPreference(switchPreference);
        checkBox.setChecked(true);
        switchPreference.setChecked(true);
        assertTrue(preferences.getBoolean("c", false));
        assertTrue(preferences.getBoolean("s", false));
    }

    @Test
    public void listSummariesShowTheChosenEntries() throws Exception {
        ListPreference list = new ListPreference(activity, attrs("l").ref("restart", boolTrue).build());
        assertEquals("Title (restart required)", list.getTitle().toString());
        list.setEntries(new CharSequence[]{"One", "Two"});
        list.setEntryValues(new CharSequence[]{"1", "2"});
        screen.addPreference(list);
        // The summary shows the entry label for value "2", while the preferences store the value
        // itself.
        list.setValue("2");
        assertEquals("Two", list.getSummary().toString());
        assertEquals("2", preferences.getString("l", null));

        MultiSelectListPreference multi = new MultiSelectListPreference(activity, attrs("m").build());
        multi.setEntries(new CharSequence[]{"One", "Two", "Three"});
        multi.setEntryValues(new CharSequence[]{"1", "2", "3"});
        screen.addPreference(multi);
        // Labels follow entry order, not set order: {"3", "1"} shows as "One, Three".
        multi.setValues(new HashSet<>(Arrays.asList("3", "1")));
        assertEquals("One, Three", multi.getSummary().toString());
        assertEquals(new HashSet<>(Arrays.asList("1", "3")), preferences.getStringSet("m", null));
        // An empty selection shows "Off".
        multi.setValues(new HashSet<String>());
        assertEquals("Off", multi.getSummary().toString());
    }

    @Test
    public void colorSummaryHidesAlphaWhenTheAttributeSaysSo() throws Exception {
        ColorPreference withAlpha = new ColorPreference(activity, attrs("a").build());
        ColorPreference opaque = new ColorPreference(activity, attrs("o").ref("alpha", boolFalse).build());
        // With no alpha attribute, all eight hex digits show; with alpha false, the 80 alpha byte
        // is dropped, leaving #112233.
        withAlpha.setColor(0x80112233);
        opaque.setColor(0x80112233);
        assertEquals("#80112233", withAlpha.getSummary().toString());
        assertEquals("#112233", opaque.getSummary().toString());
    }

    private static SeekBar seekBar(View view) {
        // Depth-first search of the dialog view for its first SeekBar; returns null if there is
        // none.
        if (view instanceof SeekBar) return (SeekBar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = seekBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) return bar;
        }
        return null;
    }

    @Test
    public void seekBarReadsItsRangeAndPersistsItsValue() throws Exception {
        // short 200 <= medium 400 <= long 500 (ms), as min, default and max.
        Attrs range = attrs("sb").ref("default", android.R.integer.config_mediumAnimTime)
                .ref("min", android.R.integer.config_shortAnimTime).ref("max", android.R.integer.config_longAnimTime)
                .ref("unit", android.R.string.ok).ref("off", android.R.integer.config_longAnimTime)
                .ref("offStr", android.R.string.cancel).ref("restart", boolTrue);
        SeekBarPreference seekBar = new SeekBarPreference(activity, range.build());
        assertEquals("Title (restart required)", seekBar.getTitle().toString());
        // The summary is the default 400 followed by the unit string "OK".
        assertEquals("400 OK", seekBar.getSummary().toString());

        // The dialog's bar runs from 0 to max - min; OK stores progress + min.
        SeekBar bar = seekBar(seekBar.onCreateDialogView());
        // max 500 - min 200 = 300, and default 400 - 200 = 200.
        assertEquals(300, bar.getMax());
        assertEquals(200, bar.getProgress());
        bar.setProgress(250);
        // Acts like pressing OK: progress 250 + min 200 = 450 is stored.
        seekBar.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(450, preferences.getInt("sb", 0));
        assertEquals("450 OK", seekBar.getSummary().toString());

        // setValue stores the value directly, without a dialog.
        seekBar.setValue(500);
        assertEquals(500, preferences.getInt("sb", 0));
        // A new instance starts from the stored value; the off value shows offStr.
        assertEquals("Cancel", new SeekBarPreference(activity, range.build()).getSummary().toString());

        // div 200 divides the shown value, so 400 shows as "2.0". off is also 200, so once the
        // value is 200 the summary reads "Off", since no offStr is given.
        SeekBarPreference divided = new SeekBarPreference(activity, attrs("d").ref("default", android.R.integer.config_mediumAnimTime)
                .ref("min", android.R.integer.config_shortAnimTime).ref("max", android.R.integer.config_longAnimTime)
                .ref("div", android.R.integer.config_shortAnimTime).ref("off", android.R.integer.config_shortAnimTime).build());
        assertEquals("2.0", divided.getSummary().toString());
        divided.setValue(200);
        assertEquals("Off", divided.getSummary().toString());
    }
}

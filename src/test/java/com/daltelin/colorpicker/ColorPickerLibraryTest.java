/*
 * Drives ColorPickerLibrary's colour dialog through Robolectric and checks what reaches the
 * listener. Every colour the listener receives is appended to chosen, so one list records the
 * results of several dialogs in order.
 */
package com.daltelin.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerLibraryTest {

    private final List<Integer> chosen = new ArrayList<>();

    private AlertDialog show(ColorPickerLibrary library, int color, boolean alpha) {
        library.dialogColor("Color", color, alpha, new ColorAdapter() {
            @Override
            public void onColorSelected(int color) {
                chosen.add(color);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void seekBars(View view, List<SeekBar> bars) {
        // Walks the view tree depth first, so bars are collected in layout order.
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) seekBars(((ViewGroup) view).getChildAt(i), bars);
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The listener runs from a posted callback, so the main looper is idled before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okHandsTheBarsColourToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerLibrary library = new ColorPickerLibrary(activity);

        AlertDialog dialog = show(library, 0x80112233, true);
        List<SeekBar> bars = new ArrayList<>();
        seekBars(shadowOf(dialog).getView(), bars);
        // alpha, red, green, blue
        assertEquals(4, bars.size());
        // Sets red to 0xAB while alpha, green and blue keep 0x80, 0x22 and 0x33 from the start
        // colour, giving 0x80AB2233.
        bars.get(1).setProgress(0xAB);
        ok(dialog);
        assertEquals(List.of(0x80AB2233), chosen);

        // Without alpha the colour is opaque; cancel hands nothing on.
        ok(show(library, 0x80112233, false));
        show(library, 0xFF000000, false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two confirmed dialogs appear, in the order they were confirmed.
        assertEquals(List.of(0x80AB2233, 0xFF112233), chosen);
    }
}

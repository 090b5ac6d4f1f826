/*
 * Lets the user choose an integer in a dialog with a seek bar and stores it under the preference
 * key in the application's default shared preferences. Subclasses set min, max, increment,
 * messageText and seekBarCurrentValue, and supply getCurrentValueText, which formats both the live
 * label in the dialog and the summary. onCreateDialogView maps the stored value onto a zero-based
 * progress range. onProgressChanged snaps user drags to the increment. onClick converts the
 * progress back when the positive button is pressed. Both onClick and setValue write and refresh
 * the summary only when the value has actually changed.
 */
package com.daltelin.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference that displays dialog with SeekBar widget.
 */
abstract class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Default shared preferences of application.
     */
    final SharedPreferences preferencesDefault;
    /**
     * Maximum allowed value.
     */
    int max;
    /**
     * Minimum allowed value.
     */
    int min;
    /**
     * Progress increment.
     *
     * @see android.widget.AbsSeekBar#setKeyProgressIncrement(int)
     */
    int increment = 1;
    /**
     * Text to be displayed above the seek bar.
     */
    String messageText;
    /**
     * Holds current value selected in seek bar.
     */
    int seekBarCurrentValue;
    /**
     * Preference editor.
     */
    private SharedPreferences.Editor editor;
    /**
     * View that displays current value.
     */
    private TextView currentValueTextView;
    /**
     * Seek bar of dialog.
     */
    private SeekBar preferenceSeekBar;

    /**
     * The default shared preferences are fetched once, when the preference is built, and every
     * later read and write through this class uses them.
     */
    SeekBarDialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        preferencesDefault = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button, such as negative, leaves the stored value and the summary as they
        // were, so seek bar moves made in the dialog are dropped.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Update current value
            if (seekBarCurrentValue != preferenceSeekBar.getProgress() + min) {
                seekBarCurrentValue = preferenceSeekBar.getProgress() + min;
                // Save current value
                editor = preferencesDefault.edit();
                editor.putInt(getKey(), seekBarCurrentValue);
                // apply() writes asynchronously, so this method returns before the value reaches
                // storage.
                editor.apply();
                // Update summary
                setSummary(getCurrentValueText(seekBarCurrentValue));
            }
        }
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The padding is converted from dp to pixels using the display density. At density 2.0, 10
        // dp becomes 20 px, and the int cast drops any fraction.
        int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics());
        int px20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics());
        linearLayout.setPadding(px20, px20, px20, px20);
        // The message line is added only when a subclass has set messageText.
        if (messageText != null) {
            TextView message = new TextView(getContext());
            message.setText(messageText);
            message.setPadding(0, 0, 0, px10);
            linearLayout.addView(message);
        }
        currentValueTextView = new TextView(getContext());
        currentValueTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        currentValueTextView.setPadding(0, 0, 0, px10);
        currentValueTextView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(currentValueTextView);
        preferenceSeekBar = new SeekBar(getContext());
        preferenceSeekBar.setOnSeekBarChangeListener(this);
        // The seek bar runs from 0 to max - min. For example, min 5 and max 50 give progress
        // 0..45.
        preferenceSeekBar.setMax(max - min);
        // The stored value is shifted by min and clamped into [0, max - min], where min - min is
        // simply 0. With min 5 and max 50, a stored 60 gives 55, which is clamped to 45, and a
        // stored 2 gives -3, which is clamped to 0.
        preferenceSeekBar.setProgress(Math.min(Math.max(seekBarCurrentValue - min, min - min), max - min));
        preferenceSeekBar.setKeyProgressIncrement(increment);
        linearLayout.addView(preferenceSeekBar);
        // The label is built from the clamped progress, so a stored value outside the range is
        // shown as the nearer bound.
        currentValueTextView.setText(getCurrentValueText(preferenceSeekBar.getProgress() + min));
        return linearLayout;
    }

    /**
     * Receives the real value (progress plus min) and returns the text used for both the dialog
     * label and the summary.
     */
    abstract String getCurrentValueText(int seekBarValue);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        // Programmatic changes are ignored, including the setProgress calls in this method and in
        // onCreateDialogView, so snapping does not trigger itself again.
        if (!isFromUser) {
            return;
        }
        // The label exists only after onCreateDialogView has run, so earlier callbacks do nothing.
        if (currentValueTextView == null) {
            return;
        }
        // Snap the value to the nearest increment
        int val = Math.round((float) (progress + min) / increment) * increment;
        // With an increment of 1, val already equals progress + min, so the bar does not need to
        // be moved.
        if (increment > 1) {
            preferenceSeekBar.setProgress(Math.min(Math.max(val - min, min - min), max - min));
        }
        currentValueTextView.setText(getCurrentValueText(val));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Set the value of preference.
     *
     * @param value to be set
     */
    public void setValue(int value) {
        // An unchanged value causes no write and no summary update.
        if (seekBarCurrentValue != value) {
            seekBarCurrentValue = value;
            editor = preferencesDefault.edit();
            editor.putInt(getKey(), seekBarCurrentValue);
            editor.apply();
            // Update summary
            setSummary(getCurrentValueText(seekBarCurrentValue));
        }
    }
}

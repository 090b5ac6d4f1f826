/*
 * Builds a scrollable form for picking a color: a row with a hex label drawn on the current color
 * beside a spinner of preset swatches, then one labeled seek bar per channel, each ranging 0 to
 * 255. The bars are the single source of the color; updateColor reads them, repaints the shared
 * preview drawable behind the hex text and rewrites the labels. User drags and spinner choices
 * both end in updateColor, while progress set from code does not, so callers that set bars
 * directly must call updateColor themselves. With alpha off, the alpha row is hidden and alpha is
 * read as 0xFF.
 */
package com.daltelin.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;

class ColorPickerView extends ScrollView implements SeekBar.OnSeekBarChangeListener {

    /**
     * When false, every color built here uses 0xFF for alpha whatever the alpha bar holds.
     */
    private final boolean alphaEnabled;
    final ColorPickerManager manager;
    /**
     * One drawable serves as the hex text's background, so setting its color in updateColor
     * repaints the preview.
     */
    private final GradientDrawable preview;
    /**
     * Package-visible so the dialog can set the initial values and read the final color.
     */
    final SeekBar alphaBar, redBar, blueBar, greenBar;
    private final Spinner presetSpinner;
    private final TextView alphaLabel, redLabel, greenLabel, blueLabel, hexText;

    ColorPickerView(ColorPickerManager manager, int color, boolean alpha) {
        // The activity from the weak reference becomes the view's context, so it must still be
        // alive when the view is built.
        super(manager.activityRef.get());
        this.manager = manager;
        this.alphaEnabled = alpha;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 20dp converted to pixels for the current screen density, used as padding on all four
        // sides.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(margin, margin, margin, margin);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(sub, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        preview = new GradientDrawable();
        preview.setCornerRadius(radius);

        hexText = new TextView(getContext());
        hexText.setBackground(preview);
        hexText.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        hexText.setPadding(padding, padding, padding, padding);

        // Width 0 with weight 1, here and on the spinner, splits the row evenly between the hex
        // text and the spinner.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // margin is reused: it holds 5dp from here until it is set to 10dp, so the spinner's left
        // margin below is also 5dp, mirroring the text's right margin.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        textParams.setMargins(0, 0, margin, 0);
        textParams.weight = 1f;
        sub.addView(hexText, textParams);

        presetSpinner = new Spinner(manager.activityRef.get()) {

            // Reselecting the current item still notifies the listener
            @Override
            public void setSelection(int position) {
                // The position is read before the super call changes it, so a repeat choice is
                // detected against the old value and the listener reloads that swatch into the
                // bars even after they were dragged.
                int oldPosition = getSelectedItemPosition();
                super.setSelection(position);
                if (getOnItemSelectedListener() != null && position == oldPosition) {
                    getOnItemSelectedListener().onItemSelected(this, getSelectedView(), oldPosition, getSelectedItemId());
                }
            }
        };
        // The first entry is the color the dialog opened with, followed by seven fixed presets, so
        // choosing position 0 restores the starting color.
        Integer[] palette = {color, Color.RED, 0xFFFF8000, Color.YELLOW, 0xFF008000, Color.CYAN, Color.BLUE, 0xFF8000FF};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(), android.R.layout.simple_spinner_item, palette) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows show only the swatch as background; clearing the text hides the
                // Integer's toString.
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setBackgroundColor(getItem(position));
                view.setText(null);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner always shows the same label text instead of the selected
                // number.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                view.setText(manager.resourceProxy.getString(ResourceProxy.string.colorpicker_label_colors));
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(adapter);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        spinnerParams.setMargins(margin, 0, 0, 0);
        spinnerParams.weight = 1f;
        sub.addView(presetSpinner, spinnerParams);

        sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.VERTICAL);
        // Without alpha the whole alpha row is GONE and takes no space.
        sub.setVisibility(alpha ? VISIBLE : GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        layoutParams.setMargins(0, margin, 0, 0);
        container.addView(sub, layoutParams);

        alphaLabel = new TextView(getContext());
        alphaLabel.setTypeface(Typeface.DEFAULT_BOLD);
        sub.addView(alphaLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        alphaBar = new SeekBar(getContext());
        alphaBar.setMax(255);
        // mutate gives this bar its own drawable state, so tinting it does not change the state
        // other seek bars share; SRC_IN fills the drawn shape with the given tint.
        alphaBar.getProgressDrawable().mutate().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
        alphaBar.getThumb().mutate().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        sub.addView(alphaBar, layoutParams);

        // Each remaining channel repeats the alpha block: a new vertical row with a 10dp top
        // margin, a bold label, and a tinted bar capped at 255.
        sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        container.addView(sub, layoutParams);

        redLabel = new TextView(getContext());
        redLabel.setTypeface(Typeface.DEFAULT_BOLD);
        sub.addView(redLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        redBar = new SeekBar(getContext());
        redBar.setMax(255);
        redBar.getProgressDrawable().mutate().setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN));
        redBar.getThumb().mutate().setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        sub.addView(redBar, layoutParams);

        sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        container.addView(sub, layoutParams);

        greenLabel = new TextView(getContext());
        greenLabel.setTypeface(Typeface.DEFAULT_BOLD);
        sub.addView(greenLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        greenBar = new SeekBar(getContext());
        greenBar.setMax(255);
        greenBar.getProgressDrawable().mutate().setColorFilter(new PorterDuffColorFilter(0xFF00C000, PorterDuff.Mode.SRC_IN));
        greenBar.getThumb().mutate().setColorFilter(new PorterDuffColorFilter(0xFF00C000, PorterDuff.Mode.SRC_IN));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        sub.addView(greenBar, layoutParams);

        sub = new LinearLayout(getContext());
        sub.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        container.addView(sub, layoutParams);

        blueLabel = new TextView(getContext());
        blueLabel.setTypeface(Typeface.DEFAULT_BOLD);
        sub.addView(blueLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        blueBar = new SeekBar(getContext());
        blueBar.setMax(255);
        blueBar.getProgressDrawable().mutate().setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
        blueBar.getThumb().mutate().setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, 0);
        sub.addView(blueBar, layoutParams);

        // Listeners are attached last, once all bars and the spinner exist, because the callbacks
        // touch every one of them.
        setupListeners();
    }

    private void setupListeners() {
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                int color = (int) presetSpinner.getAdapter().getItem(position);
                // Alpha comes from the preset only when enabled, otherwise 0xFF, matching how
                // updateColor reads it.
                int alpha = (alphaEnabled) ? ColorUtils.a(color) : 0xFF;
                int r = ColorUtils.r(color);
                int g = ColorUtils.g(color);
                int b = ColorUtils.b(color);
                // These setProgress calls come from code, so onProgressChanged ignores them and
                // updateColor runs once after all four are set.
                alphaBar.setProgress(alpha);
                redBar.setProgress(r);
                greenBar.setProgress(g);
                blueBar.setProgress(b);
                updateColor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The view itself handles all four bars, so every bar change goes through
        // onProgressChanged.
        alphaBar.setOnSeekBarChangeListener(this);
        redBar.setOnSeekBarChangeListener(this);
        greenBar.setOnSeekBarChangeListener(this);
        blueBar.setOnSeekBarChangeListener(this);
    }

    void updateColor() {
        // Example: with alpha disabled and bars at R 255, G 128, B 0, a is 0xFF and those four
        // values go to ColorUtils.color.
        int a = (alphaEnabled) ? alphaBar.getProgress() : 0xFF;
        int r = redBar.getProgress();
        int g = greenBar.getProgress();
        int b = blueBar.getProgress();
        int color = ColorUtils.color(a, r, g, b);

        preview.setColor(color);
        // 1dp outline width in pixels; the outline color is 0 when a is 0, otherwise a fixed
        // value.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        preview.setStroke(strokeWidth, (a == 0) ? 0 : 0x4C000000);
        // Alpha is passed to hexString only when enabled.
        hexText.setText((alphaEnabled) ? ColorUtils.hexString(a, r, g, b) : ColorUtils.hexString(r, g, b));
        // Below 0x80, 128 of 255, the preview is less than half opaque; then, when the theme flag
        // equals ColorUtils.isDark(color), inverseBW's result goes through ColorUtils.invert,
        // otherwise it is used directly.
        if (a < 0x80 && CoreConstants.THEME_LIGHT == ColorUtils.isDark(color)) {
            hexText.setTextColor(ColorUtils.invert(ColorUtils.inverseBW(color)));
        } else {
            hexText.setTextColor(ColorUtils.inverseBW(color));
        }

        // Labels show plain decimal values, e.g. "A: 255".
        alphaLabel.setText("A: " + a);
        redLabel.setText("R: " + r);
        greenLabel.setText("G: " + g);
        blueLabel.setText("B: " + b);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags refresh here; code-driven changes rely on the caller calling
        // updateColor.
        if (!fromUser) {
            return;
        }
        updateColor();
    }

    /**
     * Touch start and stop need no handling, since updates happen on each change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

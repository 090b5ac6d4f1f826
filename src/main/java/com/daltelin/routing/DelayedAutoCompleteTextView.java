/*
 * Postpones autocomplete filtering: each text change cancels the pending request and schedules a
 * new one on a Handler tied to the constructing thread's looper, so filtering runs only after
 * typing pauses for filterDelay milliseconds (750 by default). An optional progress bar is shown
 * when a request is scheduled and hidden when filtering completes or the text turns out too short.
 * While the suggestion popup is open, Back first hides the soft keyboard.
 */
package com.daltelin.routing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

class DelayedAutoCompleteTextView extends AutoCompleteTextView {

    private int filterDelay = 750;
    private ProgressBar progressBar;

    private final Handler filterHandler;

    DelayedAutoCompleteTextView(Context context) {
        super(context);

        setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        filterHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The length is checked again when the delay ends, because the text may have
                // shrunk meanwhile; if no filtering runs, onFilterComplete will not fire, so the
                // progress bar is hidden here.
                if (enoughToFilter())
                    DelayedAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
                else if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override
    public void onFilterComplete(int count) {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        super.onFilterComplete(count);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Back is consumed only if the keyboard was actually hidden; otherwise the default
            // handling runs and can close the popup.
            if (inputManager.hideSoftInputFromWindow(findFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS))
                return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        // Removing the pending message restarts the delay, so during fast typing only the last
        // text is filtered.
        filterHandler.removeMessages(100);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(100, text), filterDelay);
    }

    void setFilterDelay(int filterDelay) {
        this.filterDelay = filterDelay;
    }

    void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}

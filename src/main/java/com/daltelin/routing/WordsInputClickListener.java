/*
 * OK-button handler for the words dialog. It reads the typed text, removes the current marker and
 * resolves the words on a new thread, so the lookup does not block the UI.
 */
package com.daltelin.routing;

import android.content.DialogInterface;

class WordsInputClickListener implements DialogInterface.OnClickListener {

    final What3WordsOverlay overlay;
    final WordsInputView inputView;

    WordsInputClickListener(final What3WordsOverlay overlay, final WordsInputView inputView) {
        this.overlay = overlay;
        this.inputView = inputView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String words = inputView.input.getText().toString();
        overlay.clearOverlay();
        new Thread(new WordsToPositionTask(this, words)).start();
    }
}

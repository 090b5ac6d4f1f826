/*
 * Handles the OK button of the plus-code dialog. It reads the typed text on the UI thread, removes
 * the current marker, and starts a PlusCodeSearchTask on a new thread to decode the text.
 */
package com.daltelin.routing;

import android.content.DialogInterface;

class PlusCodeSearchClickListener implements DialogInterface.OnClickListener {

    final PlusCodeInputView plusCodeInputView;
    final PlusCodeOverlay owner;

    PlusCodeSearchClickListener(PlusCodeOverlay owner, PlusCodeInputView plusCodeInputView) {
        this.owner = owner;
        this.plusCodeInputView = plusCodeInputView;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Read here, on the UI thread, before any background work begins.
        String text = plusCodeInputView.input.getText().toString();
        owner.removeOverlay();
        new Thread(new PlusCodeSearchTask(this, text)).start();
    }
}

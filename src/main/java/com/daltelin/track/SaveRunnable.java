/*
 * Runs one export on a background thread. When the listener carries a URI it writes the track to
 * that document, and otherwise to a file named by the entered name. The options are read from
 * TrackOptionsView's static fields, so they reflect what SaveClickListener stored just before
 * starting this thread.
 */
package com.daltelin.track;

class SaveRunnable implements Runnable {

    private final SaveClickListener listener;

    private final String name;

    SaveRunnable(SaveClickListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void run() {
        // A null URI means the dialog was opened to enter a file name.
        if (listener.uri != null) {
            listener.dialogs.manager.trackView.exportToUri(listener.uri, TrackOptionsView.defaultFormat, TrackOptionsView.withElevation, TrackOptionsView.withTime, TrackOptionsView.withAccuracy, TrackOptionsView.withSpeed);
        } else {
            listener.dialogs.manager.trackView.exportToFile(name, TrackOptionsView.defaultFormat, TrackOptionsView.withElevation, TrackOptionsView.withTime, TrackOptionsView.withAccuracy, TrackOptionsView.withSpeed);
        }
    }
}

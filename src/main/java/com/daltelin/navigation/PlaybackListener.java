/*
 * Callbacks for the three playback controls; long-press variants report handling.
 */
package com.daltelin.navigation;

interface PlaybackListener {

    boolean onNext(boolean longPress);

    void onPlayPause();

    boolean onPrevious(boolean longPress);
}

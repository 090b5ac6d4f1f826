/*
 * Abstract base for playback listeners, adding nothing to the interface.
 */
package com.daltelin.navigation;

abstract class PlaybackListenerBase implements PlaybackListener {
}

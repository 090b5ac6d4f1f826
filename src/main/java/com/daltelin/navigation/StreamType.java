/*
 * Maps a stored stream name to one of the Android AudioManager stream constants, falling back to
 * music for any name it does not recognize.
 */
package com.daltelin.navigation;

import android.media.AudioManager;

public enum StreamType {
    MUSIC("Music"),
    NOTIFICATION("Notification"),
    VOICE("Voice");

    private final String rawName;

    StreamType(final String rawName) {
        this.rawName = rawName;
    }

    /**
     * Matching is exact and case-sensitive, so null or unknown input such as "voice" returns
     * MUSIC.
     */
    public static StreamType fromRawName(String rawName) {
        for (final StreamType streamType : StreamType.values()) {
            if (streamType.rawName.equals(rawName)) return streamType;
        }
        return MUSIC;
    }

    /**
     * The default branch gives the switch statement a return on every path, which Java requires
     * even though the three constants are all covered.
     */
    int getStreamType() {
        switch (this) {
            case MUSIC:
                return AudioManager.STREAM_MUSIC;
            case NOTIFICATION:
                return AudioManager.STREAM_NOTIFICATION;
            case VOICE:
                return AudioManager.STREAM_VOICE_CALL;
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }
}

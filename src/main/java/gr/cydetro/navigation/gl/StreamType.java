/*
 * Maps stored stream names to Android audio stream constants, falling back to the music stream
 * whenever a name is not recognised.
 */
package gr.cydetro.navigation.gl;

import android.media.AudioManager;

public enum StreamType
{
    MUSIC("Music"),
    NOTIFICATION("Notification"),
    VOICE("Voice");

    private final String rawName;

    StreamType(String rawName)
    {
        this.rawName = rawName;
    }

    /**
     * Matches case-sensitively on rawName; a null or unknown name returns MUSIC.
     */
    public static StreamType fromRawName(String rawName)
    {
        for (StreamType mode : values()) {
            if (mode.rawName.equals(rawName)) {
                return mode;
            }
        }

        return MUSIC;
    }

    /**
     * Package-private; VOICE selects the voice-call stream rather than a media stream.
     */
    int getStreamType()
    {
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

/*
 * Two speech modes with raw names; fromRawName matches exactly and case-sensitively, returning
 * NORMAL for null or any unknown name.
 */
package com.daltelin.navigation;

public enum TextToSpeechMode {
    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    TextToSpeechMode(String rawName) {
        this.rawName = rawName;
    }

    public static TextToSpeechMode fromRawName(String rawName) {
        for (final TextToSpeechMode textToSpeechMode : TextToSpeechMode.values()) {
            if (textToSpeechMode.rawName.equals(rawName)) {
                return textToSpeechMode;
            }
        }
        return NORMAL;
    }
}

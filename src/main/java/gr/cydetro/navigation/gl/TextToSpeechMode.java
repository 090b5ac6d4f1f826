/*
 * Parses a speech mode from its stored name; names match case-sensitively, and a null or unknown
 * name gives NORMAL.
 */
package gr.cydetro.navigation.gl;

public enum TextToSpeechMode
{
    ADVANCED("Advanced"),

    NORMAL("Normal");

    public final String rawName;

    TextToSpeechMode(String rawName)
    {
        this.rawName = rawName;
    }

    public static TextToSpeechMode fromRawName(String rawName)
    {
        for (TextToSpeechMode s : values()) {
            if (s.rawName.equals(rawName)) {
                return s;
            }
        }

        return NORMAL;
    }
}

package com.daltelin.core;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return the text encoded for a URL query (UTF-8)
     */
    public static String encodeUrl(String text) {
        try {
            // URLEncoder uses form encoding: a space becomes '+', not "%20".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String decodeUrl(String text) {
        try {
            // '+' decodes to a space; a malformed % escape throws IllegalArgumentException.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Escapes the five characters that XML reserves, but keeps the {@code <br>} line breaks.
     */
    public static String simpleXMLEscape(String text) {
        if (text == null)
            return null;
        // & goes first so the later entities are not escaped twice; the last replace turns the
        // escaped <br> back into a tag.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;").replace("&lt;br&gt;", "<br>");
    }

    /**
     * @return the text with its first letter upper case
     */
    public static String firstBig(String text) {
        if (isEmpty(text))
            return text;
        // Uses the default locale: in Turkish a leading 'i' becomes 'İ'.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}

package com.daltelin.navigation.model;

import android.text.Html;

/**
 * Plain text of the HTML instruction texts.
 */
final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Null gives null; trim drops the line breaks the conversion leaves at the ends.
     */
    static String stripHtml(String html) {
        if (html == null) return null;
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}

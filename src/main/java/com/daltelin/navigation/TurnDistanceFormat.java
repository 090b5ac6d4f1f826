/*
 * Builds the spoken form of a distance or speed unit for voice guidance from the session's unit
 * system, voice language and text-to-speech mode. speechDistance gets a value and unit pair from
 * RouteUtils, and speechSpeedUnit reads the unit system's speed abbreviation. Both return that raw
 * form unchanged when the mode is NORMAL or the voice language is not listed. Otherwise they
 * replace the decimal separator and unit abbreviations with localized words from the session's
 * resource proxy.
 */
package com.daltelin.navigation;

import java.util.Arrays;
import java.util.List;

final class TurnDistanceFormat {

    // Languages for which distances and units are spelled out for text-to-speech
    private static final List<String> ttsLanguageCodes = Arrays.asList("cs", "da", "de", "el", "en", "es", "fr", "it", "nl", "pl", "pt", "sv");

    /**
     * Returns a two-element array of value and unit, and relies on RouteUtils giving at least two
     * elements. For example, "1.5" and "km" become "1", the navigation_tts_comma word, "5", and
     * the plural kilometers string.
     */
    static String[] speechDistance(NavigationSession session, final int meters) {
        String[] distance = RouteUtils.getDistanceStringsForLocale(meters, session.unitLibrary.getUnitSystem(), session.getVoiceLanguage());
        if (session.textToSpeechMode == TextToSpeechMode.NORMAL)
            return distance;
        // Only the language part of the voice Locale is compared, so region variants such as en-GB
        // still match "en".
        if (!ttsLanguageCodes.contains(session.getVoiceLanguage().getLanguage()))
            return distance;
        String value = distance[0];
        String unit = distance[1];

        // Both comma and period count as decimal separators, and only an exact two-part split is
        // rewritten; "1,234.5" splits into three parts and stays as it is.
        String[] components = value.split("[,.]");
        if (components.length == 2) {
            value = components[0] + " " + session.resourceProxy.getString(ResourceProxy.string.navigation_tts_comma, session.getVoiceLanguage()) + " " + components[1];
        }
        // The singular word is used only when the whole value is exactly "1". A rewritten "1.0" no
        // longer equals "1", so it gets the plural form.
        boolean singular = value.equals("1");
        // Units with no case here, such as "yd", keep their abbreviation.
        switch (unit) {
            case "m":
                unit = session.resourceProxy.getString(singular ? ResourceProxy.string.navigation_tts_meter : ResourceProxy.string.navigation_tts_meters, session.getVoiceLanguage());
                break;
            case "ft":
                unit = session.resourceProxy.getString(singular ? ResourceProxy.string.navigation_tts_foot : ResourceProxy.string.navigation_tts_feet, session.getVoiceLanguage());
                break;
            case "km":
                unit = session.resourceProxy.getString(singular ? ResourceProxy.string.navigation_tts_kilometer : ResourceProxy.string.navigation_tts_kilometers, session.getVoiceLanguage());
                break;
            case "mi":
                unit = session.resourceProxy.getString(singular ? ResourceProxy.string.navigation_tts_mile : ResourceProxy.string.navigation_tts_miles, session.getVoiceLanguage());
                break;
            case "nmi":
                unit = session.resourceProxy.getString(singular ? ResourceProxy.string.navigation_tts_nautical_mile : ResourceProxy.string.navigation_tts_nautical_miles, session.getVoiceLanguage());
                break;
        }
        return new String[]{value, unit};
    }

    /**
     * Maps km/h, mph and kt to spoken phrases in the same mode and language cases as
     * speechDistance; any other abbreviation is returned unchanged.
     */
    static String speechSpeedUnit(NavigationSession session) {
        String speedUnit = session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale;
        if (session.textToSpeechMode == TextToSpeechMode.NORMAL)
            return speedUnit;
        if (!ttsLanguageCodes.contains(session.getVoiceLanguage().getLanguage()))
            return speedUnit;
        speedUnit = session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale;
        switch (speedUnit) {
            case "km/h":
                speedUnit = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_kilometers_per_hour, session.getVoiceLanguage());
                break;
            case "mph":
                speedUnit = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_miles_per_hour, session.getVoiceLanguage());
                break;
            case "kt":
                speedUnit = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_nautical_miles_per_hour, session.getVoiceLanguage());
                break;
        }
        return speedUnit;
    }
}

/*
 * Fetches a ResString's text from the Resources bundle in the given class's package.
 */
package com.daltelin.core;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleMessages {

    private final Class<?> clazz;

    public BundleMessages(final Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getMessage(ResString resString) {
        return getMessage(resString, Locale.getDefault());
    }

    public String getMessage(ResString resString, Locale locale) {
        // English locales load the root bundle; an absent key makes getString throw
        // MissingResourceException.
        return ResourceBundle.getBundle(clazz.getPackage().getName() + ".Resources", locale.getLanguage().equals("en") ? Locale.ROOT : locale).getString(resString.name());
    }
}

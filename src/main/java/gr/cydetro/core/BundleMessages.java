/*
 * Reads localized strings from a ResourceBundle named after the given class's package plus
 * .Resources, using a ResString constant's name as the key.
 */
package gr.cydetro.core;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleMessages {

    private final Class<?> clazz;

    // CONSTRUCTOR ––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public BundleMessages(Class<?> clazz) {
        this.clazz = clazz;
    }

    // PUBLIC METHODS ––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public String getMessage(ResString resId) {
        return getMessage(resId, Locale.getDefault());
    }

    public String getMessage(ResString resId, Locale locale) {
        String baseName = clazz.getPackage().getName() + ".Resources";
        // Use ROOT for default "en" locale
        if (locale.getLanguage().equals("en")) {
            locale = Locale.ROOT;
        }
        // For a class in gr.cydetro.core the base name is gr.cydetro.core.Resources; a locale such
        // as en_US has language en and so reads the root bundle, and a missing key makes getString
        // throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
        return bundle.getString(resId.name());
    }
}

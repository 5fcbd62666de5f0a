/*
 * Gives localized text for three Gson error keys from one resource bundle. Each key has a method
 * that returns a Localizable handle and a companion method that resolves that handle to a String
 * through the shared Localizer.
 */
package org.glassfish.jersey.gson;

import java.util.Locale;
import java.util.ResourceBundle;

import org.glassfish.jersey.internal.l10n.Localizable;
import org.glassfish.jersey.internal.l10n.LocalizableMessageFactory;
import org.glassfish.jersey.internal.l10n.Localizer;

public final class LocalizationMessages {

    private static final String BUNDLE_NAME = "org.glassfish.jersey.gson.localization";
    /**
     * The factory builds message handles for keys in BUNDLE_NAME and obtains bundles through
     * BundleSupplier below.
     */
    private static final LocalizableMessageFactory MESSAGE_FACTORY = new LocalizableMessageFactory(BUNDLE_NAME, new BundleSupplier());
    /**
     * A single Localizer is shared by all three String-returning methods.
     */
    private static final Localizer LOCALIZER = new Localizer();

    public static Localizable localizableERROR_GSON_SERIALIZATION() {
        return MESSAGE_FACTORY.getMessage("error.gson.serialization");
    }

    /**
     * @return localized message for the "error.gson.serialization" key.
     */
    public static String ERROR_GSON_SERIALIZATION() {
        return LOCALIZER.localize(localizableERROR_GSON_SERIALIZATION());
    }

    public static Localizable localizableERROR_GSON_EMPTYSTREAM() {
        return MESSAGE_FACTORY.getMessage("error.gson.emptystream");
    }

    /**
     * @return localized message for the "error.gson.emptystream" key.
     */
    public static String ERROR_GSON_EMPTYSTREAM() {
        return LOCALIZER.localize(localizableERROR_GSON_EMPTYSTREAM());
    }

    public static Localizable localizableERROR_GSON_DESERIALIZATION() {
        return MESSAGE_FACTORY.getMessage("error.gson.deserialization");
    }

    /**
     * @return localized message for the "error.gson.deserialization" key.
     */
    public static String ERROR_GSON_DESERIALIZATION() {
        return LOCALIZER.localize(localizableERROR_GSON_DESERIALIZATION());
    }

    private static class BundleSupplier implements LocalizableMessageFactory.ResourceBundleSupplier {

        @Override
        public ResourceBundle getResourceBundle(Locale locale) {
            // ResourceBundle.getBundle throws MissingResourceException if no bundle for this name
            // can be found.
            return ResourceBundle.getBundle(BUNDLE_NAME, locale);
        }
    }

}

/*
 * Maps a two-letter language code to the matching SKMaps.SKLanguage constant, ignoring case, and
 * returns null for null or for any code it does not recognise.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKMaps;

class SKMapSettingsParser {

    /**
     * For example, "DE" and "de" both yield LANGUAGE_DE, while "pt" falls through every branch to
     * null, so callers must handle a null result.
     */
    static SKMaps.SKLanguage parseLanguage(String language) {
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                return SKMaps.SKLanguage.LANGUAGE_EN;
            } else if (language.equalsIgnoreCase("de")) {
                return SKMaps.SKLanguage.LANGUAGE_DE;
            } else if (language.equalsIgnoreCase("fr")) {
                return SKMaps.SKLanguage.LANGUAGE_FR;
            } else if (language.equalsIgnoreCase("it")) {
                return SKMaps.SKLanguage.LANGUAGE_IT;
            } else if (language.equalsIgnoreCase("es")) {
                return SKMaps.SKLanguage.LANGUAGE_ES;
            } else if (language.equalsIgnoreCase("ru")) {
                return SKMaps.SKLanguage.LANGUAGE_RU;
            } else if (language.equalsIgnoreCase("tr")) {
                return SKMaps.SKLanguage.LANGUAGE_TR;
            }
        }
        return null;
    }
}

/*
 * Holds how map names are labeled: a primary and a fallback language, an option for each of two
 * labels, and two flags. Every field has a default, so a new instance already labels in the local
 * language, falls back to English and has no second label.
 */
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKMaps;

/**
 * The languages and labels of the map's names.
 */
public class SKMapInternationalizationSettings {

    /** What a map label shows. */
    public enum SKMapInternationalizationOption {
        /**
         * Each option carries a fixed int code, from 0 for none to 3 for international. getValue
         * reads the code and forInt turns it back into the option.
         */
        SK_MAP_INTERNATIONALIZATION_OPTION_NONE(0),
        SK_MAP_INTERNATIONALIZATION_OPTION_LOCAL(1),
        SK_MAP_INTERNATIONALIZATION_OPTION_TRANSLITERATED(2),
        SK_MAP_INTERNATIONALIZATION_OPTION_INTL(3);

        private int value;

        SKMapInternationalizationOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans all constants for a matching code instead of indexing by ordinal, so the lookup
         * does not depend on constant order. For example, forInt(2) returns the transliterated
         * option, while forInt(4) throws IllegalArgumentException with the bad code in its
         * message.
         */
        public static SKMapInternationalizationOption forInt(int value) {
            for (SKMapInternationalizationOption option : values()) {
                if (option.value == value) {
                    return option;
                }
            }
            throw new IllegalArgumentException("Invalid SKMapInternationalizationOption id : " + value);
        }
    }

    private SKMaps.SKLanguage primaryLanguage = SKMaps.SKLanguage.LANGUAGE_LOCAL;

    private SKMaps.SKLanguage fallbackLanguage = SKMaps.SKLanguage.LANGUAGE_EN;

    private SKMapInternationalizationOption firstLabelOption = SKMapInternationalizationOption.SK_MAP_INTERNATIONALIZATION_OPTION_LOCAL;

    private SKMapInternationalizationOption secondLabelOption = SKMapInternationalizationOption.SK_MAP_INTERNATIONALIZATION_OPTION_NONE;

    /**
     * Both flags start false, as Java booleans do when they have no initializer.
     */
    private boolean showBothLabels;

    private boolean backupTranslit;

    public SKMaps.SKLanguage getPrimaryLanguage() {
        return primaryLanguage;
    }

    public void setPrimaryLanguage(SKMaps.SKLanguage primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    public SKMaps.SKLanguage getFallbackLanguage() {
        return fallbackLanguage;
    }

    public void setFallbackLanguage(SKMaps.SKLanguage fallbackLanguage) {
        this.fallbackLanguage = fallbackLanguage;
    }

    public SKMapInternationalizationOption getFirstLabelOption() {
        return firstLabelOption;
    }

    public void setFirstLabelOption(SKMapInternationalizationOption firstLabelOption) {
        this.firstLabelOption = firstLabelOption;
    }

    public SKMapInternationalizationOption getSecondLabelOption() {
        return secondLabelOption;
    }

    public void setSecondLabelOption(SKMapInternationalizationOption secondLabelOption) {
        this.secondLabelOption = secondLabelOption;
    }

    public boolean isShowBothLabels() {
        return showBothLabels;
    }

    public void setShowBothLabels(boolean showBothLabels) {
        this.showBothLabels = showBothLabels;
    }

    public boolean isBackupTranslit() {
        return backupTranslit;
    }

    public void setBackupTranslit(boolean backupTranslit) {
        this.backupTranslit = backupTranslit;
    }

    @Override
    public String toString() {
        // Prints all six fields; the option enums print their constant names, since they do not
        // override toString.
        return "SKMapInternationalizationSettings [primaryLanguage=" + primaryLanguage + ", fallbackLanguage="
                + fallbackLanguage + ", firstLabelOption=" + firstLabelOption + ", secondLabelOption=" + secondLabelOption
                + ", showBothLabels=" + showBothLabels + ", backupTranslit=" + backupTranslit + "]";
    }
}

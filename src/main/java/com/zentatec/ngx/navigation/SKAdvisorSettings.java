/*
 * Holds the advisor's paths, voice, language and type as plain fields. The voice folder name and
 * the language are stored apart, so changing one never changes the other, and both start on
 * English.
 */
package com.zentatec.ngx.navigation;

/**
 * Where the audio advisor finds its resources, and how it speaks.
 */
public class SKAdvisorSettings {

    /** How advices are spoken. */
    public enum SKAdvisorType {
        /**
         * Unlike the language enum, these constants carry no code or string value.
         */
        AUDIO_FILES, TEXT_TO_SPEECH
    }

    /** The advisor's languages, by their folder names. */
    public enum SKAdvisorLanguage {
        /**
         * For example, getValue gives "de" for LANGUAGE_DE.
         */
        LANGUAGE_EN("en"), LANGUAGE_DE("de"), LANGUAGE_FR("fr"), LANGUAGE_IT("it"), LANGUAGE_ES("es"),
        LANGUAGE_RU("ru"), LANGUAGE_TR("tr");

        private String value;

        SKAdvisorLanguage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Null until set, as is advisorConfigPath.
     */
    private String resourcePath;

    private String advisorConfigPath;

    /**
     * Matches the value of LANGUAGE_EN by default, but it is a separate string that setLanguage
     * does not touch.
     */
    private String advisorVoice = "en";

    private SKAdvisorLanguage language = SKAdvisorLanguage.LANGUAGE_EN;

    private SKAdvisorType advisorType = SKAdvisorType.AUDIO_FILES;

    /**
     * @return the folder holding one folder a voice
     */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getAdvisorConfigPath() {
        return advisorConfigPath;
    }

    public void setAdvisorConfigPath(String advisorConfigPath) {
        this.advisorConfigPath = advisorConfigPath;
    }

    /**
     * @return the name of the voice folder
     */
    public String getAdvisorVoice() {
        return advisorVoice;
    }

    public void setAdvisorVoice(String advisorVoice) {
        this.advisorVoice = advisorVoice;
    }

    public SKAdvisorLanguage getLanguage() {
        return language;
    }

    public void setLanguage(SKAdvisorLanguage language) {
        this.language = language;
    }

    public SKAdvisorType getAdvisorType() {
        return advisorType;
    }

    public void setAdvisorType(SKAdvisorType advisorType) {
        this.advisorType = advisorType;
    }

    @Override
    public String toString() {
        // Prints all five fields; a path that was never set prints as "null".
        return "SKAdvisorSettings [resourcePath=" + resourcePath + ", advisorConfigPath=" + advisorConfigPath
                + ", advisorVoice=" + advisorVoice + ", language=" + language + ", advisorType=" + advisorType + "]";
    }
}

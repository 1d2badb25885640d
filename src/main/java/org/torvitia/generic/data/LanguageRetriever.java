/*
 * Turns the manifest's languages into display lists and device-specific locales. The language list
 * is taken once, in the constructor, from MediaManifest.getSystem(), or is empty when that returns
 * null. getLocaleForLanguage picks one of four LocaleSet values from Device checks, and each
 * public wrapper passes its set to one of two private lookups that ask the LanguageRegistry for
 * the lowercased vgrCode.
 */
package org.torvitia.generic.data;

import language.LanguageRegistry;

import cf.LanguageLocales;
import cf.LocaleSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.torvitia.generic.Device;

public class LanguageRetriever {
    List<Language> languageList;
    LanguageRegistry languageManager;
    /**
     * Compared against the lowercased vgrCode, so "UKR" matches "ukr".
     */
    private List<String> displayedLangsBlacklist = Arrays.asList("ceb", "ukr", "nde");


    public LanguageRetriever(LanguageRegistry languageManager) {
        this.languageManager = languageManager;

        MediaManifest manifest = MediaManifest.getSystem();
        if (manifest != null) {
            languageList = manifest.languages;
        } else {
            languageList = new ArrayList<>();
        }
    }

    private Locale getLocaleForAgapao(Language language, LocaleSet localeSet) {
        String vgrLangCode = language.vgrCode.toLowerCase();

        LanguageLocales cfLang = languageManager.findLanguage(vgrLangCode);
        return cfLang.getLocale(localeSet);
    }

    /**
     * Same registry lookup as the Agapao variant, except for five codes: spn and rus keep the
     * registry's language but take the uppercased iso2Code as the country (SPN with "es" gives
     * country "ES"), while tag, nor and lua return fixed locales whatever the LocaleSet.
     */
    private Locale getLocaleForHero(Language language, LocaleSet localeSet) {
        String vgrLangCode = language.vgrCode.toLowerCase();

        LanguageLocales cfLang = languageManager.findLanguage(vgrLangCode);

        if (vgrLangCode.equalsIgnoreCase("spn")) {
            return new Locale(cfLang.getLocale(localeSet).getLanguage(), language.iso2Code.toUpperCase());
        } else if (vgrLangCode.equalsIgnoreCase("rus")) {
            return new Locale(cfLang.getLocale(localeSet).getLanguage(), language.iso2Code.toUpperCase());
        } else if (vgrLangCode.equalsIgnoreCase("tag")) {
            return new Locale("fil", "PH");
        } else if (vgrLangCode.equalsIgnoreCase("nor")) {
            return new Locale("nb", "NO");
        } else if (vgrLangCode.equalsIgnoreCase("lua")) {
            return new Locale("lu", "CD");
        } else {
            return cfLang.getLocale(localeSet);
        }
    }

    /**
     * Gets list of languages that are displayed in UI.
     */
    public List<Language> getDisplayableLanguages() {
        // Keeps a language only if it is a system language and not blacklisted, in manifest order.
        // For manifest 009 this leaves English and Russian, since Ukrainian is blacklisted.
        List<Language> displayList = new ArrayList<>();
        for (Language lang : getLanguagesSet()) {
            if (!displayedLangsBlacklist.contains(lang.vgrCode.toLowerCase()) && lang.isSystemLanguage) {
                displayList.add(lang);
            }
        }
        return displayList;
    }

    public List<Language> getLanguages() {
        return languageList;
    }

    /**
     * Language keeps Object equality, so only repeated references to one instance collapse;
     * first-seen order is kept.
     */
    public LinkedHashSet<Language> getLanguagesSet() {
        return new LinkedHashSet<>(languageList);
    }

    public Locale getLocaleForAgapao1(Language language) {
        return getLocaleForAgapao(language, LocaleSet.Agapao1);
    }

    public Locale getLocaleForAgapao2(Language language) {
        return getLocaleForAgapao(language, LocaleSet.Agapao2);
    }

    public Locale getLocaleForHero1(Language language) {
        return getLocaleForHero(language, LocaleSet.Hero1);
    }

    public Locale getLocaleForHero2(Language language) {
        return getLocaleForHero(language, LocaleSet.Hero2);
    }

    /**
     * Checks run in this order, so the first match wins; an unmatched device uses the Agapao1 set.
     */
    public Locale getLocaleForLanguage(Language language){
        if(Device.isHeroOneTablet()){
            return getLocaleForHero1(language);
        } else if(Device.isHeroTwoTablet()){
            return getLocaleForHero2(language);
        } else if(Device.isAgapaoTwoTablet()){
            return getLocaleForAgapao2(language);
        } else {
            return getLocaleForAgapao1(language);
        }
    }
}

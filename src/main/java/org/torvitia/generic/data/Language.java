/*
 * Plain holder for one language's codes and names; the no-argument constructor leaves every string
 * empty and marks it a system language.
 */
package org.torvitia.generic.data;

public class Language {
    public String vgrCode;
    public String iso3Code;
    public String iso2Code;

    public String englishDisplayName;
    public String displayName;
    public boolean isSystemLanguage;

    public Language() {
        vgrCode = "";
        iso3Code = "";
        iso2Code = "";
        englishDisplayName = "";
        displayName = "";
        isSystemLanguage = true;
    }
}

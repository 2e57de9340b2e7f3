package com.talrolin.rgs.gle.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the language codes of the requests (<code>en</code>, <code>en_GB</code>, <code>en-GB</code>) into locales,
 * and a locale into the language codes to try for it, the most specific first.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * @param languageCode a language code: language, then optionally country and variant, separated by '_' or '-'
     * @return its locale; the default locale if the code is blank
     */
    public static Locale getLocale(String languageCode) {
        if (languageCode == null || languageCode.trim().length() == 0) {
            return Locale.getDefault();
        }
        String[] parts = languageCode.trim().split("[_-]", 3);
        String language = parts[0].toLowerCase(Locale.ENGLISH);
        String country = parts.length > 1 ? parts[1].toUpperCase(Locale.ENGLISH) : "";
        String variant = parts.length > 2 ? parts[2] : "";
        return new Locale(language, country, variant);
    }

    /**
     * @param locale a locale
     * @return the language codes of the locale in order of specificity: language_COUNTRY_variant, language_COUNTRY,
     *         language (the empty parts left out)
     */
    public static String[] buildCandidates(Locale locale) {
        List<String> candidates = new ArrayList<String>(3);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        if (language.length() > 0) {
            if (country.length() > 0 && variant.length() > 0) {
                candidates.add(language + "_" + country + "_" + variant);
            }
            if (country.length() > 0) {
                candidates.add(language + "_" + country);
            }
            candidates.add(language);
        }
        return candidates.toArray(new String[candidates.size()]);
    }
}

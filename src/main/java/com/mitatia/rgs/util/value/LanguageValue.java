package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A language the games are offered in.
 */
public class LanguageValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mLangCd;
}

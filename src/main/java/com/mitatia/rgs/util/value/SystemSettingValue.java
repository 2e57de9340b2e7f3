/*
 * Holds the system-wide default language code as a public cached field.
 */
package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * The system-wide settings.
 */
public class SystemSettingValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mDefLanguageCode;
}

package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyIntegrationType;

import java.util.Date;

/**
 * The technology a game is enabled in for a skin, channel and presentation type, and how it is integrated.
 */
public class TechnologyTypeValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public TechnologyEnum mCode;
    public TechnologyIntegrationType mIntegrationType;
    public Date mEffectiveDate;

    public TechnologyIntegrationType getIntegrationType() {
        return mIntegrationType;
    }

    public Date getEffectiveDate() {
        return mEffectiveDate;
    }
}

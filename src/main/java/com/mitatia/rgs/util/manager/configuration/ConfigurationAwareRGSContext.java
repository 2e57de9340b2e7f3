package com.mitatia.rgs.util.manager.configuration;

import com.mitatia.rgs.util.manager.CustomerParamData;
import com.mitatia.rgs.util.manager.RGSContext;

/**
 * <tt>ConfigurationAwareRGSContext</tt> is the context of a customer (pass-through) operation: its
 * configuration is the skin of the operation's data, so that the manager runs the skin's own steps
 * of the operation when the Spring context sets them.
 */
public class ConfigurationAwareRGSContext extends RGSContext {

    public ConfigurationAwareRGSContext(CustomerParamData data) {
        super(data);
    }

    @Override
    public String getConfigurationName() {
        return ((CustomerParamData) getSeedData()).getSkinCode();
    }
}

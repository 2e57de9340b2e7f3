package com.mitatia.rgs.util.manager;

import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * <tt>CustomerParamData</tt> is the seed of a customer (pass-through) operation: the request's
 * parameters and the player's skin, channel and integration mode going to the operator, and the
 * outcome that the operation leaves for the pass-through handler.
 */
public class CustomerParamData {

    private Map<String, String[]> mInputParams = new HashMap<String, String[]>();
    private final Map<String, Object> mOutputParams = new HashMap<String, Object>();
    private String mSkinCode;
    private ChannelEnum mChannel;
    private IntegrationModeEnum mIntegrationMode;

    public Map<String, String[]> getInputParams() {
        return mInputParams;
    }

    public void setInputParams(Map<String, String[]> inputParams) {
        mInputParams = (inputParams == null) ? new HashMap<String, String[]>() : new HashMap<String, String[]>(inputParams);
    }

    public void addInputParam(String name, String[] values) {
        mInputParams.put(name, values);
    }

    /**
     * @return the outcome of the operation, by name
     */
    public Map<String, Object> getOutputParams() {
        return mOutputParams;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public void setSkinCode(String skinCode) {
        mSkinCode = skinCode;
    }

    public ChannelEnum getChannel() {
        return mChannel;
    }

    public void setChannel(ChannelEnum channel) {
        mChannel = channel;
    }

    public IntegrationModeEnum getIntegrationMode() {
        return mIntegrationMode;
    }

    public void setIntegrationMode(IntegrationModeEnum integrationMode) {
        mIntegrationMode = integrationMode;
    }
}

package com.mitatia.rgs.util.manager;

import com.mitatia.rgs.util.manager.seed.XTFlowType;

/**
 * <tt>RGSContext</tt> is what the steps of one {@link RGSManager} run share: the seed data that
 * they work on, the seed of an error (for the error handlers), the flag that stops the run and the
 * XT flow chosen for a game transaction.
 */
public class RGSContext {

    private final Object mSeedData;
    private Object mErrorSeed;
    private boolean mStopProcessing;
    private XTFlowType mXTFlowType;

    public RGSContext(Object seedData) {
        mSeedData = seedData;
    }

    public Object getSeedData() {
        return mSeedData;
    }

    public Object getErrorSeed() {
        return mErrorSeed;
    }

    public void setErrorSeed(Object errorSeed) {
        mErrorSeed = errorSeed;
    }

    public boolean isStopProcessing() {
        return mStopProcessing;
    }

    /**
     * @param stopProcessing true to run no further step
     */
    public void setStopProcessing(boolean stopProcessing) {
        mStopProcessing = stopProcessing;
    }

    public XTFlowType getXTFlowType() {
        return mXTFlowType;
    }

    public void setXTFlowType(XTFlowType flowType) {
        mXTFlowType = flowType;
    }

    /**
     * @return the name of the configuration whose own steps the manager runs for an operation
     *         (operation_configuration) in place of the operation's common steps; null for none
     */
    public String getConfigurationName() {
        return null;
    }
}

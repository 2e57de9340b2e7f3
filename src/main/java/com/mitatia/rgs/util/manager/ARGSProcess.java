package com.mitatia.rgs.util.manager;

/**
 * <tt>ARGSProcess</tt> is the base of the steps that the {@link RGSManager} runs. Each step has an
 * error handler (by default a {@link DefaultProcessErrorHandler}) that the manager calls when the
 * step fails or leaves an error seed in the context.
 */
public abstract class ARGSProcess implements IRGSProcess {

    private DefaultProcessErrorHandler mErrorHandler = new DefaultProcessErrorHandler();

    public abstract void doProcess(RGSContext context) throws RGSManagerException;

    public DefaultProcessErrorHandler getErrorHandler() {
        return mErrorHandler;
    }

    public void setErrorHandler(DefaultProcessErrorHandler errorHandler) {
        mErrorHandler = errorHandler;
    }
}

package com.mitatia.rgs.util.manager;

/**
 * <tt>IRGSProcess</tt> is one step that the {@link RGSManager} runs on an {@link RGSContext}.
 */
public interface IRGSProcess {

    /**
     * Does the step's work on the context's seed data.
     *
     * @param context the context of the run
     * @throws RGSManagerException when the step fails
     */
    void doProcess(RGSContext context) throws RGSManagerException;
}

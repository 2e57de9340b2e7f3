package com.mitatia.rgs.util.manager;

import com.mitatia.framework.transaction.ManagedUserTransaction;

/**
 * <tt>RGSAtomicContext</tt> is an {@link RGSContext} whose steps run in one user transaction; the
 * error handlers roll it back when a step fails.
 */
public class RGSAtomicContext extends RGSContext {

    private final ManagedUserTransaction mTransaction;

    public RGSAtomicContext(Object seedData, ManagedUserTransaction transaction) {
        super(seedData);
        mTransaction = transaction;
    }

    public ManagedUserTransaction getTransaction() {
        return mTransaction;
    }
}

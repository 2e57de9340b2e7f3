package com.mitatia.framework.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import com.mitatia.framework.log.LogFacade;

/**
 * A unit of work over one JDBC connection that the RGS manager begins for an atomic process and
 * commits, or rolls back when a step fails. Ending the transaction restores the connection's
 * auto-commit mode.
 */
public class ManagedUserTransaction
{
    private final Connection mConnection;

    private boolean mActive;

    private boolean mAutoCommit;

    public ManagedUserTransaction(Connection connection)
    {
        if (connection == null)
        {
            throw new IllegalArgumentException("connection is null");
        }
        mConnection = connection;
    }

    /**
     * @return the connection the work of the transaction runs on
     */
    public Connection getConnection()
    {
        return mConnection;
    }

    /**
     * @return true between {@link #begin()} and the commit or rollback
     */
    public boolean isActive()
    {
        return mActive;
    }

    public void begin() throws TransactionException
    {
        if (mActive)
        {
            throw new TransactionException("Transaction already active");
        }
        try
        {
            mAutoCommit = mConnection.getAutoCommit();
            mConnection.setAutoCommit(false);
            mActive = true;
        }
        catch (SQLException e)
        {
            throw new TransactionException("Cannot begin transaction", e);
        }
    }

    public void commit() throws TransactionException
    {
        if (!mActive)
        {
            throw new TransactionException("No active transaction to commit");
        }
        try
        {
            mConnection.commit();
            end();
        }
        catch (SQLException e)
        {
            throw new TransactionException("Cannot commit transaction", e);
        }
    }

    /**
     * Rolls the work back; does nothing when no transaction is active.
     */
    public void rollback() throws TransactionException
    {
        if (!mActive)
        {
            return;
        }
        try
        {
            mConnection.rollback();
        }
        catch (SQLException e)
        {
            throw new TransactionException("Cannot roll back transaction", e);
        }
        finally
        {
            end();
        }
    }

    private void end()
    {
        mActive = false;
        try
        {
            mConnection.setAutoCommit(mAutoCommit);
        }
        catch (SQLException e)
        {
            LogFacade.logWarning(ManagedUserTransaction.class, "Cannot restore auto-commit", e);
        }
    }
}

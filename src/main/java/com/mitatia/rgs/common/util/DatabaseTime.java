package com.mitatia.rgs.common.util;

import com.mitatia.framework.access.AccessException;
import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.NumberedException;

/**
 * Estimates the database clock as local time plus a cached delta taken from the "gettimedelta"
 * query.
 */
public class DatabaseTime
{
    /**
     * The amount of time in seconds that must lapse between updates of the delta value.
     */
    protected static final int kDeltaUpdateSec = 60 * 60;

    /**
     * The node builder used to fetch delta values.
     */
    protected static INodeBuilder gNodeBuilder = null;

    protected static JDBCStatementBroker gBroker = null;
    
    /**
     * The synchronizer the static code uses to protect its member data 
     */
    static Object gSynchronizer = null;
            
    /**
     * The delta value in milliseconds between the database server and the Application server.
     * This is initialized to 0, so any calls to get() are assumed to be the same machine.
     */
    static long gDelta = 0;
    
    /**
     * The most recent time the static code updated the delta value.
     */
    static long gLastUpdate = 0;
    
    // Static Initializer
       
    static
    {
        try {
        	
        	gSynchronizer = new Object();
        	gDelta = 0;
        	gLastUpdate = 0;
        	
            gBroker = RgsCommonEnvUtil.getInstance().getStatementBroker();
            gNodeBuilder = RgsCommonEnvUtil.getInstance().getNodeBuilder();
        } catch (NumberedException e) {
            // On failure the error is only logged, and the broker and node builder stay null.
            LogFacade.logError(DatabaseTime.class,"Error getting common env in Static Initializer", new Object[]{e});
        }
    }

    
    /**
     * Return the time in milliseconds of the database instance. this
     * is done by calculating the delta between the database and Application servers and
     * adding that to the System.currentTimeMillis.  Delta is updated hourly.
     *
     * @return long the time in milliseconds of the database instance
     * @throws AccessException 
     */
    public static long get() throws AccessException, NumberedException, DataException
    {
        long currentTime = System.currentTimeMillis();
        long dateTime = 0;
        
        // The check, the query and both writes share one lock, so only one thread refreshes at a
        // time. Others wait for the query to finish.
        synchronized (gSynchronizer) {
	        // This will update delta every hour or so,
	        // assuming 1) first call just happened
	        // OR how long it's been since we've updated
	        // is longer than kDeltaUpdateSec (as measured
	        // by a call to System.currentTimeMillis
	        if ((gLastUpdate == 0) || ((currentTime - gLastUpdate) > (kDeltaUpdateSec * 1000)))
	        {
	        	IDataNode result = gNodeBuilder.executeQuery("gettimedelta", gBroker, null);
	        	gDelta = result.getLong("delta");
	       		LogFacade.logTrace(DatabaseTime.class,"Updating database time delta of " + gDelta);
	        	// Set only after the query succeeds, so a failed query leaves the old delta and
	        	// retries on the next call.
	        	gLastUpdate = currentTime;
	        }
        
	        // Example: local 1,000,000 ms with delta -250 gives 999,750 ms.
	        dateTime = currentTime + gDelta; 
        }
        return dateTime;
        
    }

}

package com.mitatia.rgs.common.tools;

import com.mitatia.framework.access.AccessException;
import com.mitatia.framework.access.INodeBuilder;
import com.mitatia.framework.access.jdbc.JDBCStatementBroker;
import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.cash.game.CashGameConstants;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.common.util.RgsCommonEnvUtil;
import com.mitatia.rgs.util.exception.GameException;

/**
 * Loads the accessors of a given model through the getmodelinfo query.
 * 
 * <i>Attempting to do anything that requires player data or a specific 
 * configuration will most likely produce an error. It is designed to get
 * accessors from a server, nothing else.</i>
 */
public class ForceDB implements IParams, CashGameConstants {

	//A node builder of queries
	protected static INodeBuilder gNodeBuilder = null;
	
	//A broker of SQL statements
	protected static JDBCStatementBroker gBroker = null;
	
	//The name of the query for the model info query
	protected static final String kGetModelInfo = "getmodelinfo";
	
	//The node to hold the accessors for the given model
	protected IDataNode mModelNode;
	
	//The accessor for the given model
	protected IAccessor mModelAcc;
	
	
	/**
	 * Loads the model info for the given model id.
	 */
	public ForceDB(int modelId) throws GameException {
		// The broker and node builder are static, so each construction replaces them for every
		// instance.
		try {
			//Get the JDBCStatementBroker
			gBroker = RgsCommonEnvUtil.getInstance().getStatementBroker();
			
			//Get the INodeBuilder
			gNodeBuilder = RgsCommonEnvUtil.getInstance().getNodeBuilder();
			
			mModelAcc = ConstantAccessorFactory.newAccessor(modelId);
	        
			// A missing builder or broker is only logged and the constructor still returns.
			// mModelNode then stays null for every getter below.
			if(gNodeBuilder == null) {
	        	LogFacade.logError(ForceDB.class, "Node builder not set", new Object[0]);
	        } else if(gBroker == null) {
	        	LogFacade.logError(ForceDB.class, "Builder not set", new Object[0]);
	        } else {
	        	TreeDataNode bQueryParams = new TreeDataNode();
	        	
				// The getmodelinfo query takes the model id under the key "modelid".
				bQueryParams.addAccessor("modelid", mModelAcc);
				mModelNode = gNodeBuilder.executeQuery(kGetModelInfo, gBroker, bQueryParams);
				// These three values are only used for trace logging. Any DataException from
				// reading them is rethrown as GameException.
				String softwareId = mModelNode.getString("softwareid");
				String familyId = mModelNode.getString("familyid");
				String titleNum = mModelNode.getString("titlenum");
				LogFacade.logTrace(ForceDB.class, "Software ID: " + softwareId, new Object[0]);
				LogFacade.logTrace(ForceDB.class, "Family ID: " + familyId, new Object[0]);
				LogFacade.logTrace(ForceDB.class, "Title Num: " + titleNum, new Object[0]);
	        }
		} catch (NumberedException ne) {
            throw new GameException(ne);
        } catch (DataException de) {
            throw new GameException(de);
        } catch (AccessException ae) {
            throw new GameException(ae);
        }
	}
	
	
	/**
	 * Returns an empty string
	 */
	public String getCurrencyCode() {
		return "";
	}
	
	/**
	 * Always returns 0
	 */
	public double getConversion() {
		return 0;
	}
	
	/**
	 * Always returns 0
	 */
	public double getMaxCoin() {
		return 0;
	}
	
	/**
	 * Always returns 0
	 */
	public double getMinCoin() {
		return 0;
	}
	
	/**
	 * Returns the datanode
	 */
	public IDataNode getDataNode(){
		return mModelNode;
	}

	
	/**
	 * Returns requested string from the info table for a given key.
	 * 
	 * @param accessor
	 *            the key corresponding to the value you want
	 */
	public String getParameter(String accessor) throws GameException, DataException {
		// Goes through the accessor object's toString, while getAccessor below reads the value
		// with getString.
		return mModelNode.getAccessor(accessor).toString();
	}
	
	
	/**
	 * Returns requested string from the info table for a given key.
	 * 
	 * @param accessor
	 *            the key corresponding to the value you want
	 */
	public String getAccessor(String accessor) throws DataException {
		return mModelNode.getString(accessor);
	}
	
	
	/**
	 * Returns software identifier for the model.
	 */
	public String getSoftwareId() throws GameException {
		// Reads softwareid from the node again instead of keeping the value logged in the
		// constructor.
		String softwareId = null;
			try {
				softwareId = mModelNode.getString("softwareid");
			} catch (DataException de) {
				throw new GameException(de);
			}
		return softwareId;
	}

	
	/**
     * Returns all parameters for the game model
     */
    public IListMapIterator getParameters() throws GameException {
    	// Iterates over every accessor the getmodelinfo query put into the model node.
    	IListMapIterator accIter = mModelNode.getAccessors().listMapIterator();
		return accIter;   
    }


}

package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;

import java.util.HashMap;
import java.util.Map;

/**
 * This class takes in a force node and creates unique combinations
 * based on possible symbols in the reels.  
 *
 */
public class ForceCombinations
{
    private IDataNode mForceNode;
    private IDataNode mVariableNode;
    private IDataNode mConstantNode;
    /**
     * Last position taken for each variable, keyed by the variable's child name.
     */
    private HashMap mLastValues;
    /**
     * Accessor position for each symbol node on each reel, keyed by "symbol-reel".
     */
    private HashMap mLastSymbol;
    private int mComboMultiplier;
    private boolean mInputSet = false;
    
    public static final String kVariableNode = "variables";
    public static final String kConstantNode = "constants";
    public static final String kValuesNode = "values";
    public static final String kValueAcc = "value";
    public static final String kDataNameAcc = "dataname";

    /**
     * Constructor
     */
    public ForceCombinations()
    {
        mLastValues = new HashMap();
        mLastSymbol = new HashMap();
    }

    /**
     * Sets the data nodes required for forcing
     */
    public void setInput(IDataNode forceNode)
    {
        mForceNode = forceNode;
        mVariableNode = mForceNode.getChild(kVariableNode);
        mConstantNode = mForceNode.getChild(kConstantNode);
        mInputSet = true;
     }
    
    /**
     * Returns a map that represents a unique set of symbols based off the possible
     * symbols in a force node.  Ex: possibles symbols on the reels is 
     * <set value="S1"/>
     * <set value="S2"/>
     * 
     * The first call to getUniqueCombo() would return a map with 
     * the following tags:
     * <bonus_first reel="S1"/>
     * 
     * The second call would return:
     * <bonus_first reel="S2"/>
     * 
     * The third call would start the combination over
     * <bonus_first reel="S1"/>
     * 
     * @return A map containing the specified unique tags.
     * @throws DataException 
     */
    public Map getUniqueCombo() throws DataException
    {
        HashMap comboMap = new HashMap();
        // mVariableNode is used without a null check, so setInput must be called before this
        // method.
        IListMultiMap varMap = mVariableNode.getChildren();
        IListMapIterator varIter = varMap.listMapIterator();
        // Reset on each call. getSymbol multiplies it by the accessor count of every symbol node
        // picked, so picked nodes with 3 and 2 accessors give 6.
        mComboMultiplier = 1;
        String value = null;
        boolean incremented = false;
        // Variables advance like an odometer. A variable at its last value wraps to 0 and lets the
        // next one advance. The first variable that can step moves up by one and stops the carry.
        // When every variable wraps, the combination returns to all zeros. A variable with a
        // single value always wraps.
        while (varIter.hasNext())
        {
            varIter.next();
            String name = varIter.getName();
            IDataNode reelNode = mVariableNode.getChild(name);
            IDataNode valuesNode = reelNode.getChild(kValuesNode);
            IListMultiMap symbolMap = valuesNode.getChildren();
            Integer lastPulled = (Integer)mLastValues.get(name);
            if (lastPulled == null)
            {
                lastPulled = new Integer(0);
            }
            int lastInt = lastPulled.intValue();
            IDataNode currentNode = null;
            // After a step, the remaining variables reuse their stored position unchanged.
            if (incremented)
            {
                currentNode = (IDataNode)symbolMap.get(lastInt);
                value = getSymbol(currentNode, name);
            }
            else if (lastInt == symbolMap.size() - 1) 
            {
                // Start from beginning and don't increment
                currentNode = (IDataNode)symbolMap.get(0);
                value = getSymbol(currentNode, name);
                mLastValues.put(name, new Integer(0));
            }
            else
            {
                // Increment to next node and save location
                currentNode = (IDataNode)symbolMap.get(lastInt + 1);
                value = getSymbol(currentNode, name);
                mLastValues.put(name, new Integer(lastInt + 1));
                incremented = true;
            }
            // The result is keyed by the dataname accessor, not by the child name.
            comboMap.put(reelNode.getAccessor(kDataNameAcc).getString(reelNode), value);
        }
        // Constants are optional. They are put after the variables, so a constant with the same
        // dataname replaces the variable's value.
        if (mConstantNode != null)
        {
            IListMapIterator conIter = mConstantNode.getChildren().listMapIterator();
            while (conIter.hasNext())
            {
                conIter.next();
                String name = conIter.getName();
                IDataNode conNode = mConstantNode.getChild(name);
                comboMap.put(conNode.getAccessor(kDataNameAcc).getString(conNode), conNode.getAccessor(kValueAcc).getString(conNode));
            }
            return comboMap;
        }
        return comboMap;
    }

    /**
     * Returns the next symbol based on the symbol node and unique reel name provided.  This method
     * also keeps track of the each symbol on each reel being forced.
     */
    protected String getSymbol(IDataNode symbolNode, String reelName) throws DataException
    {
        String symName = symbolNode.getName();
        // Joining both names lets the same symbol cycle separately on each reel.
        String storeName = symName + "-" + reelName;
        Integer lastSymbol = (Integer)mLastSymbol.get(storeName);
        boolean newSymbol = false;
        if (lastSymbol == null)
        {
            lastSymbol = new Integer(0);
            newSymbol = true;
        }
        int lastSymInt = lastSymbol.intValue();
        IListMultiMap symMap = symbolNode.getAccessors();
        IAccessor currentAcc = null;
        int mapSize = symMap.size();
        // At the last accessor, the cycle returns to position 0.
        if (lastSymbol.equals(new Integer(mapSize -1)))
        {
            // Start from beginning
            currentAcc = (IAccessor)symMap.get(0);
            mLastSymbol.put(storeName, new Integer(0));
        }
        else
        {
            if (!newSymbol)
            {
                currentAcc = (IAccessor)symMap.get(lastSymInt + 1);
                mLastSymbol.put(storeName, new Integer(lastSymInt + 1));
            }
            else
            {
                currentAcc = (IAccessor)symMap.get(lastSymInt);
                mLastSymbol.put(storeName, new Integer(lastSymInt + 1));
            }
        }
        mComboMultiplier = mComboMultiplier * mapSize;
        return currentAcc.getString(symbolNode);
    }
    
    /**
     * Returns the payout multiplier.
     */
    public int getMultiplier()
    {
        // Reflects only the latest getUniqueCombo call, and is 0 before the first one.
        return mComboMultiplier;
    }
    
    /**
     * Returns true if the input node has been set.
     */
    public boolean inputSet()
    {
        return mInputSet;
    }
}

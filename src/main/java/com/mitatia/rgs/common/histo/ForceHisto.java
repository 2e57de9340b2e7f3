/*
 * Runs a histogram in which each play's input can carry forced reel outcomes. At init it derives a
 * software id from the first argument and loads the matching force config from the configured
 * directory. For every state whose built input has a force_data child, the first such call builds
 * a force tree from that state's reel strips and hands it to one shared ForceCombinations. Each
 * call then takes the next combination from it and runs that combination through the config's
 * input and data builders, attaching the result as DEBUG_Force. The payout multiplier is the count
 * of stop choices behind the current combination.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.buffer.MapDataBuffer;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.rgs.util.exception.GameException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extends Histo to add functionality for DEBUG_Force runs.
 * 
 *
 */
public class ForceHisto extends Histo
{
    public static final String kForceBundle = "gameconfig";
    public static final String kForceData = "force_data";
    public static final String kForceSection = "force";
    public static final String kForceNode = "DEBUG_Force";
    private IDataNode mGameNode;
    private ForceCombinations mForceCombo;
    
    /**
     * Directory of force config files; getForceConfig joins it to file names by plain
     * concatenation, so the configured path needs a trailing separator.
     */
    protected static String mForceDir;

    /**
     * Override to do game specific initialization.
     * 
     */
    protected void init(String[] args) throws GameException
    {
        try
        {
        	// Load config
            XMLConfigLoader.loadBundle(kForceBundle);
            mForceDir = Config.getSectionNode(kForceSection).getString("path");
            // Takes the text after the last path separator up to "-run"; for example
            // "/games/ABC123-run.xml" gives "ABC123".
            String softwareId = args[0].substring(args[0].lastIndexOf(File.separatorChar) + 1, args[0].indexOf("-run"));
            mGameNode = getForceConfig(softwareId);
            mForceCombo = new ForceCombinations();
        }
        catch (Exception e)
        {
            // Failures are only logged, so super.init still runs; mGameNode or mForceCombo may
            // then be unset.
            LogFacade.logError(ForceHisto.class, "Error while game specific initializatio", new Object[] {e});
        }
        super.init(args);
    }

    protected IDataNode getInputNode(IDataNode stateNode) throws GameException, DataException, IOException
    {
        String stateName = stateNode.getString("STATE");
        IDataNode inputNode = TreeBuilder.build((IBuilderNode)mInputBuilder.get(stateName), getInputParams(stateNode));

        IDataNode forceDataNode = inputNode.getChild(kForceData);
        if (forceDataNode != null) 
        {
            // The force tree is built once, from the first state that has force_data, and is
            // reused for every later state.
            if (!mForceCombo.inputSet())
            {
                IDataNode inputForce = buildForceNode(stateName, forceDataNode);
                mForceCombo.setInput(inputForce);
            }
            // Each call advances the shared combination state and resets the multiplier read by
            // getPayoutMultiplier.
            Map inputMap = mForceCombo.getUniqueCombo();
            IBuilderNode inputBuilder = (IBuilderNode)mGameNode.getChild("input");
            // The combination map goes to the input builder under "force". The node that builder
            // produces is then the "source" for the data builder.
            MapDataBuffer forceValue = new MapDataBuffer(inputMap);
            Map params = Collections.singletonMap("force", forceValue);
            IDataNode forceInput = TreeBuilder.build(inputBuilder, params);
            params = Collections.singletonMap("source", forceInput);
            IBuilderNode dataBuilder = (IBuilderNode)mGameNode.getChild("data");
            IDataNode forceNode = TreeBuilder.build(dataBuilder, params);
            inputNode.addChild(kForceNode, forceNode);
        }
        
        return inputNode;
    }
    
    /**
     * Finds the force config file whose name matches the softwareId and creates a data node
     * from it.
     */
    protected IDataNode getForceConfig(String softwareId) throws GameException
    {
        IDataNode gameNode = null;
        // For example, softwareId "ABC123" gives the key "FORCE-ABC123".
        String key = "FORCE-" + softwareId;
        try
        {
            File forceDir = new File(mForceDir);
            String[] forceFiles = forceDir.list();
            LogFacade.logTrace(ForceHisto.class, "Using key [" + key + "]", new Object[] {});
            for (int i = 0; i < forceFiles.length; i++)
            {
                String name = forceFiles[i];
                LogFacade.logTrace(ForceHisto.class, "Found file [" + name + "]", new Object[] {});
                int index = name.indexOf('.');
                if (index >= 0)
                {
                    // Matches when the key starts with the file name up to its first dot, so
                    // "FORCE-ABC.xml" also matches "FORCE-ABC123". The first match in listing
                    // order wins.
                    if (key.startsWith(name.substring(0, index)))
                    {
                       gameNode = XMLToDataNode.getStandardInstance().parseFile(mForceDir + name);
                       LogFacade.logTrace(ForceHisto.class, "Matched gameNode " + name, new Object[] {});
                       return gameNode;
                    }
                }
            }
        }
        catch (DataException e)
        {
             throw new GameException(e);
        }
        catch (IOException e)
        {
            throw new GameException(e);
        }

        // Null when no file name matches.
        return gameNode;
    }

    /**
     * Use this method to override the default getPayoutMultiplier() function in Histo
     */
    protected int getPayoutMultiplier()
    {
        // This is the product, over all reels, of how many stops show the symbol chosen for that
        // reel. For example, one reel offering 2 stops and another offering 1 give 2.
        return mForceCombo.getMultiplier();
    }

    /**
     * Builds a force_data tree with a variables child holding one node per entry of the reels
     * child. Each node stores a dataname and a values child with one node per symbol. Each symbol
     * node has one value accessor per stop index where that symbol appears on the state's RANDOMS
     * strip of the same name.
     */
    protected IDataNode buildForceNode(String state, IDataNode forceInput) throws DataException, IOException
    {
        TreeDataNode forceNode = new TreeDataNode();
        forceNode = (TreeDataNode)forceNode.newContext(kForceData, null);
        TreeDataNode variablesNode = (TreeDataNode)forceNode.newContext(ForceCombinations.kVariableNode, null);

        IBuilderNode gameBuilder = this.getParser().parseFile(getGameXML());
        // The state name must exist under STATES in the parsed game XML, or this chain fails.
        IDataNode randomsNode =  gameBuilder.getChild("signed").getChild("digested").getChild("STATES").getChild(state).getChild("RANDOMS");
        IDataNode reelsForce = forceInput.getChild("reels");
        IListMapIterator reelsIter = reelsForce.getAccessors().listMapIterator();
        
        while (reelsIter.hasNext())
        {
            TreeDataNode reelNode = new TreeDataNode();
            IAccessor reelAcc = (IAccessor)reelsIter.next();
            // The accessor name selects the strip in RANDOMS. Its value becomes the dataname key
            // used in the combination map.
            String forceReel = reelAcc.getString(reelsForce);
            String reelName = reelsIter.getName();
            reelNode = (TreeDataNode)reelNode.newContext(reelName, null);
            reelNode.addAccessor(ForceCombinations.kDataNameAcc, ConstantAccessorFactory.newAccessor(forceReel));
            TreeDataNode valuesNode = new TreeDataNode();
            valuesNode = (TreeDataNode)valuesNode.newContext(ForceCombinations.kValuesNode, null);

            IListMapIterator stopIter = randomsNode.getChild(reelName).getChildren().listMapIterator();
            HashMap valuesMap = new HashMap();
            // Counts only children that have a SYMBOL accessor, so stops without one do not shift
            // later indexes.
            int symIndex = 0;
            while (stopIter.hasNext())
            {
                IDataNode currentNode = (IDataNode)stopIter.next();
                IAccessor symbolAcc = currentNode.getAccessor("SYMBOL");
                if (symbolAcc != null)
                {
                    String symName = symbolAcc.getString(currentNode);
                    Set valuesSet = (Set)valuesMap.get(symName);
                    if (valuesSet == null)
                    {
                        valuesSet = new HashSet();
                    }
                    valuesSet.add(new Integer(symIndex));
                    // For example, a strip of A, B, A gives A = {0, 2} and B = {1}.
                    valuesMap.put(symName, valuesSet);
                    symIndex = symIndex + 1;
                }
            }
            
            // Build the data node to represent the reels
            Iterator keysIter = valuesMap.keySet().iterator();
            // Symbols and their stop indexes come out in hash order, not strip order, which sets
            // the order in which combinations are visited.
            while (keysIter.hasNext())
            {
                String keyStr = (String)keysIter.next();
                TreeDataNode symbolNode = new TreeDataNode();
                symbolNode = (TreeDataNode)symbolNode.newContext(keyStr, null);
                Set allValues = (Set)valuesMap.get(keyStr);
                Iterator setIter = allValues.iterator();
                while (setIter.hasNext())
                {
                    Integer symValue = (Integer)setIter.next();
                    int symValueInt = symValue.intValue();
                    symbolNode.addAccessor(ForceCombinations.kValueAcc, ConstantAccessorFactory.newAccessor(symValueInt));
                }
                valuesNode.addChild(symbolNode);
            }
            reelNode.addChild(valuesNode);
            variablesNode.addChild(reelNode);
        }
        forceNode.addChild(variablesNode);
        // Constants are attached unchanged; ForceCombinations copies each one's value into every
        // combination.
        IDataNode constantNode = forceInput.getChild(ForceCombinations.kConstantNode);
        if (constantNode != null) 
        {
            forceNode.addChild(constantNode);
        }
        LogFacade.logTrace(ForceHisto.class, "Force node ", new Object[] {});
        LogFacade.logTrace(ForceHisto.class, new Object[] {forceNode});
        return forceNode;
    }

    public static void main(String[] args)
    {
        try
        {
            staticInit();
            ForceHisto histo = new ForceHisto();
            histo.runHisto(args);
        }
        catch (Exception e)
        {
            LogFacade.logError(ForceHisto.class, "Histo failed", new Object[] {e});
            // Any failure during setup or the run ends the process with status 1.
            System.exit(1);
        }
    }
}

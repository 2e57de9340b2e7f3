package com.mitatia.rgs.cash.game.params;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import java.io.File;
import java.io.IOException;

/**
 * The configuration parameters of a cash game read from a data node XML file (the values that {@link Params}
 * reads).
 */
public class CashFileParams {

    private final IDataNode mDataNode;

    /**
     * @param fileName the configuration file
     * @throws DataException if the file exists but cannot be read as a data node
     */
    public CashFileParams(String fileName) throws DataException {
        if (fileName == null || !new File(fileName).isFile()) {
            mDataNode = null;
            return;
        }
        try {
            mDataNode = TreeBuilder.build(XMLToDataNode.getStandardInstance().parseFile(fileName));
        } catch (IOException e) {
            throw new DataException("Cannot read the configuration file " + fileName, e);
        }
    }

    /**
     * @return the configuration node, null if the file does not exist
     */
    public IDataNode getDataNode() {
        return mDataNode;
    }
}

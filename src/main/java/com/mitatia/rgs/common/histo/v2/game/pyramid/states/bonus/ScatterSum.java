package com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.sum.Sum;
import com.mitatia.rgs.util.data.DataNodeUtil;

/**
 * Sums the value at the path only for outcomes whose scatter count equals the configured count
 * exactly.
 */
public class ScatterSum extends Sum {

    private int mScatterCount;

    private String mScatterPath;

    /**
     * Constructor
     * 
     * @param name name
     * @param path path
     * @param scatterPath path of the scatter count
     * @param scatterCount scatter count to sum for
     */
    public ScatterSum(String name, String path, String scatterPath, int scatterCount) {
        super(name, path);
        mScatterCount = scatterCount;
        mScatterPath = scatterPath;
    }

    /**
     * @see IHistoComponent#traverse(String,
     *      IDataNode, IDataNode, IDataNode)
     */
    @Override
    public void traverse(String state, IDataNode inputNode, IDataNode prevStateNode, IDataNode stateNode)
            throws HistoException {

        try {
            // A missing scatter count reads as 0 and never matches 3 to 5. A count of 4 adds
            // nothing to the sum for 3.
            int count = DataNodeUtil.getInt(stateNode, mScatterPath, 0);
            if (count == mScatterCount) {
                // A missing pay adds 0.0.
                mSum += DataNodeUtil.getDouble(stateNode, mItem, 0.0);
            }

        } catch (DataException e) {
            throw new HistoException(e);
        }
    }
}

package com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.bin.Bin;
import com.mitatia.rgs.util.data.DataNodeUtil;

/**
 * Formula pay names
 * 
 * Counts occurrences of each pay name combined with the multiplier,
 * keyed as name_multiplier.
 */
public class PayNameFormula extends Bin {

    private String mMultiplierPath;

    /**
     * Constructor
     * 
     * @param name name
     * @param path path
     * @param multiplierPath path of the multiplier value
     */
    public PayNameFormula(String name, String path, String multiplierPath) {
        super(name, path);
        mMultiplierPath = multiplierPath;
    }

    /**
     * @see IHistoComponent#traverse(String,
     *      IDataNode, IDataNode, IDataNode)
     */
    @Override
    public void traverse(String state, IDataNode inputNode, IDataNode prevStateNode, IDataNode stateNode)
            throws HistoException {
        try {
            // check pay types
            String value = DataNodeUtil.getString(stateNode, mItem, null);
            // Rows with a missing or empty pay name are not counted, so rows that did not pay
            // leave no entry.
            if (value != null && value.length() > 0) {
                // get multiplier
                String multiplierValue = DataNodeUtil.getString(stateNode, mMultiplierPath, "");

                // For example, pay name X with multiplier 2 gives the key X_2.
                value = value + "_" + multiplierValue;

                // inc count
                Integer count = mMap.get(value);
                // Keys not seen before start at 1.
                if (count != null) {
                    count = new Integer(count.intValue() + 1);
                } else {
                    count = new Integer(1);
                }
                mMap.put(value, count);
            }
        } catch (DataException e) {
            throw new HistoException(e);
        }
    }
}

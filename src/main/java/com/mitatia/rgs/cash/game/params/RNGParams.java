package com.mitatia.rgs.cash.game.params;

import com.mitatia.rgs.common.data.random.rngproxy.IRNGParams;

/**
 * The RNG parameters of a cash game's state: the random number table that the state draws from. Cash games draw
 * from the RNG, never from the seeded number generator.
 */
public class RNGParams implements IRNGParams {

    private String mTableName;

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    @Override
    public int getSNGEnabled() {
        return 0;
    }
}

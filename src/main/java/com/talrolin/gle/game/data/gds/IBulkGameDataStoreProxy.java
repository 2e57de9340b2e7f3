package com.talrolin.gle.game.data.gds;

import java.util.List;
import java.util.Map;

/**
 * The game data store as a game sees it: the rows of its game data tables, and reference data of the RGS cache.
 * Each row is a map of column (or data) name to value.
 */
public interface IBulkGameDataStoreProxy {

    /**
     * @param tableName a game data table defined in the store
     * @param key       the columns and values of the rows asked for
     * @return the matching rows, every defined column in each
     */
    List<Map<String, Object>> get(String tableName, Key key);

    /**
     * @param cacheKeyEnum the reference data asked for
     * @param key          the input fields and values the data is looked up by (none: all of it)
     * @return the matching records, null when there are none
     */
    List<Map<String, Object>> get(CacheKeyEnum cacheKeyEnum, Key key);
}

package com.talrolin.gle.game.data.gds;

/**
 * The reference data of the RGS cache that a game may read through
 * {@link IBulkGameDataStoreProxy#get(CacheKeyEnum, Key)}; each name is a cache key of GDSProxyCache.xml.
 */
public enum CacheKeyEnum {
    /** the denominations (id, amount, currency), by currency */
    DENOM,
    /** the currencies */
    CURRENCY
}

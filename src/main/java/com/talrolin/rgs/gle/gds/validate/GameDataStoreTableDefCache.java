package com.talrolin.rgs.gle.gds.validate;

import com.talrolin.rgs.gle.gds.util.data.GameDataStoreManager;
import com.talrolin.rgs.gle.gds.util.data.GameDataStoreTableDefDTO;
import com.mitatia.rgs.util.exception.GameException;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles the caching of the GDS table definitions, loads the table def from the DB
 */
public class GameDataStoreTableDefCache {
	// Table definitions keyed by table name
	private static ConcurrentHashMap<String, List<GameDataStoreTableDefDTO>> cacheMap = new ConcurrentHashMap<>();
	
	/**
	 * If the table is not found in the cache or is null or empty it will load it from the DB.
	 * @param tableName
	 * @return
	 */
	public static List<GameDataStoreTableDefDTO> getTableDef(String tableName) {
		// A cached entry is used only when it is non-null and non-empty. A cached empty list is
		// reloaded on every call.
		if (cacheMap.containsKey(tableName) && cacheMap.get(tableName) != null && !cacheMap.get(tableName).isEmpty()) {
			return cacheMap.get(tableName);
		} else {
			// Concurrent callers may both load the same table; the last put wins.
			GameDataStoreTableDefCache.initTableDef(tableName);
			return cacheMap.get(tableName);
		}
	}
	
	/**
	 * Load the table's definition for this table from the DB
	 * @param tableName
	 */
	private static void initTableDef(String tableName) {
		List<GameDataStoreTableDefDTO> tableDefInfo = null;
		
		try {
			tableDefInfo = GameDataStoreManager.getInstance().getTableDef(tableName);
		} catch (GameException e) {
			e.printStackTrace();
		}
		// When the load fails, nothing is stored. The caller then gets null, or an earlier empty
		// list, and the next call tries again.
		if (tableDefInfo != null) {
			cacheMap.put(tableName, tableDefInfo);
		}
	}
}

package com.talrolin.rgs.gle.random.proxy.storage;

import com.talrolin.gle.game.data.gds.Key;

import java.util.List;
import java.util.Map;

/**
 * Force data storage which could read from file with different schema
 * definition
 */
public interface IForceDataStorage {
	/**
	 * Get the game forced data from the underlying storage.
	 * 
	 * @param tableName
	 * @param key
	 * @param forceDataFileName
	 * @return
	 */
	public List<Map<String, Object>> getData(String tableName, Key key, String forceDataFileName);
	
	/**
	 * Get the all data from the underlying storage, the caller has the
	 * responsibility to cast the data into expected type.
	 * 
	 * @param forceDataFileName
	 * @param resultDataType
	 * @return
	 */
	public <T> T getAllData(String forceDataFileName, Class<T> resultDataType);
}

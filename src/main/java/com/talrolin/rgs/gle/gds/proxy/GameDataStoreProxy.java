/*
 * Looks up game data rows, each a map from column name to value, from one of two sources. The
 * table-name path loads the table definition through the validator, checks the caller's key and
 * turns it into query parameters, and builds the typed list of columns to return. It then queries
 * GameDataStoreManager and logs the elapsed time as performance data; any failure along the way
 * becomes a CriticalGLERtException. The cache-key path builds criteria from the key, reads value
 * objects from DataManager and converts them into row maps. It returns null when nothing is found
 * and also when any exception occurs, which it logs.
 */
package com.talrolin.rgs.gle.gds.proxy;

import com.talrolin.gle.game.data.gds.CacheKeyEnum;
import com.talrolin.gle.game.data.gds.IBulkGameDataStoreProxy;
import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.rgs.gle.gds.cache.GameDataStoreProxyCacheUtil;
import com.talrolin.rgs.gle.gds.util.data.GameDataStoreManager;
import com.talrolin.rgs.gle.gds.util.data.GameDataStoreTableDefDTO;
import com.talrolin.rgs.gle.gds.util.data.GameDataTypeEnum;
import com.talrolin.rgs.gle.gds.validate.GameDataStoreValidator;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.cache.IValueObject;
import com.mitatia.framework.collections.KeyValuePair;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Returns dynamic game data from the Game Data Service
 */
public class GameDataStoreProxy implements IBulkGameDataStoreProxy {

	/**
	 * Returns dynamic game data.<br>
	 * See {@link com.talrolin.gle.game.data.gds.IBulkGameDataStoreProxy}
	 *
	 * @param tableName
	 * @param key
	 * @return a list of data in dynamic fields
	 */
	@Override
	public List<Map<String, Object>> get(String tableName, Key key) {
		LogFacade.logDebug(this.getClass(), " start get data from GDS for table - " + tableName, new Object[0]);
		// Nanosecond start time; it is converted to whole milliseconds only when the performance
		// line is written.
		long startTime = System.nanoTime();

		// validate table
		List<GameDataStoreTableDefDTO> tableDef = GameDataStoreValidator.validateTable(tableName);
		// validateTable yields null when the definition could not be loaded, so an unknown table
		// ends here before any key checks.
		if (tableDef == null || tableDef.isEmpty()) {
			throw new CriticalGLERtException("Couldn't load the table definition for tableName - " +  tableName);
		}

		// validate key
		Map<String, Object> paramIn = null;
		try {
			// validateKey throws GameException for an empty key name, an unknown column, a null
			// value or a value whose Java type does not match the column type. The exception is
			// kept as the cause of the unchecked exception thrown here.
			paramIn = GameDataStoreValidator.validateKey(tableDef, key);
		} catch (GameException e) {
			LogFacade.logError(this.getClass(), "Invalid passed key pairs  for table - - " + tableName, e);
			throw new CriticalGLERtException(e, "Invalid passed key pairs for table - " + tableName);
		}

		// build return params
		Map<String, GameDataTypeEnum> returnParams = GameDataStoreValidator.buildReturnParams(tableDef);
		List<Map<String, Object>> result = null;
		try {
			result = GameDataStoreManager.getInstance().getGameData(tableName, returnParams, paramIn);
		} catch (GameException e) {
			LogFacade.logError(this.getClass(), "error occur when get game data from GDS for table - " + tableName, e);
			throw new CriticalGLERtException("Error occur when get game data from GDS for table - " + tableName);
		}

		long endTime = System.nanoTime();
		// The performance line is the component name, a tab, then the elapsed time truncated to
		// milliseconds, so 2,700,000 ns is logged as "2".
		LogFacade.logPersistentPerfData(LogComponentEnum.GDS_PROXY.toString() + "\t" + Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)));

		return result;
	}

	/**
	 * Returns dynamic game data from RGS cache.<br>
	 * See {@link com.talrolin.gle.game.data.gds.IBulkGameDataStoreProxy}
	 *
	 * @param cacheKeyEnum
	 * @param key
	 * @return a list of data in dynamic fields
	 */
	@Override
	public List<Map<String, Object>> get(CacheKeyEnum cacheKeyEnum, Key key) {
		try {
			List<KeyValuePair> criteria = GameDataStoreProxyCacheUtil.buildCriteria(cacheKeyEnum, key);
			Collection<? extends IValueObject> values = DataManager.getInstance().getValueObjectsByDynamicKeys(criteria);
			// An empty or null cache result maps to null, not to an empty list, so callers must
			// check for null.
			if (values == null || values.size() == 0) {
				return null;
			}
			List<Map<String, Object>> records = GameDataStoreProxyCacheUtil.buildReturnData(cacheKeyEnum, values);
			return records;
		} catch (Exception e) {			
			LogFacade.logError(this.getClass(), "Error when fetching data from RGS Cache. ",  e);
		}
		return null;
	}
}

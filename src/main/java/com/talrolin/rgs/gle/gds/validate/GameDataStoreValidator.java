/*
 * Turns a table name and a Key into the inputs of a GDS query. validateTable fetches the column
 * definitions through GameDataStoreTableDefCache. validateKey and buildReturnParams both work on
 * that definition list and match column names without regard to case by converting them to
 * uppercase. validateKey stops at the first invalid pair by throwing GameException, so it never
 * returns a partial parameter map.
 */
package com.talrolin.rgs.gle.gds.validate;

import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.rgs.gle.gds.util.data.GameDataStoreTableDefDTO;
import com.talrolin.rgs.gle.gds.util.data.GameDataTypeEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.rgs.util.exception.GameException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Validation utility for GDS tables and keys.
 */
public class GameDataStoreValidator {
	/**
	 * Validate the passed tableName, see if it exists in GDS
	 * @param tableName
	 * @return
	 */
	public static List<GameDataStoreTableDefDTO> validateTable(String tableName){
		return GameDataStoreTableDefCache.getTableDef(tableName);		
	}

	/**
	 * Validate the passed key - it's data and types
	 * 
	 * @param tableDefInfo
	 * @param key
	 * @return
	 * @throws GameException
	 */
	public static Map<String, Object> validateKey(List<GameDataStoreTableDefDTO> tableDefInfo, Key key) throws GameException{
		// If the key has no pairs, the loop does not run and an empty parameter map is returned.
		List<Pair> pairs = key.getPairs();

		// build table column map
		Map<String, GameDataStoreTableDefDTO> columnMap = buildColumnMap(tableDefInfo);

		// validate key
		Map<String, Object> paramIn = new HashMap<>();
		for (Pair pair : pairs) {
			// validate pair key string/value
			if (StringUtils.isNullOrEmpty(pair.getKey())) {
				throw new GameException("Passed in key is empty.");
			}

			// The lookup converts the name to uppercase, so "playerId" matches the column
			// PLAYERID; the map built below still stores the caller's original spelling.
			GameDataStoreTableDefDTO tableDef = columnMap.get(pair.getKey().toUpperCase());
			LogFacade.logDebug(GameDataStoreValidator.class,
					" validate passed in key - " + pair.getKey() + ", value is - " + pair.getValue() + ", data definition type is : " + tableDef, new Object[0]);
			if (tableDef == null) {
				throw new GameException("Key - " + pair.getKey() + " didn't exists.");
			}

			// validate pair value
			Object value = pair.getValue();
			if (value == null) {
				throw new GameException("Passed in param value is empty for query key  - " +  pair.getKey());
			}
			// Each supported Java type must match exactly one column type. For example, an Integer
			// value for a LONG column is rejected rather than widened.
			if (value instanceof String) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.STRING)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else if (value instanceof Integer) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.INT)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else if (value instanceof Long) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.LONG)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else if (value instanceof Float) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.FLOAT)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else if (value instanceof Double) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.DOUBLE)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else if (value instanceof Boolean) {
				if (!GameDataTypeEnum.getGameDataType(tableDef.getColumnType()).equals(GameDataTypeEnum.BOOLEAN)) {
					throw new GameException("Passed in key value type - " + value.getClass() + " for key - " + pair.getKey()
							+ " did not mapping the definition for game data in GDS - " + tableDef.getColumnType());
				}
			} else {
				// Any other value class, such as Short or BigDecimal, is rejected even when the
				// column is numeric.
				throw new GameException("Passed in key value  type - " + value.getClass() + " is not supported by GDS.");
			}

			// If two pairs have the same spelling, the later value replaces the earlier one.
			// Spellings that differ only in case are kept as separate entries.
			paramIn.put(pair.getKey(), pair.getValue());
		}

		return paramIn;
	}
	
	private static Map<String, GameDataStoreTableDefDTO> buildColumnMap(List<GameDataStoreTableDefDTO> tableDefInfo) {
		Map<String, GameDataStoreTableDefDTO> columnMap = new HashMap<>();
		for (GameDataStoreTableDefDTO tableDef : tableDefInfo) {
			// If two definitions have names that differ only in case, the later one replaces the
			// earlier.
			columnMap.put(tableDef.getColumnName().toUpperCase(), tableDef);
		}
		return columnMap;
	}

	/**
	 * Every column of the table is returned, keyed by its uppercase name, with its type resolved
	 * through GameDataTypeEnum.getGameDataType.
	 */
	public static Map<String, GameDataTypeEnum> buildReturnParams(List<GameDataStoreTableDefDTO> tableDef) {
		Map<String, GameDataTypeEnum> returnParams = new HashMap<>();
		for (GameDataStoreTableDefDTO gameData : tableDef) {
			returnParams.put(gameData.getColumnName().toUpperCase(), GameDataTypeEnum.getGameDataType(gameData.getColumnType()));
		}
		return returnParams;
	}
}

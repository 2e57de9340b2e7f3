package com.talrolin.rgs.gle.gds.util.data;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads the game data store in the database: the table definitions (GDS_TABLE_DEF: the columns of each game data
 * table and their types) and the rows of the game data tables.
 */
public final class GameDataStoreManager {
	private static final GameDataStoreManager INSTANCE = new GameDataStoreManager();
	// table and column names go into the SQL as they are: plain identifiers only
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

	private GameDataStoreManager() {
	}

	public static GameDataStoreManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @param tableName the game data table (case ignored)
	 * @return its columns in their defined order, empty if the table is not defined
	 * @throws GameException if the definitions cannot be read or a column's type is not a game data type
	 */
	public List<GameDataStoreTableDefDTO> getTableDef(String tableName) throws GameException {
		List<GameDataStoreTableDefDTO> columns = new ArrayList<>();
		try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT table_name, column_name, column_type FROM gds_table_def "
						+ "WHERE UPPER(table_name) = UPPER(?) ORDER BY column_seq")) {
			statement.setString(1, tableName);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					GameDataTypeEnum.getGameDataType(rs.getString(3));
					columns.add(new GameDataStoreTableDefDTO(rs.getString(1), rs.getString(2), rs.getString(3)));
				}
			}
		} catch (SQLException | IllegalArgumentException e) {
			LogFacade.logError(GameDataStoreManager.class, "Failed to read the definition of table - " + tableName, e);
			throw new GameException("Failed to read the definition of table - " + tableName, e);
		}
		return columns;
	}

	/**
	 * Reads the rows of a game data table whose columns have the values asked for.
	 *
	 * @param tableName    the game data table
	 * @param returnParams the columns returned and their types
	 * @param paramIn      the columns and values the rows must have
	 * @return one map a row, of the lower case column name to its value (of the column's type, null when empty)
	 * @throws GameException if a name is not a plain identifier or the table cannot be read
	 */
	public List<Map<String, Object>> getGameData(String tableName, Map<String, GameDataTypeEnum> returnParams,
			Map<String, Object> paramIn) throws GameException {
		List<String> columns = new ArrayList<>(returnParams.keySet());
		List<String> keys = new ArrayList<>(paramIn.keySet());
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(identifier(columns.get(i)));
		}
		sql.append(" FROM ").append(identifier(tableName));
		for (int i = 0; i < keys.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(identifier(keys.get(i))).append(" = ?");
		}
		LogFacade.logDebug(GameDataStoreManager.class, "GDS query - " + sql + ", params - " + paramIn);

		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < keys.size(); i++) {
				statement.setObject(i + 1, paramIn.get(keys.get(i)));
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> row = new HashMap<>();
					for (int i = 0; i < columns.size(); i++) {
						row.put(columns.get(i).toLowerCase(), read(rs, i + 1, returnParams.get(columns.get(i))));
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			LogFacade.logError(GameDataStoreManager.class, "Failed to read game data of table - " + tableName, e);
			throw new GameException("Failed to read game data of table - " + tableName, e);
		}
		return rows;
	}

	private static String identifier(String name) throws GameException {
		if (name == null || !IDENTIFIER.matcher(name).matches()) {
			throw new GameException("Not a game data store table or column name - " + name);
		}
		return name;
	}

	private static Object read(ResultSet rs, int column, GameDataTypeEnum type) throws SQLException {
		Object value;
		switch (type) {
		case INT:
			value = rs.getInt(column);
			break;
		case LONG:
			value = rs.getLong(column);
			break;
		case FLOAT:
			value = rs.getFloat(column);
			break;
		case DOUBLE:
			value = rs.getDouble(column);
			break;
		case BOOLEAN:
			value = rs.getBoolean(column);
			break;
		default:
			value = rs.getString(column);
		}
		return rs.wasNull() ? null : value;
	}
}

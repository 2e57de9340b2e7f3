package com.talrolin.rgs.gle.gds.util.data;

/**
 * One column of a game data store table, as its table definition (GDS_TABLE_DEF) declares it.
 */
public class GameDataStoreTableDefDTO {
	private final String tableName;
	private final String columnName;
	private final String columnType;

	public GameDataStoreTableDefDTO(String tableName, String columnName, String columnType) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return the column's type, a {@link GameDataTypeEnum} name
	 */
	public String getColumnType() {
		return columnType;
	}

	@Override
	public String toString() {
		return tableName + "." + columnName + " " + columnType;
	}
}

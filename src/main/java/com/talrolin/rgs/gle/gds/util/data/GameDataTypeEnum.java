package com.talrolin.rgs.gle.gds.util.data;

/**
 * The types of the columns of the game data store tables, as the table definitions name them
 * (GDS_TABLE_DEF.COLUMN_TYPE), and the Java type a key value and a returned value have.
 */
public enum GameDataTypeEnum {
	STRING, INT, LONG, FLOAT, DOUBLE, BOOLEAN;

	/**
	 * @param columnType the column type of a table definition (case ignored)
	 * @return its game data type
	 * @throws IllegalArgumentException if the type is not a game data type
	 */
	public static GameDataTypeEnum getGameDataType(String columnType) {
		if (columnType != null) {
			for (GameDataTypeEnum type : values()) {
				if (type.name().equalsIgnoreCase(columnType.trim())) {
					return type;
				}
			}
		}
		throw new IllegalArgumentException("Unknown game data type - " + columnType);
	}
}

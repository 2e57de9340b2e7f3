/*
 * Names each value type as node texts write it and converts values between the types. forName maps
 * a type name and forValue maps a runtime value to a type. convert first reads a CLOB as text
 * where needed, then produces the value through helpers: number reduces to a BigDecimal, toDate
 * tries three patterns before epoch milliseconds, and toBoolean and clobString handle their types.
 * toText writes any value in the same form that toDate and number read back.
 */
package com.mitatia.framework.data;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The value types of accessors, named as the <code>type</code> attribute of a node text names them
 * (<code>String</code>, <code>int</code>, <code>long</code>, <code>double</code>, <code>BigDecimal</code>,
 * <code>Date</code>, <code>Boolean</code>, <code>Object</code>, <code>Clob</code>, <code>Array</code>),
 * with the conversion of any value to the type.
 */
public enum DataType {
    STRING("String"), INT("int"), LONG("long"), DOUBLE("double"), BIG_DECIMAL("BigDecimal"), DATE("Date"),
    BOOLEAN("Boolean"), OBJECT("Object"), CLOB("Clob"), ARRAY("Array");

    /**
     * toText chooses between the first two patterns by whether the milliseconds are zero. toDate
     * tries the millisecond, seconds and day patterns in that order.
     */
    private static final String kDateFormat = "yyyy-MM-dd HH:mm:ss";
    private static final String kMillisFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String kDayFormat = "yyyy-MM-dd";

    private final String mName;

    DataType(String name) {
        mName = name;
    }

    /**
     * @return the name of the type as a node text writes it
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name a type name, case ignored; null means String
     * @return the type of that name
     * @throws DataException for an unknown name
     */
    public static DataType forName(String name) throws DataException {
        // An absent or empty name gives STRING.
        if (name == null || name.length() == 0) {
            return STRING;
        }
        for (DataType type : values()) {
            // Case is ignored, so INT and Int both match int. The name integer is accepted as an
            // extra alias for INT.
            if (type.mName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        if ("integer".equalsIgnoreCase(name)) {
            return INT;
        }
        throw new DataException("Unknown data type [" + name + "]");
    }

    /**
     * @param value a value
     * @return the type that holds such a value as it is
     */
    public static DataType forValue(Object value) {
        // Short and Byte are held as INT and Float as DOUBLE. null gives STRING. Any other class,
        // such as Character, gives OBJECT.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return INT;
        } else if (value instanceof Long) {
            return LONG;
        } else if (value instanceof Double || value instanceof Float) {
            return DOUBLE;
        } else if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        } else if (value instanceof Date) {
            return DATE;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof String || value == null) {
            return STRING;
        }
        return OBJECT;
    }

    /**
     * Converts a value to this type; null stays null.
     *
     * @param value the value
     * @return the value as this type holds it
     * @throws DataException when the value cannot be converted
     */
    public Object convert(Object value) throws DataException {
        if (value == null) {
            return null;
        }
        try {
            // Reading the CLOB first lets its text convert like any string, so a CLOB holding 42
            // converts to INT 42. CLOB and OBJECT receive the CLOB itself.
            if (value instanceof Clob && this != CLOB && this != OBJECT) {
                value = clobString((Clob) value);
            }
            switch (this) {
            case STRING:
                return toText(value);
            case INT:
                // intValueExact throws ArithmeticException, which becomes a DataException below.
                // For example, 2.0 gives 2, while 2.5 and 3000000000 fail; longValueExact works
                // the same way for LONG.
                return value instanceof Integer ? value : Integer.valueOf(number(value).intValueExact());
            case LONG:
                return value instanceof Long ? value : Long.valueOf(number(value).longValueExact());
            case DOUBLE:
                // A Number goes straight to doubleValue, with no range or precision check.
                return value instanceof Double ? value : Double.valueOf(value instanceof Number
                        ? ((Number) value).doubleValue() : number(value).doubleValue());
            case BIG_DECIMAL:
                return number(value);
            case DATE:
                return toDate(value);
            case BOOLEAN:
                return toBoolean(value);
            case CLOB:
                return value instanceof Clob ? clobString((Clob) value) : toText(value);
            default:
                return value;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            throw new DataException("Value [" + value + "] is not of type " + mName, e);
        }
    }

    /**
     * @param value any value
     * @return the text of the value as node texts write it (numbers plain, dates as yyyy-MM-dd HH:mm:ss[.SSS])
     */
    public static String toText(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // BigDecimal.valueOf uses the double's shortest text, so 1.0E10 is written as
            // 10000000000 and 0.1 as 0.1. NaN and the infinities have no BigDecimal form and keep
            // the text Double gives them.
            return Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : BigDecimal.valueOf(d).toPlainString();
        } else if (value instanceof Date) {
            long time = ((Date) value).getTime();
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // formats in the default time zone.
            return new SimpleDateFormat(time % 1000 == 0 ? kDateFormat : kMillisFormat).format((Date) value);
        }
        return value.toString();
    }

    private static BigDecimal number(Object value) throws DataException {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Double || value instanceof Float) {
            // Going through the double's shortest text keeps 0.1 as 0.1 instead of its full binary
            // expansion.
            return BigDecimal.valueOf(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Any other Number keeps only its longValue, so a fraction is dropped.
            return BigDecimal.valueOf(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        String text = value.toString().trim();
        // Blank text gets its own message instead of the NumberFormatException that new BigDecimal
        // would throw.
        if (text.length() == 0) {
            throw new DataException("Empty value is not a number");
        }
        return new BigDecimal(text);
    }

    private static Date toDate(Object value) throws DataException {
        if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        // Strict parsing rejects out-of-range fields such as month 13. The index check rejects a
        // pattern that reads only a prefix of the text, so trailing characters make that pattern
        // fail.
        for (String format : new String[] {kMillisFormat, kDateFormat, kDayFormat}) {
            SimpleDateFormat parser = new SimpleDateFormat(format);
            parser.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = parser.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        try {
            // Text that matches no pattern is read as epoch milliseconds, so 0 gives the epoch
            // start. Anything else fails.
            return new Date(Long.parseLong(text));
        } catch (NumberFormatException e) {
            throw new DataException("Value [" + text + "] is not a date", e);
        }
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // Any nonzero number is true, so 0.5 gives true.
            return Boolean.valueOf(((Number) value).doubleValue() != 0);
        }
        String text = value.toString().trim();
        // Only true and Y (any case) and 1 give true. Every other text, such as yes, gives false
        // without an error.
        return Boolean.valueOf("true".equalsIgnoreCase(text) || "Y".equalsIgnoreCase(text) || "1".equals(text));
    }

    private static String clobString(Clob clob) throws DataException {
        try (Reader reader = clob.getCharacterStream()) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            // Reads up to 4096 characters at a time until read returns no more. The try closes the
            // reader even when reading fails.
            for (int n; (n = reader.read(buffer)) > 0;) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } catch (SQLException | IOException e) {
            throw new DataException("Cannot read CLOB", e);
        }
    }
}

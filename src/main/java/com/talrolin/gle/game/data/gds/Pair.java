package com.talrolin.gle.game.data.gds;

/**
 * One criterion of a {@link Key}: a column (or cache input field) of the game data store and the value the rows
 * asked for have in it. The value is a String, Integer, Long, Float, Double or Boolean, of the column's type.
 */
public class Pair {

    private final String key;

    private final Object value;

    public Pair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

package com.talrolin.gle.game.data.gds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The criteria of a game data store lookup: the rows returned match every {@link Pair}.
 */
public class Key {

    private final List<Pair> pairs;

    public Key(Pair... pairs) {
        this.pairs = new ArrayList<Pair>(Arrays.asList(pairs));
    }

    public List<Pair> getPairs() {
        return pairs;
    }

    @Override
    public String toString() {
        return pairs.toString();
    }
}

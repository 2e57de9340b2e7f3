package com.talrolin.rgs.util.dto;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * The Gson exclusion of the "winning odds only" price table: the counts of remaining winners and unsold
 * tickets stay out of the JSON, the prizes and odds stay in.
 */
public class WinningOddsOnlyStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return "numberOfRemainingWinners".equals(f.getName()) || "numberOfUnsoldWagers".equals(f.getName());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}

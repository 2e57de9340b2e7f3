package com.mitatia.rgs.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson instances (thread-safe) of the JSON messages: the default one, which leaves null fields out,
 * and one that writes null fields too.
 */
public final class GsonCreator {

    private static final GsonCreator INSTANCE = new GsonCreator();

    private final Gson mDefaultGson = new GsonBuilder().create();

    private final Gson mSerializeNullsGson = new GsonBuilder().serializeNulls().create();

    private GsonCreator() {
    }

    public static GsonCreator getInstance() {
        return INSTANCE;
    }

    public Gson getDefaultGson() {
        return mDefaultGson;
    }

    public Gson getSerializeNullsGson() {
        return mSerializeNullsGson;
    }
}

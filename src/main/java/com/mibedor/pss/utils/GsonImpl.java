package com.mibedor.pss.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for turning the server's JSON into beans.
 */
public class GsonImpl {

    private static final GsonImpl INSTANCE = new GsonImpl();

    private final Gson gson = new Gson();

    public static GsonImpl get() {
        return INSTANCE;
    }

    /** Returns null when the text is not JSON of that shape. */
    public <T> T toObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

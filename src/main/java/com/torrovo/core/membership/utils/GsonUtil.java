package com.torrovo.core.membership.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from the membership model classes (the wedding profile and its wrapper), by their
 * fields and @SerializedName names.
 */
public class GsonUtil {

    private static final Gson sGson = new Gson();

    /**
     * A null object gives the text "null".
     */
    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * Returns null for a null or empty text, for the text "null", and for text that is not JSON
     * of the shape of clazz.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

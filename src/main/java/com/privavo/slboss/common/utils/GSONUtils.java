package com.privavo.slboss.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON text to objects through Gson. Empty text (or "null") gives an empty list when a list is
 * asked for, and null otherwise; malformed text throws Gson's JsonSyntaxException.
 */
public class GSONUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(Class<T> clazz, String json) {
        // The cast selects the Type overload; without it this call would resolve to itself and
        // never end.
        return parseJson((Type) clazz, json);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseJson(Type type, String json) {
        // Example: List<Foo> with "" or "null" gives an empty ArrayList; Foo.class with "  " gives
        // null.
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            // list screens call size() on the result, so "nothing" is an empty list for them
            if (TypeToken.get(type).getRawType().isAssignableFrom(ArrayList.class)
                    && TypeToken.get(type).getRawType() != Object.class) {
                return (T) new ArrayList<Object>();
            }
            return null;
        }
        return GSON.fromJson(json, type);
    }

}

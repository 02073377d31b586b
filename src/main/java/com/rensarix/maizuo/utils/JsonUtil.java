/*
 * Converts objects to and from JSON through one Gson instance that is created on first use. A null
 * object, empty text or null target type returns null without calling Gson.
 */
package com.rensarix.maizuo.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil
{
    private static Gson gson;

    public static Gson getGson()
    {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    public static String toJson(Object src)
    {
        String json = null;
        if (src != null)
            json = getGson().toJson(src);
        return json;
    }

    public static <T> T fromJson(String json, Class<T> clazz)
    {
        T t = null;
        // Returns null when StringUtil.isEmpty reports the text empty or clazz is null.
        if (!StringUtil.isEmpty(json) && clazz != null)
            t = getGson().fromJson(json, clazz);
        return t;
    }

    public static <T> T fromJson(String json, Type type)
    {
        T t = null;
        if (!StringUtil.isEmpty(json) && type != null)
            t = getGson().fromJson(json, type);
        return t;
    }
}

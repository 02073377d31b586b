/*
 * Converts between JSON text and objects through one lazily created Gson instance that all methods
 * share.
 */
package com.rensarix.baselibrary.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * @describe gson转换工具
 */
public class GsonUtils {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 解析json
     *
     * @param json
     * @param type
     * @return
     * @throws Exception
     */
    public static <T> T fromJson(String json, Class<T> type) throws Exception {
        T t = null;
        try {
            // Empty json or a null type returns null without calling Gson. A parse failure is
            // rethrown as a plain Exception that carries only the original message, so the cause's
            // type and stack trace are lost.
            if (!StringUtils.isEmpty(json) && type != null) {
                t = getGson().fromJson(json, type);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        return t;
    }

    /**
     * Overload for generic targets, such as the type taken from a TypeToken. It follows the same
     * null rules and exception rules.
     */
    public static <T> T fromJson(String json, Type type) throws Exception {
        T t = null;
        try {
            if (!StringUtils.isEmpty(json) && type != null) {
                t = getGson().fromJson(json, type);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        return t;
    }

    /**
     * 转换为json
     *
     * @param ojb
     * @return
     * @throws Exception
     */
    public static String toJson(Object ojb) throws Exception {
        String json = null;
        try {
            // A null object returns null without calling Gson. A serialization failure is rethrown
            // with only its message.
            if (ojb != null) {
                json = getGson().toJson(ojb);
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }


        return json;
    }
}

/*
 * Converts between JSON strings and objects through one lazily created, shared Gson instance, and
 * returns null without calling Gson when the input is empty or null.
 */
package com.rensarix.baselibrary.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static Gson gson;

    /**
     * 获取Gson对象
     */
    public static Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    /**
     * Json转换成实体类
     *
     * @param json  待转换成实体的Json字符串
     * @param clazz 实体类型
     * @return the object
     */
    public static <T> T fromJson2(String json, Class<T> clazz) throws Exception {
        T obj = null;
        if (!CodecUtils.isEmpty(json) && clazz != null) {
            try {
                obj = getGson().fromJson(json, clazz);
            } catch (Exception e) {
                // Gson failures are rethrown as a plain Exception that carries only the original
                // message, so the original exception type and stack trace are lost.
                throw new Exception(e.getMessage());
            }
        }
        return obj;
    }

    /**
     * 实体类转换成Json字符串
     *
     * @param object 待转换成Json的实体对象
     * @return the string
     */
    public static String toJson2(Object object) throws Exception {
        String jsonStr = null;
        try {
            if (object != null)
                jsonStr = getGson().toJson(object);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return jsonStr;
    }
}

/*
 * Parses a JSON server reply with status, msg and data fields into a ResponseEntity, decoding data
 * with Gson either as one object or as a list. A status of exactly "0" counts as success. Anything
 * else, including a missing status, yields an entity with status and message but no payload. Both
 * parse methods share this branching and log, then rethrow, any parsing failure.
 */
package com.rensarix.baselibrary.http;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class HttpAnalysis implements Serializable {
    private final String TAG="BaseServerDBImpl";

    protected final String Default_OptStr = "data";

    protected final String Respon_Msg="msg";
    protected final String ResponStatus="status";

    public static final String STATUS_OK ="0";

    /**
     * Hook for the entity instance; both parse methods obtain their result through it, so a
     * subclass can return its own ResponseEntity subtype.
     */
    protected  <T> ResponseEntity<T> getResponseEntity(Class<T> className){
        return new ResponseEntity<>();
    }

    /**
     * 基础方法解析服务器返回对象
     *
     * @return 对象
     */
    public <T> ResponseEntity<T> getResponseOb(String responData,Class<T> classT)throws Exception{
        ResponseEntity<T> result =null;
        // Empty input or a null class returns null instead of an entity, so callers must check for
        // null as well as status.
        if (StringUtils.isEmpty(responData)||classT==null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(responData);
            result=getResponseEntity(classT);
            String status=jsonObject.optString(ResponStatus);
            String msg=jsonObject.optString(Respon_Msg);
            // optString gives an empty string for a missing key, so {"msg":"bad"} ends here with
            // status "" and msg "bad".
            if(StringUtils.isEmpty(status)|| !STATUS_OK.equals(status)){
                result.setData(null);
                result.setDataList(null);
                result.setMsg(msg);
                result.setStatus(status);
            }else {
                String optString = jsonObject.optString(Default_OptStr);
                // A success reply without data, such as {"status":"0","msg":"ok"}, keeps its
                // status and message but no payload.
                if (StringUtils.isEmpty(optString)) {
                    result.setStatus(status);
                    result.setMsg(msg);
                    result.setData(null);
                    result.setDataList(null);
                } else {
                    // optString turns the data value back into JSON text, which is decoded into
                    // classT; a Gson failure is logged with the class name and rethrown.
                    T t = GsonUtils.fromJson(optString, classT);
                    result.setStatus(status);
                    result.setMsg(msg);
                    result.setData(t);
                    result.setDataList(null);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "GJson" + classT.getSimpleName() + " " + e.getMessage());
            throw e;
        }
        return result;
    }

    /**
     * 基础方法解析服务器返回列表
     *
     * @return 对象
     */
    public <T> ResponseEntity<T> getResponseListOb(String responData, final Class<T> classT, final Type TypeT)throws Exception{
        ResponseEntity<T> result =null;
        if (StringUtils.isEmpty(responData)||classT==null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(responData);
            result=getResponseEntity(classT);
            String status=jsonObject.optString(ResponStatus);
            String msg=jsonObject.optString(Respon_Msg);

            if(StringUtils.isEmpty(status)||!STATUS_OK.equals(status)){
                result.setData(null);
                result.setDataList(null);
                result.setMsg(msg);
                result.setStatus(status);
            }else {
                String optString = jsonObject.optString(Default_OptStr);
                if (StringUtils.isEmpty(optString)) {
                    result.setStatus(status);
                    result.setMsg(msg);
                    result.setData(null);
                    result.setDataList(null);
                } else {
                    // TypeT must describe a List of T, for example a Gson TypeToken type; the cast
                    // does not check element types, so elements of another type surface only when
                    // read.
                    List<T> tList = (List<T>) GsonUtils.fromJson(optString, TypeT);
                    result.setStatus(status);
                    result.setMsg(msg);
                    result.setDataList(tList);
                    result.setData(null);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "GJson" + classT.getSimpleName() + " " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        return result;
    }
}

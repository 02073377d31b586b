/*
 * Turns a JSON response string of the form {status, msg, data} into an ApiResponse, either as one
 * parsed object (getResponseOb) or as a parsed list (getResponseListOb). Both methods take the
 * same path: an empty status, or a status other than "0" when isSuccessStatus2 is false, gives a
 * response carrying only status and msg. Otherwise the data field is parsed with GsonUtils. The
 * overriding two- and three-argument forms delegate with isSuccessStatus2 set to false. A parse
 * failure is logged and rethrown to the caller.
 */
package com.sollario.mall.base.http;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.HttpAnalysis;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BaseServerDBImpl extends HttpAnalysis {

    private final String TAG = "BaseServerDBImpl";

    /**
     * tClass is ignored and a fresh ApiResponse is returned. Both parsers get their result object
     * only here, so a subclass can override this method to supply a different ApiResponse.
     */
    protected <T> ApiResponse<T> getEntity(Class<T> tClass) {
        return new ApiResponse<>();
    }

    @Override
    public <T> ApiResponse<T> getResponseListOb(String entity, Class<T> mClass, Type type) throws Exception {
        return getResponseListOb(entity, mClass, type, false);
    }

    /**
     * Returns null without parsing when entity is empty or mClass is null. mClass is otherwise
     * used only for getEntity and the log text, and the list is built from type. Example:
     * {"status":"3","msg":"x"} with the flag false gives status "3", msg "x", and null data and
     * list. With the flag true, it goes on to read data.
     */
    public <T> ApiResponse<T> getResponseListOb(String entity, Class<T> mClass, Type type, boolean isSuccessStatus2) throws Exception {
        ApiResponse response = null;
        if (!StringUtils.isEmpty(entity) && null != mClass) {
            try {
                JSONObject object = new JSONObject(entity);
                response = getEntity(mClass);
                // optString returns "" for a missing key, so a body without status falls into the
                // first branch instead of failing.
                String status = object.optString("status");
                String msg = object.optString("msg");

                if (StringUtils.isEmpty(status)) {
                    response.setData(null);
                    response.setDataList(null);
                    response.setMsg(msg);
                    response.setStatus(status);
                } else if (!"0".equals(status) && !isSuccessStatus2) {
                    response.setData(null);
                    response.setDataList(null);
                    response.setMsg(msg);
                    response.setStatus(status);
                } else {
                    // A missing or empty data field still returns the status and msg, with both
                    // payload fields set to null.
                    String data = object.optString("data");
                    if (StringUtils.isEmpty(data)) {
                        response.setStatus(status);
                        response.setMsg(msg);
                        response.setData(null);
                        response.setDataList(null);
                    } else {
                        // type must describe a List of T, for example a Gson TypeToken type, for
                        // this unchecked cast to hold. Data is left null so only getList carries
                        // the payload.
                        List<T> parsedList = (List<T>) GsonUtils.fromJson(data, type);

                        response.setStatus(status);
                        response.setMsg(msg);
                        response.setDataList(parsedList);
                        response.setData(null);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON raises JSONException from the constructor above. It is logged
                // with the class name and rethrown, so the caller never gets a half-filled
                // response.
                Logger.error(TAG, "GJson" + mClass.getSimpleName() + " " + e.getMessage());
                e.printStackTrace();
                throw e;
            }
        }

        return response;
    }

    @Override
    public <T> ApiResponse<T> getResponseOb(String entity, Class<T> mClass) throws Exception {
        return getResponseOb(entity, mClass, false);
    }

    /**
     * Same status rules as the list variant, but data is parsed into a single mClass instance and
     * dataList stays null.
     */
    public <T> ApiResponse<T> getResponseOb(String entity, Class<T> mClass, boolean isSuccessStatus2) throws Exception {
        ApiResponse response = null;
        if (!StringUtils.isEmpty(entity) && null != mClass) {
            try {
                JSONObject object = new JSONObject(entity);
                response = getEntity(mClass);
                String status = object.optString("status");
                String msg = object.optString("msg");

                if (StringUtils.isEmpty(status)) {
                    response.setData(null);
                    response.setDataList(null);
                    response.setMsg(msg);
                    response.setStatus(status);
                } else if (!"0".equals(status) && !isSuccessStatus2) {
                    response.setData(null);
                    response.setDataList(null);
                    response.setMsg(msg);
                    response.setStatus(status);
                } else {
                    String data = object.optString("data");
                    if (StringUtils.isEmpty(data)) {
                        response.setStatus(status);
                        response.setMsg(msg);
                        response.setData(null);
                        response.setDataList(null);
                    } else {
                        T parsedData = GsonUtils.fromJson(data, mClass);

                        response.setStatus(status);
                        response.setMsg(msg);
                        response.setData(parsedData);
                        response.setDataList(null);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "GJson" + mClass.getSimpleName() + " " + e.getMessage());
                throw e;
            }
        }

        return response;
    }
}

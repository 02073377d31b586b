package com.rensarix.maizuo.server.api;

import com.rensarix.baselibrary.http.HttpAnalysis;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;

import java.lang.reflect.Type;

/**
 * Parses the server's {"status","msg","data"} replies (HttpAnalysis) into the old screens'
 * ResponseEntity. The reply's payload is always read from "data": the key argument names it.
 */
public class BaseServerDao extends HttpAnalysis {

    @Override
    protected <T> com.rensarix.baselibrary.http.ResponseEntity<T> getResponseEntity(Class<T> className) {
        return new ResponseEntity<T>();
    }

    /** One object; null for an empty reply. */
    public <T> ResponseEntity<T> parseResponse(String json, String key, Class<T> clazz) throws Exception {
        return (ResponseEntity<T>) getResponseOb(json, clazz);
    }

    /** A list, whose type is given by listType (a List of clazz). */
    public <T> ResponseEntity<T> parseResponseWithType(String json, String key, Class<T> clazz, Type listType) throws Exception {
        return (ResponseEntity<T>) getResponseListOb(json, clazz, listType);
    }
}

package com.rensarix.maizuo.ob.responseOb;

import java.util.List;

/**
 * The old screens' name for {@link com.rensarix.baselibrary.http.ResponseEntity}: the same entity
 * (status, message, data or data list), read through the accessor names the old code uses.
 */
public class ResponseEntity<T> extends com.rensarix.baselibrary.http.ResponseEntity<T> {

    public ResponseEntity() {
    }

    public ResponseEntity(String status, String errmsg, T object, List<T> objectList) {
        setStatus(status);
        setMsg(errmsg);
        setData(object);
        setDataList(objectList);
    }

    public String getErrmsg() {
        return getMsg();
    }

    public void setErrmsg(String errmsg) {
        setMsg(errmsg);
    }

    public T getObject() {
        return getData();
    }

    public void setObject(T object) {
        setData(object);
    }

    public List<T> getObjectList() {
        return getDataList();
    }

    public void setObjectList(List<T> objectList) {
        setDataList(objectList);
    }
}

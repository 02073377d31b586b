package com.sollario.mall.base.http;

import com.rensarix.baselibrary.http.ResponseEntity;

import java.util.List;

/**
 * Typed response filled by BaseServerDBImpl. getCode, getMessage and getList are the names the
 * callers use for ResponseEntity's status, msg and dataList.
 */
public class ApiResponse<T> extends ResponseEntity<T> {

    public String getCode() {
        return getStatus();
    }

    public String getMessage() {
        return getMsg();
    }

    public List<T> getList() {
        return getDataList();
    }
}

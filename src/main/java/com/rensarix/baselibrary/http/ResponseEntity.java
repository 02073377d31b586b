/*
 * Carries a parsed server reply: status and message strings plus either one decoded object in data
 * or a decoded list in dataList. HttpAnalysis fills one of the two and leaves the other null.
 */
package com.rensarix.baselibrary.http;

import java.util.List;

public class ResponseEntity<T> {
    private String msg;
    private String status;
    private T data=null;
    private List<T> dataList=null;
    /**
     * 获取错误信息
     */
    public String getMsg() {
        return msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public List<T> getDataList() {
        return dataList;
    }

}

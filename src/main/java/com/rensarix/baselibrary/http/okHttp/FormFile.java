/*
 * Immutable description of one upload part. Every value is set once by the constructor and there
 * are no setters, so a different file needs a new FormFile.
 */
package com.rensarix.baselibrary.http.okHttp;

/**
 * desc 上传的文件：文件名、表单字段名、本地路径、内容类型（null 时按 application/octet-stream 发送）
 */
public class FormFile {

    private String filname;
    private String parameterName;
    private String path;
    private String contentType;

    public FormFile(String filname, String parameterName, String path, String contentType) {
        this.filname = filname;
        this.parameterName = parameterName;
        this.path = path;
        this.contentType = contentType;
    }

    public String getFilname() {
        return filname;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getPath() {
        return path;
    }
}

/*
 * Serializable description of one share action. type, the texts, url and thumbUrl have setters;
 * text, thumbData, mediaTagName and handlerName have only getters, so they are set only through
 * deserialization or reflection.
 */
package com.sollario.mall.base.share;

import java.io.Serializable;

/**
 * What one share button sends: type "text", "url" or "image", the texts, the link, and the
 * thumbnail as a URL or as base64 data.
 */
public class ShareObject implements Serializable {
    /**
     * A free string; nothing here checks it against text, url or image, or clears the fields a
     * type does not use.
     */
    private String type;
    private String title;
    private String description;
    private String url;
    private String text;
    /**
     * thumbUrl and thumbData are separate fields that may both be set; this class does not choose
     * between them.
     */
    private String thumbUrl;
    private String thumbData;
    private String mediaTagName;
    private String handlerName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbData() {
        return thumbData;
    }

    public String getMediaTagName() {
        return mediaTagName;
    }

    public String getHandlerName() {
        return handlerName;
    }
}

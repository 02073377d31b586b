/*
 * Serializable bean of ten String fields, each with a plain getter and setter and no checks,
 * defaults or derived values.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ShareObject implements Serializable {

    /**
     * description, title and text are three independent fields; setting text does not change
     * description or title.
     */
    private String description;
    private String title;
    /**
     * url, thumbUrl and thumbData are separate fields, and the class never fills one from another,
     * so a caller that sets only thumbUrl leaves thumbData null.
     */
    private String url;
    /**
     * type and target are free-form Strings; the class accepts any value, including null.
     */
    private String type;
    private String thumbUrl;
    private String target;
    private String text;
    /**
     * handlerName and mediaTagName are stored as given; nothing here validates them.
     */
    private String handlerName;
    private String mediaTagName;
    private String thumbData;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getMediaTagName() {
        return mediaTagName;
    }

    public void setMediaTagName(String mediaTagName) {
        this.mediaTagName = mediaTagName;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }
}

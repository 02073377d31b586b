/*
 * Mutable serializable record of one recommended item: link, title, subtitle, image and a start
 * and end time, all stored as strings with plain accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class RecommendFilm implements Serializable {

    private String link;
    /**
     * Start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;
    private String endTime;
    private String subTitle;
    private String title;
    private String img;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

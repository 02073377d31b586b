/*
 * Serializable bean with five strings: authorHeadPic, authorName, reviewTime, reviewContent and
 * showPic. Each has a plain getter and setter that store the value unchanged, with no checks.
 */
package com.rensarix.maizuo.server.object;

import java.io.Serializable;

public class Feed implements Serializable {

    private String authorHeadPic;
    private String authorName;
    /**
     * Raw text; nothing in this class parses or formats the time.
     */
    private String reviewTime;
    private String reviewContent;
    /**
     * A plain string; no URL or path check happens here.
     */
    private String showPic;

    public String getAuthorHeadPic() {
        return authorHeadPic;
    }

    public void setAuthorHeadPic(String authorHeadPic) {
        this.authorHeadPic = authorHeadPic;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }
}

/*
 * Holds one welfare entry's id, title, picture, spec, notices and link as strings, built through
 * either constructor and adjusted with setters.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class MemberWelfareGround  implements Serializable{
    private String title;
    private String pic;
    private String notices;
    private String link;
    private String id;
    private String spec;

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public MemberWelfareGround() {

    }

    /**
     * Arguments run id, title, pic, spec, notices, link, which differs from the field declaration
     * order; all are Strings, so a mismatched call compiles and stores values in the wrong fields.
     */
    public MemberWelfareGround(String id, String title, String pic, String spec, String notices, String link) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.spec = spec;
        this.notices = notices;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getSpec() {
        return spec;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getNotices() {
        return notices;
    }

    public String getLink() {
        return link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setNotices(String notices) {
        this.notices = notices;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

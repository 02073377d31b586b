/*
 * Serializable pair of Strings, logo and link, stored and returned as given; both stay null until
 * their setters run.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class HotMoviesSubjectInfo implements Serializable {

    private String logo;
    private String link;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

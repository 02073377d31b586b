/*
 * Wraps a single url string in a serializable object; FilmDetailInfo keeps a list of these.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmActive implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

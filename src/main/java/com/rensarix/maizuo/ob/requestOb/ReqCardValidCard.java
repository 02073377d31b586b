/*
 * One card entry in ReqCardValid's cardsList: a type string with its content, both set through
 * setters.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqCardValidCard implements Serializable {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Holder of four String fields with getters and setters. x_pro and y_pro are text, not numbers, so
 * a caller using them as positions has to parse them, for example "0.5" to 0.5, and handle null or
 * unparsable text.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class BubbleInfo implements Serializable {

    private String content;
    private String x_pro;
    private String y_pro;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getX_pro() {
        return x_pro;
    }

    public void setX_pro(String x_pro) {
        this.x_pro = x_pro;
    }

    public String getY_pro() {
        return y_pro;
    }

    public void setY_pro(String y_pro) {
        this.y_pro = y_pro;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

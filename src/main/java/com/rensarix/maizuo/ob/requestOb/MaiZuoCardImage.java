/*
 * Holds one nullable String, img, with a getter and setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class MaiZuoCardImage implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

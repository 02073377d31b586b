/*
 * Serializable holder for two picture address Strings.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FilmPicture implements Serializable {

    /**
     * pictureAddress and bigPictureAddress are set separately, and the class never derives one
     * from the other, so a missing big address stays null rather than falling back to the smaller
     * one.
     */
    private String pictureAddress;
    private String bigPictureAddress;

    public String getPictureAddress() {
        return pictureAddress;
    }

    public void setPictureAddress(String pictureAddress) {
        this.pictureAddress = pictureAddress;
    }

    public String getBigPictureAddress() {
        return bigPictureAddress;
    }

    public void setBigPictureAddress(String bigPictureAddress) {
        this.bigPictureAddress = bigPictureAddress;
    }
}

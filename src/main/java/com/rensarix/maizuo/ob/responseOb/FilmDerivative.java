/*
 * Holds a list of Derivative products and a linkToAll string for one film as a serializable
 * object. The nested Derivative class describes one product with an image, name, cash amount and
 * link, all as strings.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class FilmDerivative implements Serializable {

    /**
     * Stored without copying and null until set.
     */
    private List<Derivative> productInfo;
    private String linkToAll;

    public List<Derivative> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<Derivative> productInfo) {
        this.productInfo = productInfo;
    }

    public String getLinkToAll() {
        return linkToAll;
    }

    public void setLinkToAll(String linkToAll) {
        this.linkToAll = linkToAll;
    }

    /**
     * Static nested, so it can be created without a FilmDerivative instance.
     */
    public static class Derivative implements Serializable {

        private String productImg;
        private String productName;
        /**
         * An amount kept as text. Parse it before summing or comparing, since "9" sorts after "10"
         * as a string.
         */
        private String cash;
        private String productLink;

        public String getProductImg() {
            return productImg;
        }

        public void setProductImg(String productImg) {
            this.productImg = productImg;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getProductLink() {
            return productLink;
        }

        public void setProductLink(String productLink) {
            this.productLink = productLink;
        }
    }
}

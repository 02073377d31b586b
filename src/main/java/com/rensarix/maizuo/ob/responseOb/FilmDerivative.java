package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class FilmDerivative implements Serializable {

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

    public static class Derivative implements Serializable {


    }
}
//OLD1GEN

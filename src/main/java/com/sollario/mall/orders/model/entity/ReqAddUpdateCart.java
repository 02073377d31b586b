/*
 * Request body for changing cart quantities: an add type plus a list of skuId/count pairs.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqAddUpdateCart implements Serializable {
    /**
     * Per their comments, 0 means decrease and 1 means increase.
     */
    public static final int AddType_0 =0; //减
    public static final int AddType_1 =1; //增
    private int addType;
    private List<ReqData> skuList;

    public ReqAddUpdateCart(int addType, List<ReqData> skuList) {
        this.addType = addType;
        this.skuList = skuList;
    }
    /**
     * Leaves addType at 0, which is AddType_0, the decrease code. To increase, use the other
     * constructor or call setAddType.
     */
    public ReqAddUpdateCart(List<ReqData> skuList) {
        this.skuList = skuList;
    }
    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public List<ReqData> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ReqData> skuList) {
        this.skuList = skuList;
    }

    /**
     * A static nested class, so it can be built without a cart request. Its only constructor takes
     * two arguments, so every ReqData is created with both skuId and count.
     */
    public static class ReqData {
        public ReqData(int skuId, int count) {
            this.skuId = skuId;
            this.count = count;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        private int skuId;
        private int count;
    }
}

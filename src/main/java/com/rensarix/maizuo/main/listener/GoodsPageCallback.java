/*
 * Callback pair for closing the goods page and refreshing its data.
 */
package com.rensarix.maizuo.main.listener;

public interface GoodsPageCallback {
    void closeGoodsPage();

    void changeGoodsRefreshData();
}

/*
 * Single-method listener that hands a chosen BusinessCity to its implementer.
 */
package com.sollario.mall.base.callback;

import com.sollario.mall.base.commonAction.BusinessCity;

public interface BusinessCityCallback {
    void onCitySelected(BusinessCity city);
}

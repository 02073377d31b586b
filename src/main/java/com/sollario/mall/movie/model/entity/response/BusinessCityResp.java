/*
 * Wraps the city list returned by the server in a Serializable holder with one list of
 * BusinessCity entries.
 */
package com.sollario.mall.movie.model.entity.response;

import com.sollario.mall.base.commonAction.BusinessCity;

import java.io.Serializable;
import java.util.List;

/**
 * description：返回的城市列表
 */

public class BusinessCityResp implements Serializable {
        /**
         * cities stays null until it is set, and getCities returns it as is.
         */
        private List<BusinessCity> cities;

    public List<BusinessCity> getCities() {
        return cities;
    }

    public void setCities(List<BusinessCity> cities) {
        this.cities = cities;
    }


}

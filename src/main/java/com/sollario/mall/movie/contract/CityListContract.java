/*
 * Callbacks for loading business cities: the city list on success, or a message on failure.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.mvp.MvpView;

import java.util.List;

public interface CityListContract {
    interface CityView extends MvpView {

        void okCityList(List<BusinessCity> cityList);
        void failCityList(String info);
    }
}

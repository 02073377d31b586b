/*
 * Fetches either the full list of cities with film tickets or the cities a given card is limited
 * to, and reports the result to an attached city view; it also filters a city list by a search
 * key. Both requests post through RxHttpUtils with a ResponseParser that turns the raw reply into
 * an ApiResponse. The observable is composed with the RxSchedulers transformer and then subscribed
 * with an ErrorObserver whose callbacks call okCityList, failCityList or an error view. Each
 * subscription is added to compositeDisposable, which the constructor creates before either load
 * method can run.
 */
package com.sollario.mall.movie.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.movie.contract.CityListContract;
import com.sollario.mall.movie.model.entity.response.BusinessCityResp;

import java.util.ArrayList;
import java.util.List;

public class CitySelectPresenter extends BasePresenter<CityListContract.CityView> {
    /**
     * Only loadCardLimitCities reads this, for its login check.
     */
    private Context context;

    public CitySelectPresenter(Context context) {
        this.context = context;
        // Both load methods add to this inherited field, so it must be set before either is
        // called.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public void loadCity() {
        Logger.info("SelectCityPresenter", "loadCity");
        try {
            // The request body is an empty string. subscribeWith returns the ErrorObserver passed
            // to it, so the cast to Disposable holds only if ErrorObserver is one.
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject("", "mall.film-ticket.city.list", new ResponseParser() {
                @Override
                public Object parse(String data) throws Exception {
                    // Delegating to parseCities makes the result an ApiResponse<BusinessCityResp>,
                    // which is what onNext casts back to.
                    return parseCities(data);
                }

                public ApiResponse<BusinessCityResp> parseCities(String data) throws Exception {
                    return HttpUtils.getInstance().getResponseOb(data, BusinessCityResp.class);
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver() {
                @Override
                public void onNext(Object data) {
                    handleCities((ApiResponse<BusinessCityResp>) data);
                }

                public void handleCities(ApiResponse<BusinessCityResp> data) {
                    // Results that arrive after the view has detached are dropped here; the inner
                    // isViewAttached checks repeat the same test.
                    if (!isViewAttached()) return;
                    if (data != null) {
                        // Only status "0" counts as success; any other status passes the server
                        // message to failCityList.
                        if ("0".equals(data.getStatus())) {
                            // A success reply with null data, a null list or an empty list is a
                            // failure with an empty message, so okCityList only ever gets at least
                            // one city.
                            if (data.getData() == null || data.getData().getCities() == null || data.getData().getCities().size() <= 0) {
                                if (isViewAttached()) {
                                    getView().failCityList("");
                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().okCityList(data.getData().getCities());
                                }
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().failCityList(data.getMsg());
                            }
                        }
                    } else {
                        // A null response reports null, whereas the empty-list case above reports
                        // "".
                        if (isViewAttached()) {
                            getView().failCityList(null);
                        }
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    if (isViewAttached()) {
                        getView().failCityList(null);
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    if (isViewAttached()) {
                        // Code errors go to the network error view with the server message rather
                        // than to failCityList.
                        getView().showNetWorkErrorView(msg);
                    }
                }

                @Override
                public void onComplete() {

                }
            }));

        } catch (Exception e) {
            // An exception thrown while building or subscribing the request lands here and is
            // shown through showErrorView, not failCityList.
            Logger.error("SelectCityPresenter", "loadCity Exception:" + e);
            if (isViewAttached()) {
                getView().showErrorView(null);
            }
        }
    }


    public void loadCardLimitCities(int status, String cardId) {
        Logger.info("SelectCityPresenter", "requestFitCinema");
        // When the user is not logged in the method returns with no view callback at all.
        if (!UserSession.getInstance().isLoggedIn(context)) {
            return;
        }

        try {
            // For example, status 0 with card "abc" throws here; the catch below turns that into
            // failCityList with the fixed retry message.
            if (status == 0 || StringUtils.isEmpty(cardId)) {
                throw new IllegalArgumentException("parameter is not null");
            }
            ReqDiscoEntity requestEntity = new ReqDiscoEntity(status, cardId);
            compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(requestEntity, "mzmovie.card.limit.city", new ResponseParser() {
                @Override
                public Object parse(String data) throws Exception {
                    return parseCardCities(data);
                }

                public ApiResponse<BusinessCity> parseCardCities(String data) throws Exception {
                    // The reply's data is read as a JSON list of BusinessCity, which is why a
                    // TypeToken for List<BusinessCity> is passed and getDataList is used later.
                    return HttpUtils.getInstance().getResponseListOb(data, BusinessCity.class, new com.google.gson.reflect.TypeToken<List<BusinessCity>>() {}.getType());
                }
            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver() {
                @Override
                public void onNext(Object data) {
                    handleCardCities((ApiResponse<BusinessCity>) data);
                }

                public void handleCardCities(ApiResponse<BusinessCity> data) {
                    if (!isViewAttached()) return;

                    if (data != null) {
                        // Success needs status "0" and a non-empty list; status "0" with an empty
                        // list falls to failCityList with the server message.
                        if ("0".equals(data.getStatus()) && ListUtils.isNotEmpty(data.getDataList())) {
                            List<BusinessCity> list = data.getDataList();
                            List<BusinessCity> cityList = new ArrayList<>();
                            for (BusinessCity cardBusinessCity : list) {
                                // Each view entry is a new BusinessCity built from just the id,
                                // name and pinyin of the reply entry.
                                BusinessCity businessCity = new BusinessCity(cardBusinessCity.getCityId(), cardBusinessCity.getName(), cardBusinessCity.getPinyin());
                                cityList.add(businessCity);
                            }
                            getView().okCityList(cityList);
                        } else {
                            getView().failCityList(data.getMsg());
                        }
                    } else {
                        // Unlike loadCity, a null response here passes the fixed retry text
                        // instead of null.
                        getView().failCityList("系统异常，请重试");
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    if (isViewAttached()) {
                        getView().failCityList("系统异常，请重试");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    if (isViewAttached()) {
                        getView().showNetWorkErrorView(msg);
                    }
                }

                @Override
                public void onComplete() {
                }
            }));
        } catch (Exception e) {
            // Only the exception message is logged, not the exception itself.
            Logger.error("SelectCityPresenter", "bindCard Exception:" + e.getMessage());
            if (isViewAttached()) {
                getView().failCityList("系统异常，请重试");
            }
        }
    }


    /**
     * Matches the key case-insensitively as a substring of pinyin first, then of name. For
     * example, key "bei" becomes "BEI" and matches pinyin "beijing" as "BEIJING". An empty key or
     * a null or empty list returns the passed list itself, and a null list stays null.
     */
    public List<BusinessCity> filterCities(String key, List<BusinessCity> cityList) {
        if (!StringUtils.isEmpty(key) && cityList != null && cityList.size() > 0) {
            List<BusinessCity> filterList = new ArrayList<>();
            for (BusinessCity city : cityList) {
                // Cities whose pinyin or name is null never match, so filtering drops them.
                if (city.getPinyin() != null && city.getName() != null) {
                    boolean contains = false; //是否包含
                    if (city.getPinyin().toUpperCase().contains(key.toUpperCase())) {
                        contains = true;
                    } else if (city.getName().toUpperCase().contains(key.toUpperCase())) {
                        contains = true;
                    }
                    if (contains) {
                        filterList.add(city);
                    }
                }
            }
            return filterList;
        }
        return cityList;
    }

}

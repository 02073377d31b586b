/*
 * For a logged-in user, fetches a page of FitCinemaItem entries for a city and reports them to the
 * FitCinemaContract view. A ReqFitCinema is posted through RxHttpUtils, and Gson parses the JSON
 * into a list response. RxSchedulers' IO-to-main transformer switches delivery, and the
 * subscription is kept in compositeDisposable. Results, server codes, raw errors and setup
 * exceptions all end in okFitCinema or failFitCinema, and the all-use-type query also calls
 * setAllFitCinemaList.
 */
package com.sollario.mall.movie.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.ReqFitCinema;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.movie.contract.FitCinemaContract;
import com.sollario.mall.movie.model.enity.FitCinemaItem;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 适用影院
 */

public class FitCinemaPresenter extends BasePresenter<FitCinemaContract.View> {

    /**
     * Used only for the login check.
     */
    private Context context;

    public FitCinemaPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取适用影院数据
     */
    public void fetchFitCinema(int page, String cityName, int buyStatus, int useType) {
        Logger.info("FitCinemaPresenter","requestFitCinema" );
        // When no user is logged in, the call does nothing and the view gets no callback.
        if(UserSession.getInstance().isLoggedIn(context)){
            try {
                // Page 0 or an empty city name throws here, and the catch below turns that into a
                // "-1" failure.
                if(page == 0 || StringUtils.isEmpty(cityName)){
                    throw new IllegalArgumentException("parameter is not null");
                }
                ReqFitCinema reqFitCinema = new ReqFitCinema(page,cityName,buyStatus,useType);
                // subscribeWith returns the observer itself. The cast treats it as a Disposable so
                // it can be added to compositeDisposable and disposed along with it.
                compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().postObject(reqFitCinema,"mzmovie.card.city.limit.cinema", new ResponseParser() {
                    @Override
                    public Object parse(String result) throws Exception {
                        return  parseFitCinema(result);
                    }

                    ApiResponse<FitCinemaItem> parseFitCinema(String res) throws Exception
                    {
                        // An anonymous TypeToken subclass keeps the List<FitCinemaItem> element
                        // type, which erasure would otherwise lose.
                        Type type = new TypeToken<List<FitCinemaItem>>() {}.getType();
                        return HttpUtils.getInstance().getResponseListOb(res,FitCinemaItem.class,type);
                    }

                }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((ApiResponse<FitCinemaItem>)data);
                    }


                    void handleResponse(ApiResponse<FitCinemaItem> resp){
                        if(isViewAttached()){
                            if(resp!=null){
                                if("0".equals(resp.getCode())){
                                    // An empty list still counts as success and goes to
                                    // okFitCinema.
                                    getView().okFitCinema(resp.getList());
                                    // useType is captured from the parameter. Only an all-use-type
                                    // query with a non-empty list also replaces the full list.
                                    if(ReqFitCinema.UseType_all ==useType && ListUtils.isNotEmpty(resp.getList())){
                                        getView().setAllFitCinemaList(resp.getList());
                                    }
                                }else{
                                    getView().failFitCinema(resp.getCode(),resp.getMsg());
                                }
                            }else{
                                getView().failFitCinema("-1","系统异常，请重试");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onRawError(Throwable t) {
                        if (isViewAttached()) {
                            getView().failFitCinema("-1","系统异常，请重试");
                        }
                    }
                    @Override
                    public void onCodeError(String code, String msg) {
                        // Server codes pass through unchanged, while raw errors become "-1".
                        if (isViewAttached()) {
                            getView().failFitCinema(code,msg);
                        }
                    }
                }));
            } catch (Exception e) {
                Logger.error("FitCinemaPresenter", "bindCard Exception:" + e.getMessage());
                if (isViewAttached()) {
                    getView().failFitCinema("-1","系统异常，请重试");
                }
            }
        }

    }
}

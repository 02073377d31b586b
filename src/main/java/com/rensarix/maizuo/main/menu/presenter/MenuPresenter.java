/*
 * Fetches the navigation bar list for a menu view, saves a group title to shared preferences, and
 * sorts navigation bar entries. loadNavigateBars requests mall.cfg.navigatebar-list. It parses the
 * raw text into an ApiResponse of NavigateBarInfo through HttpUtils, then passes the result to the
 * attached view. The subscription goes into the compositeDisposable created in the constructor.
 * The preference helper is built on first use and then reused.
 */
package com.rensarix.maizuo.main.menu.presenter;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.maizuo.main.menu.contract.MenuContract;
import com.rensarix.maizuo.main.menu.model.entity.NavigateBarInfo;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuPresenter extends BasePresenter<MenuContract.MenuView> {
    /**
     * Created by the first getPrefs call and reused for every later save.
     */
    private SharedPrefHelper prefs;


    private Context context;

    public MenuPresenter(Context context) {
        this.context = context;
        // loadNavigateBars adds its subscription here, so this must exist before the first
        // request.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public void loadNavigateBars() {
        try {
            compositeDisposable.add(
                    (io.reactivex.disposables.Disposable) RxHttpUtils.getInstance().getRequest("", "mall.cfg.navigatebar-list", new ResponseParser() {
                        @Override
                        public Object parse(String data) throws Exception {
                            // The generic parse hook forwards to parseResponse, which has
                            // HttpUtils read the body as a list of NavigateBarInfo using the Gson
                            // list type built below.
                            return parseResponse(data);
                        }

                        public ApiResponse<NavigateBarInfo> parseResponse(String data) throws Exception {
                            return HttpUtils.getInstance().getResponseListOb(data, NavigateBarInfo.class, new com.google.gson.reflect.TypeToken<List<NavigateBarInfo>>() {
                            }.getType());
                        }
                    }).compose(RxSchedulers.getIoMainFlowableTransformer())
                            .subscribeWith(new ErrorObserver() {

                                @Override
                                public void onNext(Object response) {
                                    handleResponse((ApiResponse<NavigateBarInfo>) response);
                                }

                                @Override
                                public void onRawError(Throwable responeThrowable) {

                                }

                                @Override
                                public void onCodeError(String code, String msg) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                // Only code "0" counts as success and hands the data list to the
                                // view. A null response or any other code shows the failure state.
                                // With no view attached, the result is dropped.
                                private void handleResponse(ApiResponse<NavigateBarInfo> response) {
                                    if (isViewAttached()) {
                                        if (response != null && "0".equals(response.getCode())) {
                                            getView().showNavigateBars(response.getDataList());
                                        } else {
                                            getView().showLoadFailed();
                                        }
                                    }
                                }
                            }));
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are only logged, and the
            // view is not told.
            Logger.error("MenuPresenter", "requestNavigateBarIcon  : " + e.getMessage());
        }
    }

    /**
     * Stores the title under groupFragmentTitle and commits at once, so a later call overwrites
     * the earlier value.
     */
    public void saveGroupTitle(String title) {
        getPrefs(context).putString("groupFragmentTitle", title);
        getPrefs(context).commit();
    }

    private SharedPrefHelper getPrefs(Context context) {
        if (prefs == null) {
            prefs = new SharedPrefHelper(context);
        }
        return prefs;
    }

    public void sortNavigateBars(List<NavigateBarInfo> navigateBarInfoList) {
        if (!ListUtils.isEmpty(navigateBarInfoList)) {
            // descending by tid
            Collections.sort(navigateBarInfoList, new Comparator<NavigateBarInfo>() {
                @Override
                public int compare(NavigateBarInfo o1, NavigateBarInfo o2) {
                    // Subtracting the first tid from the second puts larger tids first, e.g. tids
                    // 1, 5, 3 become 5, 3, 1. The caller's list is reordered in place.
                    return o2.getTid() - o1.getTid();
                }
            });
        }

    }
}

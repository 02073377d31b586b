/*
 * Loads a city's cinema list and its banner ads, and offers filters and sorts over CinemaInfo
 * lists. fetchCinemas first reads the local database and calls fetchCinemasFromNetwork only when
 * the stored list is empty or the read fails. A successful network response that has cinemas is
 * written back to the database under the same city id, so a later call can be served locally.
 * Every subscription goes into the compositeDisposable inherited from RxBase. filterVisited,
 * filterByKeyword, extractDistricts, filterByDateIds and filterByDistrict return new lists, while
 * sortCinemas and filterByTicketType change the list passed in.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.db.CinemaDbHelper;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.DateCinemaIdListEntity;
import com.sollario.mall.movie.model.entity.response.District;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CinemaManager extends RxBase {

    /**
     * SORT_DEFAULT equals the sortType value 1 that sortCinemas treats as visited-first ordering.
     */
    public static int SORT_DEFAULT = 1;
    public static int FILTER_ALL = 0;
    public static int BUY_TYPE_ALL = 0;

    /**
     * Compared with CinemaInfo.getETicketFlag and getSeatFlag in filterByTicketType.
     */
    public static int E_TICKET_FLAG_ON = 1;
    public static int SEAT_FLAG_OFF = 0;
    public static int SEAT_FLAG_ON = 1;

    /**
     * Each manager gets its own CompositeDisposable, so the subscriptions added by the fetch
     * methods are tracked per instance.
     */
    public CinemaManager() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Passes the application context, so the helper from getInstance is not given the caller's
     * short-lived context.
     */
    public CinemaDbHelper getCinemaDao(Context context) {
        return CinemaDbHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Delivers cinemas for cityId to handle. A non-empty database result goes to onSuccess with a
     * null second argument. Otherwise cityId, ticketFlag and handle are forwarded to the network
     * request. The database query takes only cityId, so ticketFlag matters only on the network
     * path.
     */
    public void fetchCinemas(final Context context, final int cityId, final int ticketFlag, final ItemCallback<CinemaListEntity> handle) {
        try {
            // Observable.just("") only starts the chain. The string is ignored, and the map step
            // does the database query inside the stream, so its errors reach the error consumer.
            compositeDisposable.add(io.reactivex.Observable.just("").map(new io.reactivex.functions.Function<String, List<CinemaInfo>>() {
                @Override
                public List<CinemaInfo> apply(String notUse) throws Exception {
                    Logger.info("CinemaUtils", "requestCinemaList_db");
                    return loadCinemasFromDb(context);
                }

                public List<CinemaInfo> loadCinemasFromDb(final Context context) throws Exception {
                    return getCinemaDao(context).queryCinemas(cityId);
                }
            }).compose(RxSchedulers.<List<CinemaInfo>>getIoMainTransformer()).subscribe(new io.reactivex.functions.Consumer<List<CinemaInfo>>() {
                @Override
                public void accept(List<CinemaInfo> items) throws Exception {
                    onCinemasLoaded(items);
                }

                public void onCinemasLoaded(List<CinemaInfo> items) throws Exception {
                    // A null or empty stored list counts as a miss, so a city with nothing stored
                    // goes to the network. After a hit, the inherited DisposableClear is called.
                    if (ListUtils.isNotEmpty(items)) {
                        handle.onSuccess(new CinemaListEntity(items), null);
                        DisposableClear();
                    } else {
                        fetchCinemasFromNetwork(context, cityId, ticketFlag, handle);
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onLoadError(throwable);
                }

                // Any error from the database query falls back to the network instead of reaching
                // handle.
                public void onLoadError(Throwable e) throws Exception {
                    fetchCinemasFromNetwork(context, cityId, ticketFlag, handle);
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                }
            }));
        } catch (Exception e) {
            // If building the chain throws, the network path is tried first and the exception is
            // then logged.
            fetchCinemasFromNetwork(context, cityId, ticketFlag, handle);
            Logger.error("CinemaUtils", "fetchCityAllCinema  : " + e.getMessage());
        }
    }

    /**
     * Requests banners for the business city that CityManager supplies. The callback gets the list
     * only when the code is "0" and the list is non-empty. Every other outcome, including raw and
     * code errors, ends in onFailure with two empty strings. A null callback drops the result. An
     * exception while building the request is only logged, so the callback hears nothing in that
     * case.
     */
    public void fetchBanners(final Context context, final BannerCallback callback) {
        try {


            // Query string in key=value form, passed with the API name to getRequest.
            String cityId = "cityId=" + CityManager.getInstance2().getBusinessCityId(context);
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest(cityId, "mall.cfg.cinema.banners", new ResponseParser<ApiResponse<ResEConvertAd>>() {

                @Override
                public ApiResponse<ResEConvertAd> parse(String json) throws Exception {

                    // The anonymous TypeToken subclass keeps the full List<ResEConvertAd> type at
                    // runtime, which a class literal cannot express because generics are erased.
                    return HttpUtils.getInstance().getResponseListOb(json, ResEConvertAd.class, new TypeToken<List<ResEConvertAd>>() {
                    }.getType());
                }

            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<ResEConvertAd>>() {
                @Override
                public void onNext(ApiResponse<ResEConvertAd> response) {
                    handleBanners(response);
                }

                @Override
                public void onComplete() {
                }

                public void handleBanners(ApiResponse<ResEConvertAd> response) {
                    if (null != callback) {
                        // Success needs both code "0" and a non-empty data list. For example, code
                        // "0" with an empty list is reported as a failure.
                        if (null != response && "0".equals(response.getCode()) && ListUtils.isNotEmpty(response.getDataList())) {
                            callback.onSuccess(response.getDataList());
                        } else {
                            callback.onFailure("", "");
                        }
                    }
                }

                @Override
                public void onRawError(Throwable e) {
                    if (null != callback) {
                        callback.onFailure("", "");
                    }
                }

                @Override
                public void onCodeError(String code, String message) {
                    if (null != callback) {
                        callback.onFailure("", "");
                    }
                }
            }));
        } catch (Exception e) {
            Logger.error("CinemaUtils", "requestEConvertAd Exception:" + e.getMessage());
        }
    }

    /**
     * On code "0" the data is handed to callBack even when its cinema list is empty, but only a
     * non-empty list is saved to the database. A non-"0" response forwards its code and message. A
     * raw error passes two empty strings, and a code error passes only the message.
     */
    public void fetchCinemasFromNetwork(final Context context, final int cityId, final int ticketFlag, final ItemCallback<CinemaListEntity> callBack) {
        Logger.info("CinemaUtils", "requestCinemaList_NetWork");
        try {
            // Example: cityId 10 and ticketFlag 1 give "cityId=10&ticketFlag=1".
            String url = "cityId=" + cityId + "&ticketFlag=" + ticketFlag;
            compositeDisposable.add(RxHttpUtils.getInstance().getRequest(url, "mall.film-ticket.cinema.list", new ResponseParser<ApiResponse<CinemaListEntity>>() {

                @Override
                public ApiResponse<CinemaListEntity> parse(String json) throws Exception {

                    return HttpUtils.getInstance().getResponseOb(json, CinemaListEntity.class);
                }

            }).compose(RxSchedulers.getIoMainFlowableTransformer()).subscribeWith(new ErrorObserver<ApiResponse<CinemaListEntity>>() {

                @Override
                public void onNext(ApiResponse<CinemaListEntity> response) {
                    handleResponse(response);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onRawError(Throwable e) {
                    Logger.error("CinemaUtils", "fetchCityAllCinema_NetWork onDefaultError:" + e.getMessage());
                    if (null != callBack) {
                        callBack.onFailure("", "");
                    }
                }

                @Override
                public void onCodeError(String code, String message) {
                    Logger.error("CinemaUtils", "fetchCityAllCinema_NetWork onNetWorkError:" + message);
                    if (null != callBack) {
                        callBack.onFailure("", message);
                    }
                }

                public void handleResponse(ApiResponse<CinemaListEntity> response) {
                    if (null != callBack) {
                        if (null != response && "0".equals(response.getCode())) {
                            if (null != response.getData().getCinemas() && response.getData().getCinemas().size() > 0) {
                                // Saving under cityId is what lets fetchCinemas answer from the
                                // database the next time the same city is requested.
                                getCinemaDao(context).saveCinemas(response.getData().getCinemas(), cityId);
                            }
                            callBack.onSuccess(response.getData(), null);
                        } else if (null != response) {
                            callBack.onFailure(response.getCode(), response.getMessage());
                        } else {
                            callBack.onFailure("", "");
                        }
                    }
                }
            }));
        } catch (Exception e) {
            Logger.error("CinemaUtils", "fetchCityAllCinema_NetWork Exception:" + e);
            if (null != callBack) {
                callBack.onFailure("", "");
            }
        }
    }

    /**过滤去过的影院*/
    public List<CinemaInfo> filterVisited(List<CinemaInfo> allCinemas, int limit) {
        // Keeps visited cinemas in input order and stops once the limit is reached. The check is
        // equality after each add, so a limit of 0 or less never matches and every visited cinema
        // is returned. Example: limit 2 with visited A, C, D gives [A, C].
        List<CinemaInfo> result = new ArrayList<>();
        for (CinemaInfo cinema : allCinemas) {
            if (cinema.getIsVisited() == CinemaInfo.IsVisit_yes) {
                result.add(cinema);
                if (result.size() == limit) {
                    break;
                }
            }
        }
        return result;
    }

    /**过滤出关键字对应的影院*/
    public List<CinemaInfo> filterByKeyword(List<CinemaInfo> items, String keyword) {
        List<CinemaInfo> results = new ArrayList<>();
        if (null != items && items.size() > 0) {
            for (CinemaInfo cinema : items) {
                // Matching is case-sensitive: the keyword is tried only in its all-lower and
                // all-upper forms against name and address. So "imax" matches text containing
                // "IMAX" or "imax" but not "Imax". Null or empty items give an empty list.
                if (cinema.getName().contains(keyword.toLowerCase()) || cinema.getName().contains(keyword.toUpperCase())
                        || cinema.getAddress().contains(keyword.toLowerCase()) || cinema.getAddress().contains(keyword.toUpperCase())) {
                    results.add(cinema);
                }
            }
        }
        return results;
    }

    /**从影院列表中获取有几个区 */
    public List<District> extractDistricts(List<CinemaInfo> items) {

        List<District> list = new ArrayList<>();

        if(ListUtils.isEmpty(items)){
            return  list;
        }

            // Keeps the first District object seen for each name, in order of first appearance,
            // and skips empty names. Each cinema is compared against every district collected so
            // far. Example: names A, B, A, "" give [A, B].
            for (CinemaInfo cinema : items) {
                boolean isContainsDistrict = false;
                for(District district:list){
                    if(cinema.getDistrict().getName().equals(district.getName())){
                        isContainsDistrict = true;
                        break;
                    }
                }

                if(!isContainsDistrict){
                    if(StringUtils.isNotEmpty(cinema.getDistrict().getName())){
                        list.add(cinema.getDistrict());
                    }
                }
            }

        return list;
    }

    /**过滤出包含在cinemaIds 里的 影院列表*/
    public List<CinemaInfo> filterByDateIds(List<CinemaInfo> items, List<DateCinemaIdListEntity> cinemaIds) {
        // Union of the ids from every date entry, so a cinema listed on any date is kept. The
        // output keeps the order of items.
        Set idSet = new HashSet();

        for (DateCinemaIdListEntity dateCinemaIdListEntity : cinemaIds) {
            idSet.addAll(dateCinemaIdListEntity.getCinemaIdList());
        }

        List<CinemaInfo> results = new ArrayList<>();

        for(CinemaInfo cinemaInfo :items){
            if(idSet.contains(cinemaInfo.getCinemaId())){
                results.add(cinemaInfo);
            }
        }

        return results;
    }

    /**过滤出某区的影院*/
    public List<CinemaInfo> filterByDistrict(List<CinemaInfo> items, District district) {
        List<CinemaInfo> list = new ArrayList<>();

        for (CinemaInfo cinemaInfo : items) {
            // Compares by name, so a district matches even when it is a different District object,
            // such as one from extractDistricts. district itself must be non-null.
            if (district.getName().equals(cinemaInfo.getDistrict().getName())) {
                list.add(cinemaInfo);
            }
        }

        Log.d("CinemaUtils", "filterCinemaByDistrict: district = " + district.toString() + ", cinemaItems1 = " + list.toString());

        return list;
    }

    /**
     * sortType 1 puts higher getIsVisited values first and breaks ties by ascending
     * getDistanceMeter. Any other value sorts by distance only. The sort is in place. Example:
     * visited at 900 m, unvisited at 100 m and visited at 300 m sort as 300, 900, 100 under type
     * 1, and as 100, 300, 900 otherwise.
     */
    public void sortCinemas(List<CinemaInfo> allCinemas, int sortType) {
        if (null == allCinemas || allCinemas.size() == 0) {
            return;
        }
        /**
         * 默认先按是否去过排序，再按距离由近至远；否则只按距离由近至远
         */
        Comparator<CinemaInfo> comparator;
        if (sortType == 1) {
            comparator = new Comparator<CinemaInfo>() {
                @Override
                public int compare(CinemaInfo cinemaInfo0, CinemaInfo cinemaInfo1) {
                    int result = 1;
                    result = cinemaInfo1.getIsVisited() - cinemaInfo0.getIsVisited();
                    if (result == 0) {
                        result = cinemaInfo0.getDistanceMeter() - cinemaInfo1.getDistanceMeter();
                    }
                    return result;
                }
            };
        } else {
            comparator = new Comparator<CinemaInfo>() {
                @Override
                public int compare(CinemaInfo cinemaInfo0, CinemaInfo cinemaInfo1) {
                    int result = 0;
                    // Only the sign of the difference is kept, mapped to -1, 0 or 1.
                    int distance = cinemaInfo0.getDistanceMeter() - cinemaInfo1.getDistanceMeter();
                    if (distance > 0) result = 1;
                    if (distance < 0) result = -1;
                    return result;
                }
            };
        }
        Collections.sort(allCinemas, comparator);
    }

    /**
     * 按购票方式过滤影院
     */
    public void filterByTicketType(List<CinemaInfo> items, int buyType) {
        // buyType 0 keeps only cinemas whose seat flag is SEAT_FLAG_ON, and 1 keeps only those
        // whose e-ticket flag is E_TICKET_FLAG_ON. Any other value keeps none, which leaves items
        // empty. The result replaces the contents of items, so callers see it through their own
        // reference. Null or empty input is left untouched.
        if (!ListUtils.isEmpty(items)) {
            List<CinemaInfo> list = new ArrayList();
            for (CinemaInfo c : items) {
                if (buyType == 0) {
                    if (c.getSeatFlag() == CinemaManager.SEAT_FLAG_ON) {
                        list.add(c);
                    }
                } else if (1 == buyType) {
                    if (c.getETicketFlag() == CinemaManager.E_TICKET_FLAG_ON) {
                        list.add(c);
                    }
                }
            }
            items.clear();
            items.addAll(list);
        }
    }

    /**
     * Result interface for fetchBanners. Every failure path there calls onFailure with two empty
     * strings.
     */
    public interface BannerCallback {
        void onFailure(String code, String message);

        void onSuccess(List<ResEConvertAd> items);
    }

}

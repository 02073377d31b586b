/*
 * Opens the movie screens and fetches the paged film list for the movie module. Each open method
 * checks for a null context, then packs its arguments into Intent extras and starts the target
 * activity with FLAG_ACTIVITY_NEW_TASK. Any exception is only printed, so callers get no signal
 * that the screen did not open. fetchMovieList sends a request, parses the reply into an
 * ApiResponse and reports the result through an ItemCallback. Each request's subscription is kept
 * in the instance's CompositeDisposable. getInstance hands out one shared instance, but the public
 * constructor and field allow others.
 */
package com.sollario.mall.movie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.ErrorObserver;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.activity.MovieCinemaActivity;
import com.sollario.mall.movie.activity.SearchCinemaActivity;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.movie.activity.SelectSeatActivity;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.model.entity.response.MovieListEntity;
import com.sollario.mall.movie.model.entity.response.Schedule;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * @description : 电影页面跳转辅助类
 */
public class MovieNavigator extends RxBase {

    /**
     * Public and writable, so any caller can replace or clear the shared instance that getInstance
     * returns.
     */
    public static MovieNavigator instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, as
     * long as nothing reassigns the public field.
     */
    public static MovieNavigator getInstance() {

        if (instance == null) {
            instance = new MovieNavigator();
        }
        return instance;
    }

    public MovieNavigator() {

        // compositeDisposable comes from RxBase; each instance gets its own container, and
        // fetchMovieList adds every request subscription to it, so disposing it cancels pending
        // requests.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 打开影院查询
     * @param context
     * @param isOnlyShowCinemaDetail
     * @param from
     * @param cinemas
     * @param filmId
     */
    public void openSearchCinema(Context context, boolean isOnlyShowCinemaDetail, String from, String cinemas, String filmId) {

        // With a null context the method does nothing and reports nothing.
        if(context != null) {

            try {
                // The extra keys are strings the receiving activity must read with exactly the
                // same spelling; renaming one here silently breaks that screen.
                Intent intent = new Intent(context, SearchCinemaActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("Key_isOnlyShowCinemaDetail", isOnlyShowCinemaDetail);
                intent.putExtra("cinemas", cinemas);
                intent.putExtra("filmId", filmId);

                // Without this flag, starting an activity from a non-Activity context such as the
                // application context throws, which the catch below would only print.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            } catch (Exception e) {
                // Failures such as an undeclared activity end here; the caller is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开影院排期
     * @param context
     * @param isOnlyShowCinemaDetail
     * @param cinemaId
     * @param filmId
     * @param date
     */
    public void openCinemaSchedule(Context context, boolean isOnlyShowCinemaDetail, String cinemaId, String filmId, String date) {

        if(context != null) {

            try {
                Intent intent = new Intent(context, CinemaScheduleActivity.class);
                intent.putExtra("Key_isOnlyShowCinemaDetail", isOnlyShowCinemaDetail);
                intent.putExtra("filmId", filmId);
                intent.putExtra("cinemaId", cinemaId);
                intent.putExtra("date", date);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择城市
     * @param context
     */
    public void openSelectCity(Context context){

        // Delegates with an empty source, a card type of -1 and empty card content as the defaults
        // for having no card.
        openSelectCityWithCard(context,"",-1,"");
    }

    /**
     * 选择城市
     * @param context
     * @param from  来源
     * @param cardType 卡券类型
     * @param cardContent 卡券内容
     */
    public void openSelectCityWithCard(Context context,String from, int cardType, String cardContent){

        if(context != null) {

            try {
                Intent intent = new Intent(context, SelectCityActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("from", from);
                intent.putExtra("cardType", cardType);
                intent.putExtra("cardContent", cardContent);

                // The activity is started before the cast on the next statement, so a context that
                // is not an Activity still opens the city screen; the cast then throws
                // ClassCastException, caught below, and the enter animation is skipped.
                context.startActivity(intent);

                ((Activity)context).overridePendingTransition(MovieResources.Anim.anim_activity_enter, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开选座
     * @param context
     * @param scheduleId
     * @param scheduleList ScheduleList
     */
    public void openSelectSeat(Context context, String scheduleId, List<Schedule> scheduleList) {

        if(context != null) {

            try {
                Intent intent = new Intent(context, SelectSeatActivity.class);
                intent.putExtra("scheduleId", scheduleId);
                // The schedule list travels as the string GsonUtils.toJson returns, so the seat
                // screen must parse it back into List<Schedule>.
                intent.putExtra("scheduleList", GsonUtils.toJson(scheduleList));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开影片影院列表
     * @param context
     * @param filmId
     * @param filmName
     */
    public void openMovieCinema(Context context, String filmId, String filmName) {

        if(context != null) {
            try {
                Intent intent = new Intent(context, MovieCinemaActivity.class);
                intent.putExtra("filmId", filmId);
                intent.putExtra("filmName", filmName);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取影片列表
     * @param cityid
     * @param type
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void fetchMovieList(int cityid, int type, int pageNum, int pageSize, final ItemCallback<MovieListEntity> callback) {

        Logger.info("MovieUtils", "fetchMovieList");
        try {

            // The four values go out as query parameters; for example cityid 10, type 1, pageNum
            // 1, pageSize 20 gives "cityId=10&type=1&pageNum=1&pageSize=20".
            String postData = "cityId=" + cityid + "&type=" + type + "&pageNum=" + pageNum + "&pageSize=" + pageSize;

            // Adding the subscription to compositeDisposable lets disposing that container cancel
            // the request and drop its callbacks.
            compositeDisposable.add(
                    RxHttpUtils.getInstance().getRequest(postData, "mall.film-ticket.film.list", new ResponseParser<ApiResponse<MovieListEntity>>() {
                        @Override
                        public ApiResponse<MovieListEntity> parseResponse(String response) throws Exception {
                            // Turns the raw response string into an ApiResponse carrying a
                            // MovieListEntity; an exception thrown here goes to the observer's
                            // error path.
                            return HttpUtils.getInstance().getResponseOb(response, MovieListEntity.class);
                        }
                    })
                            .compose(RxSchedulers.<ApiResponse<MovieListEntity>>getIoMainFlowableTransformer())
                            .subscribeWith(new ErrorObserver<ApiResponse<MovieListEntity>>() {

                                @Override
                                public void onRawError(Throwable e) {

                                    // Errors with no server status reach the callback as a failure
                                    // with empty status and message.
                                    Logger.error("MovieUtils", "fetchMovieList onDefaultError:" + e.getMessage());
                                    if(callback != null) {
                                        callback.onFailure("", "");
                                    }
                                }

                                @Override
                                public void onCodeError(String status, String msg) {

                                    Logger.error("MovieUtils", "fetchMovieList onNetWorkError:" + msg);
                                    if(callback != null) {
                                        // Server-reported errors pass their status and message
                                        // straight through to the callback.
                                        callback.onFailure(status, msg);
                                    }
                                }

                                @Override
                                public void onNext(ApiResponse<MovieListEntity> response) {
                                    handleResponse(response);
                                }

                                @Override
                                public void onComplete() {}

                                public void handleResponse(ApiResponse<MovieListEntity> response) {

                                    if(callback != null) {
                                        // Only status "0" counts as success; the callback then
                                        // receives the data with null as its second argument.
                                        if (response != null && "0".equals(response.getStatus())) {
                                            callback.onSuccess(response.getData(), null);

                                        } else {

                                            if (response != null) {

                                                // A reply with any other status is a failure
                                                // carrying the server's status and message.
                                                callback.onFailure(response.getStatus(), response.getMsg());
                                            } else {
                                                // A null reply is reported like a raw error, with
                                                // empty status and message.
                                                callback.onFailure("", "");
                                            }
                                        }
                                    }
                                }
                            })
            );
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or subscribed, before any
            // observer callback runs, and reports them as a failure with empty status and message.
            Logger.error("MovieUtils", "fetchMovieList exception:" + e);
            if (callback != null) {
                callback.onFailure("", "");
            }
        }
    }
}

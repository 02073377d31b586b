/*
 * Wraps the ticket back end's read and order calls so that each one is a single method call that
 * reports to the caller's subscriber. Every method follows the same path: it builds a query string
 * or takes a JSON string, and asks RxHttpUtils for a Flowable keyed by a method name such as
 * "mall.film-ticket.seat.list". It hands RxHttpUtils a ResponseParser that turns the raw body into
 * an ApiResponse of the expected entity class through HttpUtils. It then applies the RxSchedulers
 * transformer, subscribes the caller's ResourceSubscriber and adds that subscriber to
 * compositeDisposable. The container is the only state the methods share, and the constructor must
 * have filled it before any request is made.
 */
package com.sollario.mall.movie.utils;

import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.mvp.RxBase;
import com.sollario.mall.base.utils.helpers.RxSchedulers;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.MovieCinemaEntity;
import com.sollario.mall.movie.model.entity.response.OrderId;
import com.sollario.mall.movie.model.entity.response.ScheduleDetailResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.model.entity.response.SeatData;

import io.reactivex.disposables.CompositeDisposable;

public class CinemaApi extends RxBase {
    /**
     * The container is shared by every request method in this class; unSubScribe releases it when
     * the screen goes.
     */
    public CinemaApi() {
        // compositeDisposable is inherited rather than declared here, and every request method
        // calls add on it, so without this assignment the first request would throw a
        // NullPointerException.
        compositeDisposable = new CompositeDisposable();
    }

    //获取影院放映的电影
    public void getCinemaFilms(String cinemId, io.reactivex.subscribers.ResourceSubscriber<ApiResponse<CinemaFilmResp>> filmResp) {
        // The id is concatenated without URL encoding, so "12" gives "cinemaId=12" and a null id
        // gives the literal text "cinemaId=null"; the key sent is cinemaId even though the
        // parameter is spelled cinemId.
        String params = "cinemaId=" + cinemId;
        // subscribeWith returns the same ResourceSubscriber it was given, and in RxJava 2 that
        // type implements Disposable, so the cast holds and the caller's own subscriber is what
        // the container tracks and later disposes.
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.film.cinema-show-film",
                        new ResponseParser() {
                            // RxHttpUtils sees only this Object-returning method; it forwards to
                            // the typed parseResponse so the entity class is named in one place.
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<CinemaFilmResp> parseResponse(String responseBody)
                                    throws Exception {
                               // The class literal tells HttpUtils which type to build from the
                               // body; it has to match the subscriber's type argument, because
                               // parse returns Object and a mismatch would only fail later, where
                               // the data is used as that type.
                               return HttpUtils.getInstance().getResponseOb(responseBody, CinemaFilmResp.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(filmResp));
    }


    //排期列表
    public void getSchedules(String cinemaId, String filmid, String date,
                             io.reactivex.subscribers.ResourceSubscriber<ApiResponse<ScheduleResp>> scheduleResp) {
        // Keys go out in the order filmId, cinemaId, date, none of them encoded; with cinemaId
        // "3", filmid "7" and date "d" the string is "filmId=7&cinemaId=3&date=d".
        String params = "filmId=" + filmid + "&cinemaId=" + cinemaId + "&date=" + date;
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.schedule.list",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<ScheduleResp> parseResponse(String responseBody)
                                    throws Exception {
                                // ScheduleResp must agree with the type argument of scheduleResp,
                                // for the same reason as in getCinemaFilms.
                                return HttpUtils.getInstance().getResponseOb(responseBody, ScheduleResp.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(scheduleResp));
    }

    public void getCinemaMovies(int cityId, String filmId,
                                io.reactivex.subscribers.ResourceSubscriber<ApiResponse<MovieCinemaEntity>> cinemaResp) {
        // cityId is an int, so it is always written as digits: cityId 21 with filmId "9" gives
        // "cityId=21&filmId=9".
        String params = "cityId=" + cityId
                + "&filmId=" + filmId;

        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.cinema.film-show-cinema",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<MovieCinemaEntity> parseResponse(String responseBody)
                                    throws Exception {

                                // MovieCinemaEntity must match the type argument of cinemaResp,
                                // since parse hands the result back as Object.
                                return HttpUtils.getInstance().getResponseOb(responseBody, MovieCinemaEntity.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(cinemaResp));
    }

    public void getCinemaDetail(String id,
                                io.reactivex.subscribers.ResourceSubscriber<ApiResponse<CinemaDetailResp>> cinemaDetailResp) {
        // The argument is named id but is sent under the key cinemaId, the same key getCinemaFilms
        // uses.
        String params = "cinemaId=" + id;
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.cinema.info",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<CinemaDetailResp> parseResponse(String responseBody)
                                    throws Exception {
                                return HttpUtils.getInstance().getResponseOb(responseBody, CinemaDetailResp.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(cinemaDetailResp));
    }

    //座位
    public void getSeats(String scheduleId,
                         io.reactivex.subscribers.ResourceSubscriber<ApiResponse<SeatData>> seatsResp) {
        // One schedule id selects the seat list; a null id becomes the text "scheduleId=null".
        String params = "scheduleId=" + scheduleId;
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.seat.list",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<SeatData> parseResponse(String responseBody)
                                    throws Exception {
                                return HttpUtils.getInstance().getResponseOb(responseBody, SeatData.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(seatsResp));
    }

    //排期详情
    public void getScheduleDetail(String scheduleId,
                                  io.reactivex.subscribers.ResourceSubscriber<ApiResponse<ScheduleDetailResp>> schedulesResp) {
        // Same query shape as getSeats but sent to schedule.info, so both calls can be driven by
        // one schedule id.
        String params = "scheduleId=" + scheduleId;
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest(params, "mall.film-ticket.schedule.info",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<ScheduleDetailResp> parseResponse(String responseBody)
                                    throws Exception {
                                return HttpUtils.getInstance().getResponseOb(responseBody, ScheduleDetailResp.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(schedulesResp));
    }

    public void preorder(
            io.reactivex.subscribers.ResourceSubscriber<ApiResponse<OrderId>> orderDetailResp) {
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .getRequest((String) null, "mall.ticket.order.preorder",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<OrderId> parseResponse(String responseBody)
                                    throws Exception {
                                // OrderId is also the result type of selectSeats, so both order
                                // calls deliver the same entity to their subscribers.
                                return HttpUtils.getInstance().getResponseOb(responseBody, OrderId.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(orderDetailResp));
    }

    public void cancelOrder(String orderId,
                            io.reactivex.subscribers.ResourceSubscriber<ApiResponse<Object>> orderDetailResp) {
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .postJson(orderId, "mall.ticket.order.cancel",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<Object> parseResponse(String responseBody)
                                    throws Exception {
                                // With Object as the payload type, orderDetailResp receives the
                                // response envelope without a typed entity inside.
                                return HttpUtils.getInstance().getResponseOb(responseBody, Object.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(orderDetailResp));
    }

    public void selectSeats(String jsonParam,
                            io.reactivex.subscribers.ResourceSubscriber<ApiResponse<OrderId>> orderDetailResp) {
        compositeDisposable.add((io.reactivex.disposables.Disposable) RxHttpUtils
                .getInstance()
                .postJson(jsonParam, "mall.ticket.order.seat",
                        new ResponseParser() {
                            @Override
                            public Object parse(String responseBody) throws Exception {
                                return parseResponse(responseBody);
                            }

                            public ApiResponse<OrderId> parseResponse(String responseBody)
                                    throws Exception {
                                return HttpUtils.getInstance().getResponseOb(responseBody, OrderId.class);
                            }
                        }
                )
                .compose(RxSchedulers.getIoMainFlowableTransformer())
                .subscribeWith(orderDetailResp));
    }

}

/*
 * Callbacks a cinema detail view implements to receive the cinema's details, the films it shows
 * and schedules, each schedule tagged with a key so the view can match it to its request.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;

public interface CinemaDetailContract {

    interface View extends MvpView {
        void okCinemaDetail(CinemaDetailResp cinemaDetailResp);
        void okMovieList(CinemaFilmResp cinemaFilmResp);
        /** scheduleKey is the request's cinema id, film id and date, joined. */
        void okSchedule(String scheduleKey, ScheduleResp scheduleResp);
    }

}

/*
 * Single callback through which a presenter hands a cinema list to its view.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.MovieCinemaEntity;

public interface CinemaListContract {
    interface MovieCinemaView extends MvpView {
        void okCinemaList(MovieCinemaEntity movieListEntity);
    }
}

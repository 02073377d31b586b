/*
 * Callbacks for a movie detail request: the detail on success, or an error code and message.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.MovieDetail;

public interface MovieDetailContract {
    interface View extends MvpView {
        void okMovieDetail(MovieDetail movieDetail);

        void failMovieDetail(String errCode, String info);
    }
}

/*
 * Callbacks for a movie list request: the list on success, or an error code and message.
 */
package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.MovieListEntity;

public interface MovieListContract {
    interface View2 extends MvpView {
        void okMovieList(MovieListEntity movieListEntity);

        void failMovieList(String errCode, String info);
    }
}

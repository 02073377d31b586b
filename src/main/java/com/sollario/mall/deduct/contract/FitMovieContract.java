package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.FitMovie;

import java.util.List;

public interface FitMovieContract {

    /**
     * The films a card can be used for, or why they could not be loaded.
     */
    interface FitMovieView extends MvpView {

        void okFitMovie(List<FitMovie> list);

        void failFitMovie(String errorCode, String msg);
    }
}

package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.enity.FitCinemaItem;

import java.util.List;

public interface FitCinemaContract {
    /**
     * Callbacks for fitting cinemas. On failure, errCode arrives as a String together with the
     * message.
     */
    interface View extends MvpView {
        void okFitCinema(List<FitCinemaItem> fitCinemaItems);

        void failFitCinema(String errCode, String info);

        void setAllFitCinemaList(List<FitCinemaItem> fitCinemaItems);
    }


}

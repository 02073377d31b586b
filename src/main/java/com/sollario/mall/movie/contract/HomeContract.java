package com.sollario.mall.movie.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;

import java.util.List;

public interface HomeContract {
    /**
     * View callbacks for the home screen: convert ads, and the cinema list result tagged with the
     * ticket flag it was requested with.
     */
    interface View2 extends MvpView {
        void okConvertAd(List<ResEConvertAd> list);

        void okCinemaList(int ticketFlag, CinemaListEntity cinemaListEntity);

        void failCinemaList(String errCode, String info);
    }
}

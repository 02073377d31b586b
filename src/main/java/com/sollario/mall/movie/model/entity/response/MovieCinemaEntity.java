/*
 * Groups cinemas by show date as DateCinemaIdListEntity entries that hold cinema ids, and adds
 * CinemaExtend entries that give a low price for each cinema id. Both lists identify cinemas only
 * by their int id.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

public class MovieCinemaEntity  implements Serializable {

    private List<CinemaExtend> cinemaExtendList;

    private List<DateCinemaIdListEntity> showCinemas;

    public List<DateCinemaIdListEntity> getShowCinemas() {
        return showCinemas;
    }

    public void setShowCinemas(List<DateCinemaIdListEntity> showCinemas) {
        this.showCinemas = showCinemas;
    }

    @Override
    public String toString() {
        // The debug string labels showCinemas as showFilmCinemas and leaves out cinemaExtendList.
        return "MovieCinemaEntity{" +
                "showFilmCinemas=" + showCinemas +
                '}';
    }

    public List<CinemaExtend> getCinemaExtendList() {
        return cinemaExtendList;
    }

    public void setCinemaExtendList(List<CinemaExtend> cinemaExtendList) {
        this.cinemaExtendList = cinemaExtendList;
    }
}

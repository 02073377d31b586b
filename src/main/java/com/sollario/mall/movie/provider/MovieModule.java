/*
 * Registers the movie module's nine actions, covering navigation, cinema cleanup, the movie
 * database and city info, under the name RouteConstants.movieProvider so they can be looked up by
 * that provider name.
 */
package com.sollario.mall.movie.provider;

import com.rensarix.action.ActionRegistry;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.movie.action.CleanCinemaAction;
import com.sollario.mall.movie.action.DestroyMovieDbAction;
import com.sollario.mall.movie.action.GetCityInfoAction;
import com.sollario.mall.movie.action.InitMovieDbAction;
import com.sollario.mall.movie.action.ToCinemaScheduleAction;
import com.sollario.mall.movie.action.ToFitCinemaAction;
import com.sollario.mall.movie.action.ToMovieCinemaAction;
import com.sollario.mall.movie.action.ToMovieDetailAction;
import com.sollario.mall.movie.action.ToSelectCityAction;

public class MovieModule extends ActionRegistry {
    @Override
    public String getName() {
        return RouteConstants.movieProvider;
    }

    @Override
    public void init() {
        // The base initialisation runs before any action is registered.
        super.init();
        register(new ToMovieDetailAction());
        register(new ToSelectCityAction());
        register(new ToCinemaScheduleAction());
        register(new ToFitCinemaAction());
        register(new ToMovieCinemaAction());
        register(new CleanCinemaAction());
        register(new InitMovieDbAction());
        register(new DestroyMovieDbAction());
        register(new GetCityInfoAction());
    }
}

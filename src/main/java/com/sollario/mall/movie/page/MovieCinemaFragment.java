/*
 * Lists the cinemas showing a film and passes banner ads to MovieCinemaAdapter. newInstance stores
 * the cinema list as JSON along with the film id and date in the arguments, and initView reads
 * them back to build the adapter or an empty-state view before the base initView runs. Banner ads
 * are fetched asynchronously and reach the adapter whether they arrive before or after it is
 * built.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.MovieCinemaAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;
import com.sollario.mall.movie.utils.CinemaManager;

import java.util.List;

/**
 * 上映影院
 */
public class MovieCinemaFragment extends BaseRecyclerViewFragment {
    private List<CinemaInfo> cinemas;
    private List<ResEConvertAd> convertAds;
    private MovieCinemaAdapter cinemaAdapter;
    /**
     * JSON of the cinema list. When already set, as on the instance newInstance creates, it is
     * used instead of the copy in the arguments.
     */
    private String cinemasJson;

    /**
     * Returns the adapter. It stays null until initView finds at least one cinema.
     */
    @Override
    public RecyclerView.Adapter getAdapter() {
        return getCinemaAdapter();
    }

    public void setCinemasJson(String cinemasJson) {
        this.cinemasJson = cinemasJson;
    }
    /**
     *
     * @param cinemas  影院
     * @param filmId  电影ID
     * @param date   电影日期
     */
    public static MovieCinemaFragment newInstance(List<CinemaInfo> cinemas, String filmId, String date) {

        MovieCinemaFragment fragment = new MovieCinemaFragment();
        Bundle args = new Bundle();
        // If serialization throws, the arguments carry none of the three values, and initView then
        // shows the empty view.
        try {
            // The cinema list travels as JSON in the cinemasJson field and also in the arguments, so it
            // survives recreation. The film id and date go into the Bundle as well.
            fragment.setCinemasJson(GsonUtils.toJson(cinemas));
            args.putString("cinemas", fragment.cinemasJson);
            args.putString("filmId", filmId);
            args.putString("date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void initView() {
        // Ads are requested first. If they arrive before the adapter exists, only convertAds is
        // set, and the setBanners call below picks them up.
        loadAds();
        Bundle bundle = getArguments();
        // This local filmId comes from the arguments. The field cinemasJson holds the cinema JSON.
        String filmId = bundle.getString("filmId");
        String date = bundle.getString("date");
        if (StringUtils.isEmpty(this.cinemasJson)) {
            this.cinemasJson = bundle.getString("cinemas");
        }
        if (!StringUtils.isEmpty(this.cinemasJson)) {
            try {
                // Bad JSON is only logged and leaves cinemas null, which leads to the empty view.
                cinemas = GsonUtils.fromJson(this.cinemasJson, new TypeToken<List<CinemaInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cinemas == null || cinemas.size() == 0) {
            showErrorView(MovieResources.drawable.icon_no_cinema, "暂无影院");
        } else {
            dismissErrorView();
            cinemaAdapter = new MovieCinemaAdapter(cinemas, filmId, date);
            cinemaAdapter.setBanners(convertAds);
        }
        // Runs after the adapter is built, so from here on getAdapter returns it whenever cinemas
        // exist.
        super.initView();
    }

    private void loadAds() {
        new CinemaManager().fetchBanners(context, new CinemaManager.BannerCallback() {
            @Override
            public void onSuccess(List<ResEConvertAd> resEConvertAds) {
                convertAds = resEConvertAds;
                // A null or empty result still replaces convertAds but is not pushed to an
                // existing adapter, and a failure leaves the banners unchanged.
                if (ListUtils.isNotEmpty(resEConvertAds) && cinemaAdapter != null) {
                    cinemaAdapter.setBanners(resEConvertAds);
                    cinemaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    public MovieCinemaAdapter getCinemaAdapter() {
        return cinemaAdapter;
    }

}

/*
 * Keeps the paging and loading state shared by the movie list pages, and opens a film's detail
 * screen. The film id and name go through the preference helper rather than Intent extras.
 * onDestroy calls resetData, which clears the flags and the film lists, including the film list
 * held in AppDataStore.
 */
package com.rensarix.maizuo.main.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.maizuo.main.MovieDetailActivity;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;

import java.util.List;

public class MovieBaseFragment extends BaseFragment {

    /**
     * 影片数据集合
     */
    public List<FilmInfo> filmList;

    protected List<FilmInfo> cachedFilmList;

    /**
     * 总页数
     */
    protected int totalPages;

    /**
     * 当前页
     */
    protected int currentPage;

    /**
     * 每页条数
     */
    protected int pageSize;

    /**
     * 是否有数据
     */
    protected boolean hasData;

    /**
     * 是否加载
     */
    protected boolean isLoading;

    /**
     * 是否正在刷新
     */
    protected boolean isRefreshing;

    /**
     * 需要再加载
     */
    protected boolean needLoad;

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    /**
     * The id and name are committed to preferences before MovieDetailActivity starts, so the
     * detail screen does not receive them as Intent extras.
     */
    public void openMovieDetail(String filmId, String filmName) {
        getPreferenceHelper().putString("filmId", filmId);
        getPreferenceHelper().putString("filmName", filmName);
        getPreferenceHelper().commit();

        final Intent intent = new Intent(context, MovieDetailActivity.class);
        getBaseActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The lists and the shared store are cleared before super.onDestroy runs.
        resetData();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void loadData() {
    }


    /**
     * Only isLoading, hasData, needLoad and totalPages are reset; currentPage, pageSize and
     * isRefreshing keep their values.
     */
    public void resetData() {
        // 是否正在加载
        isLoading = false;
        // 是否有数据
        hasData = false;
        // 是否需要加载
        needLoad = true;
        // 总页数
        totalPages = 0;
        // The lists are cleared in place rather than set to null, so any other holder of the same
        // list sees it empty; the null checks cover lists that were never assigned.
        if (filmList != null){
            filmList.clear();
        }

        if (cachedFilmList != null){
            cachedFilmList.clear();
        }
        AppDataStore.getInstance().setFilmList(null);
    }

    protected void showToast(String toastText) {
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }

    }

}

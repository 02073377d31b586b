/*
 * Lists the movies a card can be used for. Card extras from the launching intent are turned into a
 * query type and content, and the presenter is asked to load movies with them. The presenter
 * answers through okFitMovie or failFitMovie, and both callbacks dismiss the loading indicator
 * that refreshData shows. Tapping the error view repeats the same load.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.adapter.FitMovieAdapter;
import com.sollario.mall.deduct.contract.FitMovieContract;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.model.enity.FitMovie;
import com.sollario.mall.deduct.presenter.FitMoviePresenter;

import java.util.List;

public class FitMovieActivity extends MvpMallBaseActivity<FitMovieContract.FitMovieView,FitMoviePresenter> implements FitMovieContract.FitMovieView{

    public static final String TAG = FitMovieActivity.class.getSimpleName();
    private TextView tvTopInfo;
    private RecyclerView rv;

    /**
     * Stay 0 and null when request building fails or returns null; the load then goes ahead with
     * these defaults.
     */
    private int queryType = 0;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_movie);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        subTAG = TAG;
        findViewById(R.id.layout_toolbar).setBackgroundColor(getResources().getColor(R.color.translate));
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView)findViewById(R.id.toolbar_title)).setText("适用影片");

        tvTopInfo = (TextView) findViewById(R.id.tvTopInfo);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        initQueryData();
        refreshData();
    }

    /**
     * Reads the same extra keys as the cinema screen. The card number and dianZiMa lose all
     * spaces, and any exception from createReqEntity is logged rather than thrown.
     */
    private void initQueryData() {
        String card_cardnum = getIntent().getStringExtra("card_cardnum");
        String card_pass = getIntent().getStringExtra("card_pass");
        String card_dianzima = getIntent().getStringExtra("card_dianzima");
        String card_uniquecardid = getIntent().getStringExtra("card_uniquecardid");
        String ewCode = getIntent().getStringExtra("card_code");

        if (card_cardnum != null) {
            card_cardnum = card_cardnum.replaceAll(" ", "");
        }

        if (card_dianzima != null) {
            card_dianzima = card_dianzima.replaceAll(" ", "");
        }

        try {
            ReqDiscoEntity req = CardUtils.createReqEntity(ewCode, card_cardnum, card_pass, card_uniquecardid, card_dianzima);
            if (req != null) {
                queryType = req.getType();
                content = req.getContent();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void refreshData() {
        // Every call, including retries from the error view, shows loading first, so each
        // presenter answer must reach a callback that dismisses it.
        showLoading();
        presenter.loadFitMovies(queryType,content);
    }

    @Override
    public void okFitMovie(List<FitMovie> list) {
        dismissLoading();
        // A null or empty result is reported as error code 6003, so the no-data view is shown
        // instead of an empty list.
        if(ListUtils.isEmpty(list)) {
            failFitMovie("6003", "");
            return;
        }
        // For example, a list of 5 movies puts 5 into the header text. Each successful load sets a
        // new adapter, replacing any earlier one.
        tvTopInfo.setText("可观看" + list.size() + "部影片");
        FitMovieAdapter adapter = new FitMovieAdapter(list,this);
        rv.setAdapter(adapter);
    }

    @Override
    public void failFitMovie(String errorCode, String msg) {
        dismissLoading();
        // 6003 shows a fixed no-data text and ignores msg, -10001 uses the network error view with
        // msg, and any other code shows msg as given.
        if("6003".equals(errorCode)) {
            showErrorView("暂无数据");
        } else if("-10001".equals(errorCode)) {
            showNetWorkErrorView(msg);
        }else{
            showErrorView(msg);
        }
    }

    private void initEvent() {
        setBackBtnDefaultAction();
        // A retry reuses the queryType and content computed once in onCreate, since initQueryData
        // is not called again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                refreshData();
            }
        });
    }

    @Override
    public FitMoviePresenter createPresenter() {
        return new FitMoviePresenter(this);
    }

}

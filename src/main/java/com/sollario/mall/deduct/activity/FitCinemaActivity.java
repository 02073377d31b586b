/*
 * Shows the cinemas where a card can be used, in a three-tab pager. The pager's fragments are
 * built from a query type and content derived from card extras in the launching intent. The city
 * label and cityId come from the current-city lookup at start. Later city-change events received
 * through EventNotificationManager replace them; that registration is made in onCreate and
 * released in onDestroy. The cinema list that search reads starts empty in initView and is filled
 * only through setAllFitCinemaList.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotificationManager;
import com.rensarix.baselibrary.utils.JsonUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.actionentity.CinemaInfoSimple;
import com.sollario.mall.base.actionentity.ReqCheckEntity;
import com.sollario.mall.base.callback.CityCallback;
import com.sollario.mall.base.commonAction.BusinessCity;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.action.DeductAction;
import com.sollario.mall.deduct.adapter.FitCinemaPageAdapter;
import com.sollario.mall.deduct.helper.DeductHelper;
import com.sollario.mall.deduct.model.enity.FitCinemaItem;

import java.util.ArrayList;
import java.util.List;

public class FitCinemaActivity extends MallBaseActivity implements View.OnClickListener {
    public static final String TAG = FitCinemaActivity.class.getSimpleName();

    private CustomTabLayout tabLayout;
    private TextView tv_city;

    private ViewPager vp;
    /**
     * The same array goes to both the page adapter and tabLayout, and its three entries match the
     * offscreen page limit set in initView.
     */
    private String[] titles = {"全部", "APP订票", "前台兑换"};
    private List<FitCinemaItem> allFitCinemaList;

    /**
     * Stays 0, with content staying null, when the intent carries no usable card data or building
     * the request fails. Both values are passed to the pages at adapter creation and reused when
     * opening city selection.
     */
    private int queryType = 0;
    /**
     * Written by the current-city callback and by city-change events; read by callers through
     * getCityId.
     */
    private int cityId;
    private String content;

    private String cardNum;
    private String cardPass;
    private String dianZiMa;
    private String uniqueCardId;
    private String ewCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_cinema);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        subTAG = TAG;
        allFitCinemaList = new ArrayList<>();
        findViewById(R.id.layout_toolbar).setBackgroundColor(getResources().getColor(R.color.translate));
        StatusBarUtils.setTransparentStatusBar(this, true);
        // The status bar is made transparent above, so on KitKat and later the toolbar is padded
        // down by the status bar height to keep its content from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView)findViewById(R.id.tvTitle)).setText("适用影院");
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 3 with three tabs keeps every page's fragment alive while switching tabs.
        vp.setOffscreenPageLimit(3);
        tv_city = (TextView) findViewById(R.id.tv_city);
    }

    private void initData() {
        // Must run before the adapter is built below, because the adapter takes queryType and
        // content at construction, so values set afterwards would not reach the pages.
        initQueryData();

        DeductAction.getInstance().getCurrentCity(this, new CityCallback() {
            @Override
            public void onCity(BusinessCity cityEntity) {
                // The formatted name is further cut by getCityName to at most three characters
                // plus an ellipsis.
                tv_city.setText(getCityName(DeductHelper.getInstance().formatCityName(cityEntity.getName())));
            }
        });

        vp.setAdapter(new FitCinemaPageAdapter(getSupportFragmentManager(), titles, queryType, content));
        tabLayout.a(vp, titles);
    }

    private void initQueryData() {
        DeductAction.getInstance().getCurrentCity(this, new CityCallback() {
            @Override
            public void onCity(BusinessCity cityEntity) {
                cityId = cityEntity.getCityId();
            }
        });

        cardNum = getIntent().getStringExtra("card_cardnum");
        cardPass = getIntent().getStringExtra("card_pass");
        dianZiMa = getIntent().getStringExtra("card_dianzima");
        uniqueCardId = getIntent().getStringExtra("card_uniquecardid");
        ewCode = getIntent().getStringExtra("card_code");

        // Spaces are stripped, e.g. "1234 5678" becomes "12345678"; a missing extra stays null and
        // is passed on as is.
        if (cardNum != null) {
            cardNum = cardNum.replaceAll(" ", "");
        }

        if (dianZiMa != null) {
            dianZiMa = dianZiMa.replaceAll(" ", "");
        }

        // Any exception is logged and swallowed, leaving queryType at 0 and content null, so the
        // screen still opens with default query values.
        try {
            ReqCheckEntity req = DeductHelper.buildCheckEntity(ewCode, cardNum, cardPass, uniqueCardId, dianZiMa);
            if (req != null) {
                queryType = req.getType();
                content = req.getContent();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void initEvent() {
        setBackBtnDefaultAction();
        // 20019: 城市切换事件
        EventNotificationManager.getInstance().register(new int[]{20019}, this);
    }

    @Override
    public void onEvent(int id, Object info) {
        super.onEvent(id, info);
        // Only event 20019 is handled here, after the base class's handling, and info is cast to
        // BusinessCity. An empty name leaves the label unchanged, but cityId is updated either
        // way.
        if (20019 == id && info != null) {
            if (StringUtils.isNotEmpty(((BusinessCity) info).getName())) {
                tv_city.setText(getCityName(DeductHelper.getInstance().formatCityName(((BusinessCity) info).getName())));
            }
            cityId = ((BusinessCity) info).getCityId();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        int viewId = v.getId();
        // Flattens every cinema of every FitCinemaItem into a CinemaInfoSimple with id, name and
        // address, then serializes the list to JSON and hands it to the search screen. If
        // serialization fails, only the stack trace is printed and no search screen opens.
        if (viewId == R.id.ivSearch) {//搜索
            List<CinemaInfoSimple> infoList = new ArrayList<>();
            for(FitCinemaItem fit: this.allFitCinemaList) {
                for(FitCinemaItem.CinemaInfo info: fit.getCinemas()) {
                    infoList.add(new CinemaInfoSimple(info.getCinemaId(), info.getCinemaName(), info.getAddress()));
                }
            }
            try {
                String value = JsonUtils.toJson(infoList);
                DeductAction.getInstance().toCinemaSearch(this, TAG, value,"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.llCity) {//切换城市
            // The city picker receives the same queryType and content that built the pages.
            DeductAction.getInstance().toCitySelect(this, queryType, content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotificationManager.getInstance().resume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initEvent so city events stop reaching this finished
        // activity.
        EventNotificationManager.getInstance().unregister(this);
    }


    public int getCityId() {
        return cityId;
    }

    /**
     * 获取显示用的城市名称，超过3个字符时截断并加省略号
     *
     * @param cityName 城市名称
     * @return 显示用的城市名称
     */
    private String getCityName(String cityName) {
        // Names longer than three characters are cut, e.g. "Shenzhen" gives "She...", while a name
        // of exactly three characters is returned unchanged.
        if (cityName.length() > 3) {
            return cityName.substring(0, 3) + "...";
        } else
            return cityName;
    }


    /**
     * Replaces the list the search button flattens; until this is called, search sends no cinemas.
     */
    public void setAllFitCinemaList(List<FitCinemaItem> allFitCinemaList) {
        this.allFitCinemaList = allFitCinemaList;
    }
}
